/*
 * Checks an array of permissions two ways: whether the manifest requests all of them, and whether
 * all are granted at the time of the call.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

public class PermissionUtils {
    /**
     * True when the app's manifest requests every one of the permissions.
     */
    public static boolean isDeclared(Context context, String[] permissions) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // An app that requests no permissions gives false even for an empty array; otherwise
            // an empty array gives true, since containsAll of nothing holds.
            if (info.requestedPermissions == null) {
                return false;
            }
            List<String> requested = Arrays.asList(info.requestedPermissions);
            return requested.containsAll(Arrays.asList(permissions));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean isGranted(Context context, String[] permissions) {
        // An empty array returns true; the first permission not granted ends the loop with false.
        for (String permission : permissions) {
            // checkCallingOrSelfPermission also counts the app's own grants, so it answers outside
            // an IPC call too.
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
