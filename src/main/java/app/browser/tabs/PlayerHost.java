package app.browser.tabs;

import b.g.b.b.d1.a.o;

import com.google.android.exoplayer2.ui.PlayerControlView;

/**
 * Gives PlayerBinder the player and the view that controls it.
 */
public interface PlayerHost extends o {
    b.g.b.b.d1.a.i_2 getPlayer();

    PlayerControlView getPlayerView();
}
