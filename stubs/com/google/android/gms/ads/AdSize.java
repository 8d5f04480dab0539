// Stand-in for Google Mobile Ads (not served by the registries): a banner size.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    AdSize() {
    }

    /** The adaptive banner size for a width in dp; no ad fills it, so it holds nothing. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The width is ignored here.
        return new AdSize();
    }
}
