// Stand-in for Google Mobile Ads (not served by the registries): initialisation completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.a0.b_2;
import com.google.android.gms.ads.a0.c_2;

public class MobileAds {
    public static void initialize(Context context, c_2 listener) {
        if (listener != null) {
            listener.a(new b_2() {
            });
        }
    }

    /** The older form, with the app's id; it has nothing to wait for either. */
    public static void initialize(Context context, String appId) {
    }
}
