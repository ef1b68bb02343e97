/*
 * Attaches the host's cast player to the host's control view when run, and does nothing if the
 * host has no view yet.
 */
package app.browser.tabs;

import com.google.android.exoplayer2.ui.PlayerControlView;

public final class PlayerBinder implements Runnable {
    public final PlayerHost host;

    public PlayerBinder(PlayerHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        PlayerControlView view = this.host.getPlayerView();
        if (view != null) {
            view.setPlayer(this.host.getPlayer());
        }
    }
}
