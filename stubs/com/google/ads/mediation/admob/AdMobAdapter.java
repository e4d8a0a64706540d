// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): only what the adapter calls.
package com.google.ads.mediation.admob;

/**
 * Names the network whose extras a request carries.
 */
public class AdMobAdapter {
}
