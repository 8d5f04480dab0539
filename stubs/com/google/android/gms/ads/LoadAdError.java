// Stand-in for Google Mobile Ads (not served by the registries): every load ends with this "no fill".
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError() {
        super(ERROR_CODE_NO_FILL, "No ad to show (ads stand-in).");
    }
}
