// Stand-in for Google Mobile Ads (not served by the registries): every load ends with this "no fill".
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
