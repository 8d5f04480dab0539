// Stand-in for Google Mobile Ads (not served by the registries): initialisation completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // Calls back at once, before returning.
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }

    /** The older form, with the app's id; it has nothing to wait for either. */
    public static void initialize(Context context, String appId) {
    }
}
