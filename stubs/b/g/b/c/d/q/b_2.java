// Stand-in for Google Cast's CastContext (not served by any registry). One per process; no cast
// device is ever found, so its session manager never has a session.
package b.g.b.c.d.q;

import android.content.Context;

public final class b_2 {

    private static b_2 sharedInstance;

    private final i_2 sessionManager = new i_2();

    private b_2() {
    }

    /** The shared CastContext. */
    public static synchronized b_2 b(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new b_2();
        }
        return sharedInstance;
    }

    /** The session manager. */
    public i_2 a() {
        return sessionManager;
    }
}
