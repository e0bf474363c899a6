package com.fenvinix.tamilmovies.googlecast.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    /**
     * Returns the versionName of the app's manifest, or null when the package is not found.
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package details. versionName itself is null when the
            // manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
