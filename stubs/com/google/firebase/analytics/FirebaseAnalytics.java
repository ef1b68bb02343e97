// Stand-in for Firebase Analytics (not served by any registry). One instance per process; events
// handed to it are sent nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** The event recorder that logEvent hands events to. */
    public final Recorder b_4 = new Recorder();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public static final class Recorder {

        Recorder() {
        }

        /** Records an event (origin, name, params, ...): there is no analytics backend. */
        public void e(String origin, String name, Bundle params, boolean a, boolean b, Long timestamp) {
        }
    }
}
