// Stand-in for Google Mobile Ads' internal logging helper (not served by any registry).
package b.g.b.c.e.o;

import android.util.Log;

public final class a {

    private a() {
    }

    /** Logs an error message with its cause. */
    public static void i2(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }
}
