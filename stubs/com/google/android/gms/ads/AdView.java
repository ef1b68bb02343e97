// Stand-in for Google Mobile Ads' AdView banner (not served by any registry). A view for layouts
// that never shows an ad: loading does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads a banner: there is no ad network, so nothing is loaded. */
    public void loadAd(AdRequest request) {
    }
}
