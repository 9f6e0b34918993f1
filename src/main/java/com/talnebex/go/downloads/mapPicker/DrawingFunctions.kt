/*
 * Builds and refreshes ArcGIS map graphics that show each download's coverage area, coloured by
 * its download state and labelled with its name. addDownloadGraphic drives the flow: createSymbol
 * pairs a state-coloured fill from createFillSymbol with a text label, and createGeometry turns
 * the download's WGS84 boundary points into a Web Mercator polygon, or uses a fixed box when it
 * has none. Two identifiers, picked by isMeridianSpanner, get their labels as separate point
 * graphics instead of inside the composite symbol. The two update functions later swap only the
 * fill, and rely on the label sitting at index 1 of the composite.
 */
package com.talnebex.go.downloads.mapPicker

import android.graphics.Color

import androidx.core.graphics.ColorUtils

import com.esri.arcgisruntime.geometry.GeodeticCurveType
import com.esri.arcgisruntime.geometry.Geometry
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.LinearUnit
import com.esri.arcgisruntime.geometry.LinearUnitId
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.PointCollection
import com.esri.arcgisruntime.geometry.Polygon
import com.esri.arcgisruntime.geometry.SpatialReferences
import com.esri.arcgisruntime.mapping.view.Graphic
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay
import com.esri.arcgisruntime.symbology.CompositeSymbol
import com.esri.arcgisruntime.symbology.SimpleFillSymbol
import com.esri.arcgisruntime.symbology.SimpleLineSymbol
import com.esri.arcgisruntime.symbology.Symbol
import com.esri.arcgisruntime.symbology.TextSymbol
import com.talnebex.go.garminData.GarminDownload
import com.talnebex.go.garminData.GarminXMLDownloadService

import kotlin.math.max
import kotlin.math.min

fun addDownloadGraphic(layer: GraphicsOverlay, download: GarminDownload) {
    val symbol = createSymbol(download)

    val geometry = createGeometry(download)

    // The map is typed Any? so a null identifier or name is stored as is under "id" and "name".
    val attributes: Map<String, Any?> = mapOf("id" to download.identifier, "name" to download.name)

    val graphic = Graphic(geometry, attributes, symbol)

    layer.graphics.add(graphic)

    // Runs after the polygon is added, so a meridian download's label graphics come after its
    // polygon in the overlay's list.
    if (isMeridianSpanner(download)) {
        addMeridianSpannerLabel(layer, download)
    }
}

fun updateGraphicToQueued(graphic: Graphic) {
    // Find the TextSymbol in the composite symbol
    val compositeSymbol = graphic.symbol as? CompositeSymbol
    // Index 1 holds a label only for graphics that createSymbol built for non-meridian downloads;
    // meridian ones hold only the fill, so getOrNull gives null and the fill-only branch below
    // runs.
    val textSymbol = compositeSymbol?.symbols?.getOrNull(1)

    // Create a new fill symbol with the queued color
    val fillSymbol = createQueuedFillSymbol()

    // Create a new composite symbol with the new fill symbol and existing text symbol
    if (textSymbol == null) {
        // With no label to keep, the new composite holds just the fill, the same shape
        // meridian-spanning graphics were built with.
        graphic.symbol = CompositeSymbol(listOf(fillSymbol))
        return
    }
    graphic.symbol = CompositeSymbol(listOf(fillSymbol, textSymbol))
}

/**
 * Follows the same steps as updateGraphicToQueued, but colours the fill from the download's
 * current state through createFillSymbol instead of the fixed queued colour.
 */
fun updateGraphicFromDownload(graphic: Graphic, download: GarminDownload) {
    // Find the TextSymbol in the composite symbol
    val compositeSymbol = graphic.symbol as? CompositeSymbol
    val textSymbol = compositeSymbol?.symbols?.getOrNull(1)

    // Create a new fill symbol with the download's status color
    val fillSymbol = createFillSymbol(download)

    // Create a new composite symbol with the new fill symbol and existing text symbol
    if (textSymbol == null) {
        graphic.symbol = CompositeSymbol(listOf(fillSymbol))
        return
    }
    graphic.symbol = CompositeSymbol(listOf(fillSymbol, textSymbol))
}

/**
 * Used both for labels inside a composite symbol and for the separate meridian label points;
 * centre and middle alignment place the text on the graphic's geometry.
 */
fun createTextSymbol(name: String): TextSymbol {
    return TextSymbol().apply {
        text = name
        size = 12f
        color = Color.BLACK
        haloColor = Color.WHITE
        haloWidth = 2f
        fontFamily = "HelveticaNeue-Medium"
        fontWeight = TextSymbol.FontWeight.BOLD
        horizontalAlignment  = TextSymbol.HorizontalAlignment.CENTER
        verticalAlignment  = TextSymbol.VerticalAlignment.MIDDLE
    }
}

fun createQueuedFillSymbol(): SimpleFillSymbol {
    val queuedColor = Color.parseColor("#FFEB3B")
    return SimpleFillSymbol().apply {
        outline = SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, queuedColor, 2f)
        // An alpha of 20 out of 255 keeps the fill mostly see-through, so the map stays readable
        // while the solid 2-point outline carries the full colour.
        color =  ColorUtils.setAlphaComponent(queuedColor, 20)
    }
}

fun createFillSymbol(download: GarminDownload): SimpleFillSymbol {
    val downloadStatus = GarminXMLDownloadService.getInstance().getDownloadStatus(download)

    val fillColor: Int
    val outlineColor: Int

    val isDownloading = download.isDownloading
    val isDownloaded = download.isDownloaded

    // Precedence runs downloading, then downloaded, then neither. Within downloaded, expired gives
    // red, then future-available gives blue, then any current or future flag gives green, else
    // white. For example, a downloaded area with both hasExpired and hasCurrent set is filled red.
    if (isDownloading) {
        fillColor = Color.YELLOW
        outlineColor = Color.YELLOW
    } else if (isDownloaded) {
        if (downloadStatus.hasExpired) {
            fillColor = Color.RED
        } else if (downloadStatus.hasFutureAvailable) {
            fillColor = Color.BLUE
        } else if (downloadStatus.hasCurrent || downloadStatus.hasCurrentFuture || downloadStatus.hasFuture) {
            fillColor = Color.GREEN
        } else {
            GarminXMLDownloadService.getInstance().getDownloadStatus(download)
            print("Sdf")
            fillColor = Color.WHITE
        }
        // Only downloaded areas reach this; hasCurrentFuture forces a blue outline whatever the
        // fill, so hasCurrent plus hasCurrentFuture gives a green fill with a blue edge.
        outlineColor = when {
            downloadStatus.hasCurrentFuture -> Color.BLUE
            else -> fillColor
        }
    } else {
        // Areas not downloaded and not downloading get a white fill with a gray outline.
        fillColor = Color.WHITE
        outlineColor = Color.GRAY
    }

    return SimpleFillSymbol().apply {
        outline = SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, outlineColor, 2f)
        color =  ColorUtils.setAlphaComponent(fillColor, 20)
    }
}

fun createSymbol(download: GarminDownload): CompositeSymbol {
    // A null name becomes an empty label rather than failing.
    val label = download.name ?: ""

    val fillSymbol = createFillSymbol(download)
    val textSymbol = createTextSymbol(label)

    // For meridian-spanning downloads, only include the fill symbol; their labels are added separately
    val symbols: List<Symbol> = if (isMeridianSpanner(download)) {
        listOf(fillSymbol)
    } else {
        listOf(fillSymbol, textSymbol)
    }

    return CompositeSymbol(symbols)
}

fun createGeometry(download: GarminDownload): Geometry {
    // An empty boundary list falls back to the fixed boxes in createGeometryFromUnmappedDownload.
    if (download.boundaryPoints.count() == 0) {
        return createGeometryFromUnmappedDownload(download)
    }

    val pc = PointCollection(SpatialReferences.getWgs84())

    // These zeros are placeholders only: firstLoop makes the first point overwrite all four, so an
    // area lying wholly east of 0° does not get a minimum longitude of 0.
    var minX = 0.0
    var maxX = 0.0
    var minY = 0.0
    var maxY = 0.0

    var firstLoop = true

    // Find the bounding box of the (longitude, latitude) boundary points
    download.boundaryPoints.forEach { point ->
        val x = point.x.toDouble()
        val y = point.y.toDouble()
        if (firstLoop) {
            minX = x
            maxX = x
            minY = y
            maxY = y
            firstLoop = false
        } else {
            minX = min(minX, x)
            maxX = max(maxX, x)
            minY = min(minY, y)
            maxY = max(maxY, y)
        }
    }

    // Bounds of opposite sign mean the box straddles 0° longitude. Then, unless the name is "LO
    // 9", the drawn shape is a rectangle from -179.9 to minX. For example, longitudes -170 and 170
    // give minX -170, so only the strip between -179.9 and -170 is drawn.
    if (((maxX > 0 && minX < 0) || (maxX < 0 && minX > 0)) && download.name != "LO 9") {
        pc.add(Point(-179.9, maxY, SpatialReferences.getWgs84()))
        pc.add(Point(-179.9, minY, SpatialReferences.getWgs84()))
        pc.add(Point(minX, minY, SpatialReferences.getWgs84()))
        pc.add(Point(minX, maxY, SpatialReferences.getWgs84()))
    } else {
        // Add each point to the collection
        download.boundaryPoints.forEach { point ->
            val x = point.x.toDouble()
            val y = point.y.toDouble()
            pc.add(Point(x, y, SpatialReferences.getWgs84()))
        }
    }
    // Create the polygon from the point collection
    val polygon = Polygon(pc)

    // Densifying to segments of at most 1000 km before projecting lets long edges follow geodesic
    // curves in Web Mercator, instead of straight lines between distant vertices.
    if (download.name == "LO 9") {
        // Densify the polygon to add intermediate vertices
        val densifiedPolygon = GeometryEngine.densifyGeodetic(
            polygon,
            1000.0,  // maximum segment length allowed
            LinearUnit(LinearUnitId.KILOMETERS),
            GeodeticCurveType.GEODESIC
        )

        // Project the densified polygon to web mercator
        return GeometryEngine.project(densifiedPolygon, SpatialReferences.getWebMercator())
    }

    return GeometryEngine.project(polygon, SpatialReferences.getWebMercator())
}

fun createGeometryFromUnmappedDownload(download: GarminDownload): Geometry {
    // This box is built from four points, but its first vertex sits at latitude 14.43 rather than
    // maxY, so it is not a rectangle. It is densified the same way as "LO 9".
    if (download.identifier == "ifr_high_pacific-ENR_P01") {
        val maxX = 126.31  // East bound
        val minX = -110.29 // West bound
        val maxY = 49.12   // North bound
        val minY = -4.19   // South bound

        val pc = PointCollection(SpatialReferences.getWgs84())

        // Add points to form the polygon
        pc.add(Point(maxX, 14.43, SpatialReferences.getWgs84()))
        pc.add(Point(minX, maxY, SpatialReferences.getWgs84()))
        pc.add(Point(minX, minY, SpatialReferences.getWgs84()))
        pc.add(Point(maxX, minY, SpatialReferences.getWgs84()))

        // Create the polygon
        val polygon = Polygon(pc)

        // Densify the polygon to add intermediate vertices
        val densifiedPolygon = GeometryEngine.densifyGeodetic(
            polygon,
            1000.0,  // maximum segment length allowed
            LinearUnit(LinearUnitId.KILOMETERS),
            GeodeticCurveType.GEODESIC
        )

        // Project the densified polygon to web mercator
        return GeometryEngine.project(densifiedPolygon, SpatialReferences.getWebMercator())
    }

    // Default box for any other identifier that has no boundary points; the two identifiers below
    // override it.
    var maxX = -164.29
    var minX = -149.29
    var maxY = 26.16
    var minY = 16.39

    if (download.identifier == "ifr_low_tac_ca-Thunder_Bay_TAI") {
        maxX = -89.49
        minX = -89.07
        maxY = 48.47
        minY = 47.46
    } else if (download.identifier == "vfr_tac_ca-1900_Toronto_TAC") {
        maxX = -80.46
        minX = -78.37
        maxY = 44.17
        minY = 43.02
    }

    val pc = PointCollection(SpatialReferences.getWgs84())

    // Add each point to the collection
    pc.add(Point(maxX, maxY, SpatialReferences.getWgs84()))
    pc.add(Point(maxX, minY, SpatialReferences.getWgs84()))
    pc.add(Point(minX, minY, SpatialReferences.getWgs84()))
    pc.add(Point(minX, maxY, SpatialReferences.getWgs84()))

    // Create the polygon from the point collection
    val polygon = Polygon(pc)

    // Project the polygon to web mercator
    return GeometryEngine.project(polygon, SpatialReferences.getWebMercator())
}

/**
 * Only these two identifiers count. For them createSymbol leaves out the inline label, and
 * addMeridianSpannerLabel places labels as separate point graphics.
 */
fun isMeridianSpanner (download: GarminDownload): Boolean {
    return download.identifier == "ifr_high_pacific-ENR_P01" || download.identifier == "ifr_low_tier4_ca-LO_9"
}

fun addMeridianSpannerLabel(layer: GraphicsOverlay, download: GarminDownload) {
    val label = download.name ?: ""
    val textSymbol = createTextSymbol(label)

    // The Pacific area gets two labels at the same latitude, one on each side, and both graphics
    // share one TextSymbol instance. Identifiers other than the two handled here add no label.
    if (download.identifier == "ifr_high_pacific-ENR_P01") {
        val westLongitude = -164.29
        val eastLongitude = 174.48
        val latitude = 26.16
        val westGeometry = createGeometryFromPoints(westLongitude, latitude)
        val eastGeometry = createGeometryFromPoints(eastLongitude, latitude)

        val westGraphic = Graphic(westGeometry, textSymbol)
        val eastGraphic = Graphic(eastGeometry, textSymbol)

        layer.graphics.add(westGraphic)
        layer.graphics.add(eastGraphic)
    } else if (download.identifier == "ifr_low_tier4_ca-LO_9") {
        val canadaLongitude = -99.4
        val canadaLatitude = 74.55
        val canadaGeometry = createGeometryFromPoints(canadaLongitude, canadaLatitude)

        val canadaGraphic = Graphic(canadaGeometry, textSymbol)

        layer.graphics.add(canadaGraphic)
    }
}

/**
 * Treats x as longitude and y as latitude in WGS84, and projects to Web Mercator so labels line up
 * with the projected polygons.
 */
fun createGeometryFromPoints(x: Double, y: Double): Geometry {
    val point = Point(x, y, SpatialReferences.getWgs84())
    return GeometryEngine.project(point, SpatialReferences.getWebMercator())
}
