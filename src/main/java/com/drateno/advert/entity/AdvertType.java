/*
 * Ad kinds that tag recorded errors; the facade maps only the first three.
 */
package com.drateno.advert.entity;

public enum AdvertType {
    Interstitial,
    Video,
    Banner,
    Splash,
    Native
}
