// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): only what the adapter calls.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
