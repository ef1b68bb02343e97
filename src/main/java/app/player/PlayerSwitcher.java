/*
 * Plays media on either a local SimpleExoPlayer, shown in playerView, or a CastPlayer, driven
 * through controlView, and moves playback between them as cast sessions come and go. The
 * constructor builds both players, registers this object as event listener on both and as session
 * listener on the cast player, then picks the starting player. addItem loads an item on the active
 * player and replaces playlist and concatenatingSource with it. setCurrentPlayer carries position,
 * play state and item index across a switch. Player events funnel into updateCurrentIndex, which
 * reports index changes to Listener, and onTracksChanged reports unsupported video or audio
 * tracks.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.DefaultMediaItemConverter;
import com.google.android.exoplayer2.ext.cast.MediaItem;
import com.google.android.exoplayer2.ext.cast.MediaItemConverter;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.Collections;

public class PlayerSwitcher implements Player.EventListener, SessionAvailabilityListener {

    static {
        new HttpDataSource.RequestProperties();
        if (TextUtils.isEmpty("ExoCastDemoPlayer")) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * onStateChanged receives a C.TRACK_TYPE constant naming a track type that has unsupported
     * tracks, not a playback state. onItemChanged gets the old and new index, and either one may
     * be C.INDEX_UNSET.
     */
    public interface Listener {

        void onStateChanged(int state);
        void onItemChanged(int oldIndex, int newIndex);
    }

    public final Listener listener;
    public final PlayerView playerView;
    public final PlayerControlView controlView;
    /**
     * addItem clears this before adding, leaving one item; setCurrentPlayer builds the cast queue
     * from it when the remote timeline is empty.
     */
    public final ArrayList<MediaItem> playlist;
    /**
     * exoPlayer is prepared with this source each time it becomes the current player.
     */
    public final ConcatenatingMediaSource concatenatingSource;
    public final MediaItemConverter mediaItemConverter;
    public final DefaultTrackSelector trackSelector;
    public final SimpleExoPlayer exoPlayer;
    public final CastPlayer castPlayer;

    /**
     * Window index last reported to the listener, or C.INDEX_UNSET when no item is current.
     */
    public int currentIndex;
    public Player currentPlayer;
    /**
     * Last track array seen from exoPlayer, compared by reference so only a new array is checked.
     */
    public TrackGroupArray currentTracks;

    public PlayerSwitcher(
            Listener listener,
            PlayerView playerView,
            PlayerControlView controlView,
            Context context,
            CastContext castContext) {
        this.listener = listener;
        this.playerView = playerView;
        this.controlView = controlView;

        playlist = new ArrayList<>();
        // Unset means no current item; the index updates below compare against this value.
        currentIndex = C.INDEX_UNSET;

        concatenatingSource = new ConcatenatingMediaSource();
        mediaItemConverter = new DefaultMediaItemConverter();
        trackSelector = new DefaultTrackSelector(context);
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context);
        // The builder may be built only once; the track selector must be set before build().
        builder.setTrackSelector(trackSelector);
        exoPlayer = builder.build();
        exoPlayer.addListener(this);
        playerView.setPlayer(exoPlayer);

        castPlayer = new CastPlayer(castContext);
        castPlayer.addListener(this);
        castPlayer.setSessionAvailabilityListener(this);
        controlView.setPlayer(castPlayer);

        // Starts on the cast player only when it already has a cast session.
        setCurrentPlayer(castPlayer.isCastSessionAvailable() ? castPlayer : exoPlayer);
    }

    /**
     * On cast the item is loaded from position 0. Locally, a fresh media source is prepared and
     * playback starts at once. That source is separate from the one added to concatenatingSource
     * below.
     */
    public void addItem(MediaItem item, Context context) {
        if (currentPlayer == castPlayer) {
            castPlayer.loadItem(mediaItemConverter.toMediaQueueItem(item), 0L);
        } else {
            exoPlayer.prepare(buildMediaSource(item.uri, context));
            exoPlayer.setPlayWhenReady(true);
        }

        playlist.clear();
        playlist.add(item);
        concatenatingSource.clear();
        com.google.android.exoplayer2.source.MediaSource mediaSource = buildMediaSource(item.uri, context);
        synchronized (concatenatingSource) {
            // Inserting at the current size appends. Because the source was just cleared, the item
            // lands at index 0. The nested lock on the same object is reentrant.
            int size = concatenatingSource.getSize();
            synchronized (concatenatingSource) {
                concatenatingSource.addMediaSources(size, Collections.singletonList(mediaSource));
            }
        }

        if (currentPlayer == castPlayer) {
            castPlayer.addItems(mediaItemConverter.toMediaQueueItem(item));
        }
    }

    /**
     * Local state is reset before the cast session is ended; then the view is detached and
     * exoPlayer released.
     */
    public void release() {
        currentIndex = C.INDEX_UNSET;
        playlist.clear();
        concatenatingSource.clear();
        // Dropping the session listener first keeps cast session callbacks from reaching
        // setCurrentPlayer while the players are being torn down.
        castPlayer.setSessionAvailabilityListener(null);
        castPlayer.release();
        playerView.setPlayer(null);
        exoPlayer.release();
    }

    // Internal methods.

    public final void setCurrentPlayer(Player currentPlayer) {
        // Switching to the player already in use would otherwise stop it and lose its position.
        if (this.currentPlayer == currentPlayer) {
            return;
        }

        // View management.
        if (currentPlayer == exoPlayer) {
            playerView.setVisibility(View.VISIBLE);
            controlView.hide();
        } else {
            playerView.setVisibility(View.GONE);
            controlView.show();
        }

        // State synchronization.
        int playbackState;
        boolean playWhenReady = false;
        // An unset time makes the target item start at its default position.
        long position = C.TIME_UNSET;
        int itemIndex = C.INDEX_UNSET;
        // Null only on the first call from the constructor. Nothing is carried over then, and with
        // itemIndex unset the new player is not seeked.
        if (this.currentPlayer != null) {
            playbackState = this.currentPlayer.getPlaybackState();
            // An ended player carries nothing over, and itemIndex stays unset.
            if (playbackState != Player.STATE_ENDED) {
                position = this.currentPlayer.getCurrentPosition();
                playWhenReady = this.currentPlayer.getPlayWhenReady();

                itemIndex = this.currentPlayer.getCurrentWindowIndex();
                // The last reported index wins over the old player's window, and the position
                // resets. For example, the old player at window 1 while currentIndex is 0 seeks
                // the new player to item 0 at its default position.
                if (itemIndex != currentIndex) {
                    itemIndex = currentIndex;
                    position = C.TIME_UNSET;
                }
            }

            // Resetting the old player clears its state, so the two players never play at once.
            this.currentPlayer.stop(true);
        }

        this.currentPlayer = currentPlayer;

        // Media queue management.
        if (currentPlayer == exoPlayer) {
            exoPlayer.prepare(concatenatingSource);
        }
        // Only a valid carried-over index gives the new player an item and position. Otherwise it
        // is left as prepared.
        if (itemIndex != C.INDEX_UNSET) {
            if (currentIndex != itemIndex) {
                int oldIndex = currentIndex;
                currentIndex = itemIndex;
                listener.onItemChanged(oldIndex, currentIndex);
            }
            // An empty cast timeline means the receiver has no queue. The whole playlist is sent
            // as one queue, starting at itemIndex and the carried position, with repeat off.
            if (this.currentPlayer == castPlayer && castPlayer.getCurrentTimeline().isEmpty()) {
                int count = playlist.size();
                MediaQueueItem[] items = new MediaQueueItem[count];
                for (int i = 0; i < count; i++) {
                    items[i] = mediaItemConverter.toMediaQueueItem(playlist.get(i));
                }
                castPlayer.loadItems(items, itemIndex, position, Player.REPEAT_MODE_OFF);
            } else {
                this.currentPlayer.seekTo(itemIndex, position);
                this.currentPlayer.setPlayWhenReady(playWhenReady);
            }
        }
    }

    /**
     * Events from both players arrive here, but the index is always read from currentPlayer, which
     * the constructor has already set before any event can arrive.
     */
    public final void updateCurrentIndex() {
        // Idle and ended mean no current item. The listener hears only real changes.
        final int playbackState = currentPlayer.getPlaybackState();
        // For example, a buffering player on window 2 yields 2, while an idle one yields
        // C.INDEX_UNSET.
        int playlistIndex = (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED)
                ? currentPlayer.getCurrentWindowIndex() : C.INDEX_UNSET;


        if (currentIndex != playlistIndex) {
            int oldIndex = currentIndex;
            currentIndex = playlistIndex;
            listener.onItemChanged(oldIndex, currentIndex);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        updateCurrentIndex();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        updateCurrentIndex();
    }

    @Override
    public void onCastSessionAvailable() {
        setCurrentPlayer(castPlayer);
    }

    @Override
    public void onCastSessionUnavailable() {
        setCurrentPlayer(exoPlayer);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelections) {
        // Runs only while playing locally, and only for a track array not seen before.
        if (currentPlayer == exoPlayer && trackGroupArray != currentTracks) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                    trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                // This support value means renderers exist for the type but none can play the
                // present tracks. The listener is then told the track type, once for video and
                // once for audio.
                if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    listener.onStateChanged(C.TRACK_TYPE_VIDEO);
                }
                if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    listener.onStateChanged(C.TRACK_TYPE_AUDIO);
                }
            }
            // Stored even when no mapped info is available, so the same array is not checked
            // again.
            currentTracks = trackGroupArray;
        }
    }

    /**
     * Builds a progressive, single-file source for the URI. It uses a default data source factory
     * with a fixed user agent string, the default extractors, no DRM support, the default load
     * error policy and no tag. Each call creates new factories, so sources share no loaders.
     */
    public final com.google.android.exoplayer2.source.MediaSource buildMediaSource(Uri uri, Context context) {

        com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context, "exoplayer-codelab");

        com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();

        com.google.android.exoplayer2.drm.DrmSessionManager drmSessionManager = com.google.android.exoplayer2.drm.DrmSessionManager.DRM_UNSUPPORTED;
        DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();

        // 1 MiB loaded between continue-loading checks.
        int continueLoadingCheckIntervalBytes = ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES;
        Object tag = null;

        return new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .setDrmSessionManager(drmSessionManager)
                .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                .setContinueLoadingCheckIntervalBytes(continueLoadingCheckIntervalBytes)
                .setTag(tag)
                .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));


    }

    /**
     * Releases only the local player; the cast player and both views are left as they are.
     */
    public void releaseExoPlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
        }
    }

    /**
     * These overrides forward to the interface defaults and add no behaviour.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(reason);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Player.EventListener.super.onPlayerError(error);
    }

    /**
     * Timeline changes on either player update the index through this two-argument form; the
     * three-argument form below only forwards to the interface default.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        updateCurrentIndex();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }
}
