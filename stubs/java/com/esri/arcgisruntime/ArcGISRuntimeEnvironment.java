// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.ArcGISRuntimeEnvironment
package com.esri.arcgisruntime;

/** Accepts a licence string and grants nothing: the stand-in has no licence levels. */
public final class ArcGISRuntimeEnvironment {
    private static String license;

    private ArcGISRuntimeEnvironment() {
    }

    public static void setLicense(String licenseString) {
        license = licenseString;
    }
}
