// Stand-in for Google Mobile Ads (not served by the registries): told when initialisation is done.
package com.google.android.gms.ads.a0;

public interface c_2 {
    void a(b_2 initializationStatus);
}
