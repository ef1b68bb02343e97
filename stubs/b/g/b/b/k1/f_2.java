// Stand-in for Google Mobile Ads' MobileAds.initialize (not served by any registry); called as
// f_2.m(context, listener). No ad network is reached: the listener is answered once, right away.
package b.g.b.b.k1;

import android.content.Context;

public final class f_2 {

    private f_2() {
    }

    /** Initializes the (absent) ad SDK and answers the listener once with a status object. */
    public static void m(Context context, b.g.b.c.a.t.c listener) {
        listener.a(new b.g.b.c.a.t.b_2());
    }
}
