// Stand-in for Google Mobile Ads (not served by the registries): the older interstitial, which
// never loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No ad is ever served, so the interstitial stays unloaded. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false, so show is never reached.
        return false;
    }

    public void show() {
    }
}
