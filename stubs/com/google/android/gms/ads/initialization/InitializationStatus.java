// Stand-in for Google Mobile Ads (not served by the registries): the initialisation status.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
