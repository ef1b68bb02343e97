// Stand-in for Google Cast's Preconditions (not served by any registry).
package b.g.b.c.d.q;

import android.os.Looper;

public final class f_2 {

    private f_2() {
    }

    /** Throws IllegalStateException with the message unless called on the main thread. */
    public static void d(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
