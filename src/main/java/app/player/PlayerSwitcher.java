package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import b.g.b.b.a0;
import b.g.b.b.d1.a.i_2;
import b.g.b.b.d1.a.l_2;
import b.g.b.b.d1.a.m_2;
import b.g.b.b.d1.a.n;
import b.g.b.b.d1.a.o;
import b.g.b.b.h1.b0;
import b.g.b.b.h1.j0;
import b.g.b.b.h1.q;
import b.g.b.b.j1.c;
import b.g.b.b.j1.e_2;
import b.g.b.b.j1.h_2;
import b.g.b.b.k1.f_2;
import b.g.b.b.l1.t;
import b.g.b.b.l1.y;
import b.g.b.b.m0;
import b.g.b.b.o0;
import b.g.b.b.p0;
import b.g.b.b.s;
import b.g.b.b.v0;
import b.g.b.b.w0;
import b.g.b.c.d.k_2;
import b.g.b.c.d.q.d;
import b.g.b.c.d.q.h0;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Moves playback between the local exoPlayer and the castPlayer, carrying the single-item
 * playlist, the current index and the position across each switch.
 */
public class PlayerSwitcher implements p0.a, o {

    static {
        new y();
        if (TextUtils.isEmpty("ExoCastDemoPlayer")) {
            throw new IllegalArgumentException();
        }
    }

    public interface Listener {

        void onStateChanged(int state);
        void onItemChanged(int oldIndex, int newIndex);
    }

    public final Listener listener;
    public final PlayerView playerView;
    public final PlayerControlView controlView;
    public final ArrayList<m_2> playlist;
    public final q concatenatingSource;
    public final n mediaItemConverter;
    public final c trackSelector;
    public final v0 exoPlayer;
    public final i_2 castPlayer;

    public int currentIndex;
    public p0 currentPlayer;
    public j0 currentTracks;

    public PlayerSwitcher(
            Listener listener,
            PlayerView playerView,
            PlayerControlView controlView,
            Context context,
            b.g.b.c.d.q.b_2 castContext) {
        this.listener = listener;
        this.playerView = playerView;
        this.controlView = controlView;

        playlist = new ArrayList<>();
        // -1 means no current item; the index updates below compare against this value.
        currentIndex = -1;

        concatenatingSource = new q();
        mediaItemConverter = new l_2();
        trackSelector = new c(context);
        v0.b_2 builder = new v0.b_2(context);
        // The builder may be built only once; the track selector must be set before builder.i
        // marks it as built.
        f_2.g(!builder.i);
        builder.d = trackSelector;
        f_2.g(!builder.i);
        builder.i = true;
        exoPlayer = new v0(builder.a, builder.b_4, builder.d, builder.e, builder.f, builder.g, builder.c, builder.h);
        exoPlayer.o();
        // Both players report to this object, so index updates arrive from whichever player is
        // active.
        exoPlayer.c.h.addIfAbsent(new s.a(this));
        playerView.setPlayer(exoPlayer);

        castPlayer = new i_2(castContext);
        castPlayer.i.addIfAbsent(new s.a(this));
        // Cleared again in release().
        castPlayer.l = this;
        controlView.setPlayer(castPlayer);

        // Starts on the cast player only when it already has a remote media client.
        setCurrentPlayer(castPlayer.o != null ? castPlayer : exoPlayer);
    }

    /**
     * Replaces the playlist with this one item: it is loaded on the active player first, then
     * mirrored into the shared concatenating source.
     */
    public void addItem(m_2 item, Context context) {
        if (currentPlayer == castPlayer) {
            castPlayer.e(mediaItemConverter.a(item), 0L);
        } else {
            exoPlayer.e(buildMediaSource(item.a, context));
            exoPlayer.F0(true);
        }

        playlist.clear();
        playlist.add(item);
        concatenatingSource.v();
        b.g.b.b.h1.y mediaSource = buildMediaSource(item.a, context);
        // The end index is read under the same lock as the insert, so it cannot move in between.
        synchronized (concatenatingSource) {
            int size = concatenatingSource.i.size();
            synchronized (concatenatingSource) {
                concatenatingSource.u(size, Collections.singletonList(mediaSource), null, null);
            }
        }

        if (currentPlayer == castPlayer) {
            k_2[] ms = { mediaItemConverter.a(item) };
            // Queues the item on the remote client only when the cast player has a session.
            if (castPlayer.d() != null) {
                b.g.b.c.d.q.l.h_2 remoteMediaClient = castPlayer.o;
                Objects.requireNonNull(remoteMediaClient);
                b.g.b.c.d.q.f_2.d("Must be called from the main thread.");
                if (!remoteMediaClient.y()) {
                    b.g.b.c.d.q.l.h_2.t(17, null);
                } else {
                    b.g.b.c.d.q.l.h_2.s(new b.g.b.c.d.q.l.l_2(remoteMediaClient, ms, 0, null));
                }
            }
        }
    }

    /**
     * Local state is reset before the cast session is ended. A RemoteException is only logged, so
     * the view is still detached and exoPlayer still released.
     */
    public void release() {
        currentIndex = -1;
        playlist.clear();
        concatenatingSource.v();
        castPlayer.l = null;
        b.g.b.c.d.q.i_2 sessionManager = castPlayer.d.a();
        i_2.f_2 sessionListener = castPlayer.g;
        Objects.requireNonNull(sessionManager);
        b.g.b.c.d.q.f_2.d("Must be called from the main thread.");
        if (sessionListener != null) {
            try {
                sessionManager.b_4.q3(new b.g.b.c.d.q.q<>(sessionListener, d.class));
            } catch (RemoteException e) {
                b.g.b.c.d.q.i_2.a.b(e, "Unable to call %s on %s.", "removeSessionManagerListener",
                        h0.class.getSimpleName());
            }
        }
        sessionManager.b(false);
        playerView.setPlayer(null);
        exoPlayer.f();
    }

    // Internal methods.

    public final void setCurrentPlayer(p0 currentPlayer) {
        // Switching to the active player does nothing, so views and position are not reset.
        if (this.currentPlayer == currentPlayer) {
            return;
        }

        // View management.
        if (currentPlayer == exoPlayer) {
            playerView.setVisibility(View.VISIBLE);
            controlView.b();
        } else {
            playerView.setVisibility(View.GONE);
            controlView.k();
        }

        // State synchronization.
        int playbackState;
        boolean playWhenReady = false;
        // Long.MIN_VALUE + 1 is ExoPlayer's unset time, so the target item starts at its default
        // position.
        long position = -9223372036854775807L;
        int itemIndex = -1;
        if (this.currentPlayer != null) {
            playbackState = this.currentPlayer.m();
            // An ended player (state 4) carries nothing over, and itemIndex stays -1.
            if (playbackState != 4) {
                position = this.currentPlayer.g1();
                playWhenReady = this.currentPlayer.M0();

                itemIndex = this.currentPlayer.d1();
                // If the old player's item disagrees with the tracked index, the tracked index
                // wins and the position is dropped because it belongs to another item.
                if (itemIndex != currentIndex) {
                    itemIndex = currentIndex;
                    position = -9223372036854775807L;
                }
            }

            // Runs only after the old player's state has been read above.
            this.currentPlayer.O0(true);
        }

        this.currentPlayer = currentPlayer;

        // Media queue management.
        if (currentPlayer == exoPlayer) {
            // The local player gets the shared source before the seek below.
            exoPlayer.e(concatenatingSource);
        }
        // With no previous player, or one that had ended, no item or position is restored.
        if (itemIndex != -1) {
            if (currentIndex != itemIndex) {
                int oldIndex = currentIndex;
                currentIndex = itemIndex;
                listener.onItemChanged(oldIndex, currentIndex);
            }
            if (this.currentPlayer == castPlayer && castPlayer.p_2.q()) {
                int ct = playlist.size();
                k_2[] items = new k_2[ct];
                for (int i = 0; i < ct; i++) {
                    items[i] = mediaItemConverter.a(playlist.get(i));
                }
                // Sends the whole playlist, starting at the carried item and position.
                castPlayer.f(items, itemIndex, position, 0);
            } else {
                this.currentPlayer.K0(itemIndex, position);
                this.currentPlayer.F0(playWhenReady);
            }
        }
    }

    public final void updateCurrentIndex() {
        // Idle (1) and ended (4) mean no current item. The listener hears only real changes.
        final int playbackState = currentPlayer.m();
        int playlistIndex = (playbackState != 1 && playbackState != 4)
                ? currentPlayer.d1() : -1;


        if (currentIndex != playlistIndex) {
            int oldIndex = currentIndex;
            currentIndex = playlistIndex;
            listener.onItemChanged(oldIndex, currentIndex);
        }
    }

    @Override
    public void h(int reason) {
        updateCurrentIndex();
    }

    @Override
    public void f(boolean playWhenReady, int state) {
        updateCurrentIndex();
    }

    @Override
    public void m() {
        setCurrentPlayer(castPlayer);
    }

    @Override
    public void l() {
        setCurrentPlayer(exoPlayer);
    }

    @Override
    public void B(j0 trackGroupArray, h_2 trackSelections) {
        // Tracks are checked only for the local player, and only once per new track group array.
        if (currentPlayer == exoPlayer && trackGroupArray != currentTracks) {
            e_2.a mappedTrackInfo =
                    trackSelector.b_4;
            // Null until the track selector has mapped tracks; in that case nothing is reported.
            if (mappedTrackInfo != null) {
                if (mappedTrackInfo.a(2)
                        == 1) {
                    listener.onStateChanged(2);
                }
                if (mappedTrackInfo.a(1)
                        == 1) {
                    listener.onStateChanged(1);
                }
            }
            currentTracks = trackGroupArray;
        }
    }

    public final b.g.b.b.h1.y buildMediaSource(Uri uri, Context context) {

        // A new data source factory is made on every call.
        b.g.b.b.l1.q dataSourceFactory = new b.g.b.b.l1.q(context, "exoplayer-codelab");

        b.g.b.b.e1.f_2 mediaSourceFactory = new b.g.b.b.e1.f_2();

        b.g.b.b.c1.f_2<b.g.b.b.c1.h_2> drmSessionManager = b.g.b.b.c1.f_2.a;
        t loadErrorHandlingPolicy = new t();

        // 1048576 bytes, i.e. 1 MiB loaded between continue-loading checks.
        int continueLoadingCheckIntervalBytes = 1048576;
        Object tag = null;

        return new b0(uri, dataSourceFactory, mediaSourceFactory, drmSessionManager, loadErrorHandlingPolicy, null, continueLoadingCheckIntervalBytes, tag);


    }

    public void a() {
        if (exoPlayer != null) {
            exoPlayer.f();
        }
    }

    @Override
    public void E(boolean isLoading) {
        o0.j(this, isLoading);
    }

    @Override
    public void e(int state) {
        o0.d(this, state);
    }

    @Override
    public void K(boolean playWhenReady) {
        o0.a(this, playWhenReady);
    }

    @Override
    public void g(boolean isPlaying) {
        o0.b(this, isPlaying);
    }

    @Override
    public void c() {
        o0.i(this);
    }

    @Override
    public void p(a0 playbackParameters) {
        o0.e(this, playbackParameters);
    }

    @Override
    public void G(m0 error) {
        o0.c(this, error);
    }

    @Override
    public void t(w0 timeline, int reason) {
        updateCurrentIndex();
    }

    @Override
    public void n(w0 timeline, Object manifest, int reason) {
        o0.l(this, timeline, manifest, reason);
    }

    @Override
    public void o(int selectedIndex) {
        o0.h(this, selectedIndex);
    }
}
