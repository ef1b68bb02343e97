// Stand-in for Google Mobile Ads' InterstitialAd (not served by any registry). No ad is ever
// loaded: loading does nothing, so its ad manager has no ad service (isLoaded reads false), and
// showing does nothing.
package b.g.b.c.a;

import android.content.Context;

import b.g.b.c.i.a.fe2;

public final class i_2 {

    /** The ad manager the callers read isLoaded through. */
    public final fe2 a_4 = new fe2();

    private String adUnitId;

    public i_2(Context context) {
    }

    /** Sets the ad unit id. */
    public void b(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an ad: there is no ad network, so nothing is loaded. */
    public void a(d request) {
    }

    /** Shows the loaded ad: none is ever loaded, so nothing is shown. */
    public void d() {
    }
}
