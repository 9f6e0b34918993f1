package com.dalnetec.pilot;

import android.content.Context;
import android.content.pm.PackageManager;

/** The help document of this version. */
public final class HelpViewActivity {
    private HelpViewActivity() {
    }

    /** "major.minor" of the installed version name ("7.2.1" gives "7.2"); "" when unknown. */
    public static String getMajorMinor(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        if (version == null) {
            return "";
        }
        String[] parts = version.split("[.-]");
        return parts.length >= 2 ? parts[0] + "." + parts[1] : parts[0];
    }
}
