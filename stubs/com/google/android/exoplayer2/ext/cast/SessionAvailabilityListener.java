// Stand-in for ExoPlayer's cast extension SessionAvailabilityListener (not served by any registry).
package com.google.android.exoplayer2.ext.cast;

public interface SessionAvailabilityListener {

    /** A cast session became available. */
    void onCastSessionAvailable();

    /** The cast session is no longer available. */
    void onCastSessionUnavailable();
}
