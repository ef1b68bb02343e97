// Stand-in for Google Cast's CastButtonFactory (not served by any registry). No device is ever
// found, so setting up a media route button does nothing.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.View;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, View mediaRouteButton) {
    }
}
