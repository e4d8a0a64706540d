/*
 * Reads one entry from the application's manifest meta-data as text.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtils {
    /**
     * The application's manifest meta-data value, "" when absent.
     */
    public static String getString(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle and a missing key both give "".
            if (info.metaData == null || info.metaData.get(name) == null) {
                return "";
            }
            // String.valueOf turns non-string values to text; e.g. an integer 5 becomes "5" and a
            // boolean becomes "true" or "false".
            return String.valueOf(info.metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
