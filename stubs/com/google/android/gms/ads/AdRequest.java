// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): only what the adapter calls.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * Arguments are ignored and build returns an empty request, unlike the real builder.
     */
    public static class Builder {
        public Builder tagForChildDirectedTreatment(boolean value) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
