// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): only what the adapter calls.
package com.facebook.ads;

public class AdSettings {
    private static boolean childDirected;

    public static void setIsChildDirected(boolean value) {
        childDirected = value;
    }

    public static boolean isChildDirected() {
        return childDirected;
    }

    public static void setMixedAudience(boolean value) {
    }

    public static void addTestDevice(String deviceHash) {
    }
}
