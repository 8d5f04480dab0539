// Stand-in for Google Mobile Ads (not served by the registries): the error an ad callback reports.
package com.google.android.gms.ads;

public class AdError {
}
