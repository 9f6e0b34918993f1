/*
 * Static unit conversions for distance, speed and vertical speed, each a single multiply or divide
 * by a fixed factor.
 */
package com.talnebex.go.util;

public class Units {
    public static float metersToFeet(float meters) {
        return (float)(meters * 3.28084);
    }

    public static double metersToFeet(double meters) {
        return meters * 3.28084;
    }

    public static float feetToMeters(float feet) {
        return (float)(feet / 3.28084);
    }

    public static float knotsToMPS(float knots) {
        return knots * 0.5144f;
    }

    /**
     * Converts through km/h: 1 m/s × 3.6 = 3.6 km/h, and 3.6 × 0.5399568 ≈ 1.944 knots.
     */
    public static float mpsToKnots(float mps) {
        return (mps * 3.6f) * 0.5399568f; // kph -> knots
    }

    public static double knotsToMPH(double knots) {
        return knots * 1.15077945;
    }

    public static double knotsTokKPH(double knots) {
        return knots / 0.5399568034557235;
    }

    public static double knotsToFPM(double vs) {
        return vs * 101.2685914252;
    }

    public static double fpmToKnots(double vsFPM) {
        return vsFPM / 101.2685914252;
    }
}
