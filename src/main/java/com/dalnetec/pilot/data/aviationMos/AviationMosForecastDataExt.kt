/*
 * Extensions on AviationMosForecastData that turn its short cloud-cover and obstruction codes into
 * readable text and decide whether two forecasts differ enough to matter. The code getters feed
 * both the description lookups and isCloudCoverCeiling. isSignificantlyDifferentThan uses compare
 * for null-aware field checks, then the ceiling test, then a precipitation-probability threshold.
 */
package com.dalnetec.pilot.data.aviationMos

// GETTER EXTENSIONS

fun AviationMosForecastData.getClearCloudsString() = "Clear"
fun AviationMosForecastData.getFewCloudsString() = "FW"
fun AviationMosForecastData.getScatteredCloudsString() = "SC"
fun AviationMosForecastData.getBrokenCloudsString() = "BK"
fun AviationMosForecastData.getOvercastCloudsString() = "OV"
fun AviationMosForecastData.getHazeString() = "HZ"
fun AviationMosForecastData.getMistString() = "BR"
fun AviationMosForecastData.getFogString() = "FG"
fun AviationMosForecastData.getSandDustSnowString() = "BL"

// GENERAL EXTENSIONS
fun AviationMosForecastData.getPrecipProbabilityToUse(): Int? {
    // Uses precipProb06 and falls back to precipProb01 only when it is null.
    return precipProb06 ?: precipProb01
}

// GETTER EXTENSIONS
fun AviationMosForecastData.isCloudCoverCeiling(): Boolean {
    // Missing coverage never counts as a ceiling.
    val cloudCover = cloudCoverage ?: return false
    return cloudCover == getBrokenCloudsString() || cloudCover == getOvercastCloudsString()
}

fun AviationMosForecastData.getCloudCoverDescription(): String {
    // Null coverage matches no code, so the else branch returns an empty description.
    val descriptionString = cloudCoverage ?: ""
    return when (descriptionString) {
        getClearCloudsString() -> "Clear"
        getFewCloudsString() -> "Few"
        getScatteredCloudsString() -> "Scattered"
        getBrokenCloudsString() -> "Broken"
        getOvercastCloudsString() -> "Overcast"
        else -> ""
    }
}

fun AviationMosForecastData.getObstructionToVisionDescription(): String {
    val descriptionString = obstructionToVision ?: ""
    return when (descriptionString) {
        getHazeString() -> "Haze"
        getMistString() -> "Mist"
        getFogString() -> "Fog"
        getSandDustSnowString() -> "Sand/Dust/Snow"
        else -> ""
    }
}

// CHECK METHODS
// Both present: use the comparison; otherwise equal only when both are missing.
fun <T> compare(optional: T?, otherOptional: T?, comparison: (T, T) -> Boolean): Boolean {
    return if (optional != null && otherOptional != null) comparison(optional, otherOptional) else optional == null && otherOptional == null
}

fun AviationMosForecastData.isSignificantlyDifferentThan(otherForecast: AviationMosForecastData): Boolean {
    // The rating check is one-directional: it fails when this rating contains "ifr" or "vfr" and
    // the other lacks that substring. "IFR" against "VFR" is significant, while "LIFR" against
    // "IFR" is not. A rating present on only one side is also significant.
    if (!compare(airfieldRating, otherForecast.airfieldRating) { first: String, second: String ->
                !(first.toLowerCase().contains("ifr") && !second.toLowerCase().contains("ifr")) &&
                        !(first.toLowerCase().contains("vfr") && !second.toLowerCase().contains("vfr"))
            }) return true

    // Any exact mismatch in wind, visibility, ceiling height, ceiling status or precip type counts
    // as significant, including a value present on one side only.
    if (!compare(windSpeed, otherForecast.windSpeed, { first, second -> first == second })
            || !compare(windDir, otherForecast.windDir, { first, second -> first == second })
            || !compare(windGust, otherForecast.windGust, { first, second -> first == second })
            || !compare(visibility, otherForecast.visibility, { first, second -> first == second })
            || !compare(ceilingHeight, otherForecast.ceilingHeight, { first, second -> first == second })
            || isCloudCoverCeiling() != otherForecast.isCloudCoverCeiling()
            || !compare(precipType, otherForecast.precipType, { first: String, second: String -> !(first != second) })) return true

    val thisPrecipProbability = getPrecipProbabilityToUse()
    val otherPrecipProbability = otherForecast.getPrecipProbabilityToUse()
    // The gap must exceed 30, so 20 against 55 is significant but 20 against 50 is not. If only
    // one side has a value, that value alone must exceed 30. If neither side has one, the result
    // is false.
    val diffPrecipProbability_SIGNIFICANT_THRESHOLD = 30
    return if (thisPrecipProbability != null && otherPrecipProbability != null) {
        Math.abs(thisPrecipProbability - otherPrecipProbability) > diffPrecipProbability_SIGNIFICANT_THRESHOLD
    } else if (thisPrecipProbability != null && otherPrecipProbability == null) {
        thisPrecipProbability > diffPrecipProbability_SIGNIFICANT_THRESHOLD
    } else if (thisPrecipProbability == null && otherPrecipProbability != null) {
        otherPrecipProbability > diffPrecipProbability_SIGNIFICANT_THRESHOLD
    } else false
}
