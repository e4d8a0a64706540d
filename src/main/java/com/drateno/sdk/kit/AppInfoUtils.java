/*
 * Reads the app's own package name and version name through its Context and PackageManager.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The manifest's versionName, "" when it has none.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName becomes "" as well, so callers never get null from this method.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
