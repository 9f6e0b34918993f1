/*
 * Holds an intent extra key and a launch code constant only.
 */
package com.dalnetec.pilot.download;

public class DownloadActivity {
    public static String EXTRA_LAUNCH = "EXTRA_LAUNCH";
    public static final int LAUNCH_GP = 2;
}
