// Stand-in for Google Mobile Ads (not served by the registries): a banner that never fills and
// so shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
        // Hidden from the start, unlike the library's banner.
        setVisibility(GONE);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** No ad is ever served, so the banner stays empty and hidden. */
    public void loadAd(AdRequest request) {
        setVisibility(GONE);
    }
}
