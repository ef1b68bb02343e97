/*
 * Contract for an activity that owns a cast player and its control view, and hears cast-session
 * availability changes.
 */
package app.browser.tabs;

import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ui.PlayerControlView;

public interface PlayerHost extends SessionAvailabilityListener {
    CastPlayer getPlayer();

    PlayerControlView getPlayerView();
}
