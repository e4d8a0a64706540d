/*
 * getDeviceId reads from the library's preferences file and createDeviceId makes a random UUID
 * string, ignoring its Context; the two calls share no state.
 */
package com.drateno.sdk.kit;

import android.content.Context;

import java.util.UUID;

public class DeviceUtils {
    /**
     * The id stored under "YDEVICEID", "" until one has been stored.
     */
    public static String getDeviceId(Context context) {
        return PreferenceUtils.getString(context, "YDEVICEID");
    }

    /**
     * A new random id; the caller stores it.
     */
    public static String createDeviceId(Context context) {
        return UUID.randomUUID().toString();
    }
}
