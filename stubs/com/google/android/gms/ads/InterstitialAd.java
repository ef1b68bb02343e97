// Stand-in for Google Mobile Ads' InterstitialAd (not served by any registry). No ad is ever
// loaded: loading does nothing, isLoaded answers false, and showing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id: no ad is ever requested with it. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Loads an ad: there is no ad network, so nothing is loaded. */
    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is loaded: none ever is. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad: none is ever loaded, so nothing is shown. */
    public void show() {
    }
}
