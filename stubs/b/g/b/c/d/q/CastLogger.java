// Stand-in for Google Cast's internal Logger (not served by any registry); the type of
// SessionManager's log `i_2.a`.
package b.g.b.c.d.q;

import android.util.Log;

public final class CastLogger {

    private final String tag;

    CastLogger(String tag) {
        this.tag = tag;
    }

    /** Logs a formatted message with its cause. */
    public void b(Throwable cause, String format, Object... args) {
        Log.d(tag, String.format(format, args), cause);
    }
}
