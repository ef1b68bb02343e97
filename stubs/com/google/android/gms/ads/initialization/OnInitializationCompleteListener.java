// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (not served by any registry).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    /** Called once when initialization has finished. */
    void onInitializationComplete(InitializationStatus status);
}
