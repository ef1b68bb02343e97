// Stand-in for Google Cast's CastContext (not served by any registry). One per process; no cast
// device is ever found, so there is never a session.
package com.google.android.gms.cast.framework;

import android.content.Context;

public final class CastContext {

    private static CastContext sharedInstance;

    private CastContext() {
    }

    /** The shared CastContext. */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext();
        }
        return sharedInstance;
    }
}
