/*
 * Robolectric tests for the PlayerSwitcher of the Library's file sheet. Setup writes a small video
 * into DCIM/GDM. openVideoSheet reuses PhoneTabTest to open the Phone tab and tap that file, then
 * returns the DiskFragment's switcher. The first test checks local playback in the sheet's video
 * view, the end of the playback thread when the sheet is dismissed, and the cleared state after
 * back is pressed. The second test calls the cast session listeners of the switcher and of
 * MainActivity's player by hand, and checks the switch of current player, visible view and the
 * drawer's control bar.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Environment;
import android.view.View;


import app.browser.ui.PhotoSheetFragment;
import app.cache.AppSettings;
import app.library.ui.DiskFragment;
import app.library.ui.PhoneTabTest;
import com.ellerel.topdownload.MainActivity;
import com.ellerel.topdownload.R;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.shrikanthravi.customnavigationdrawer2.widget.SNavigationDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The preview sheet plays a file locally; a cast session switches players and the bar. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSwitcherTest {

    private File video;
    private MainActivity main;
    private DiskFragment disk;

    @Before
    public void setUp() throws Exception {
        AppSettings.instance = null;
        File gdm = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "GDM");
        gdm.mkdirs();
        // The number-double-underscore-video name follows the pattern that the Phone tab shows as
        // a video row with a play icon.
        video = new File(gdm, "1__video.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Sixty-four zero bytes make the file exist and be non-empty. The tests only check how
            // the player is set up and released, not decoding.
            out.write(new byte[64]);
        }
    }

    /** Library button, Phone tab, tap on the video: the file sheet plays it. */
    private PlayerSwitcher openVideoSheet() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        disk = PhoneTabTest.openPhoneTab(main);
        // The video is the only file in GDM, so it sits at adapter position 0.
        PhoneTabTest.row(disk, 0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return disk.getPlayerSwitcher();
    }

    @Test
    public void theFileSheetPlaysTheVideoLocallyAndReleasesIt() throws Exception {
        PlayerSwitcher switcher = openVideoSheet();
        PhotoSheetFragment sheet = (PhotoSheetFragment) disk.getChildFragmentManager().findFragmentByTag("k");
        // The switcher drives the sheet's videoView directly, not a copy of it.
        assertSame(switcher.playerView, sheet.requireView().findViewById(R.id.videoView));
        assertEquals(View.VISIBLE, switcher.playerView.getVisibility());
        assertSame(switcher.exoPlayer, switcher.currentPlayer);
        assertSame(switcher.exoPlayer, switcher.playerView.getPlayer());
        // The media item's URI is the plain absolute path parsed as a Uri, without a file scheme.
        assertEquals(Uri.parse(video.getAbsolutePath()),
                switcher.exoPlayer.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(switcher.exoPlayer.getPlayWhenReady());
        assertEquals(1, switcher.playlist.size());
        // The single file appears once in the playlist and once in the concatenating source, which
        // the two sizes keep in step.
        assertEquals(1, switcher.concatenatingSource.getSize());

        // The playback thread is taken before dismissal. After the sheet is dismissed the player
        // must be released, so the thread ends within the two-second join.
        Thread playback = switcher.exoPlayer.getPlaybackLooper().getThread();
        assertTrue(playback.isAlive());
        sheet.dismiss();
        ShadowLooper.idleMainLooper();
        playback.join(2000);
        assertFalse(playback.isAlive());

        // Leaving the Library detaches the rest: the view loses its player, the cast listener is
        // removed and the playlist is emptied.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(switcher.playerView.getPlayer());
        assertNull(switcher.castPlayer.sessionAvailabilityListener);
        assertTrue(switcher.playlist.isEmpty());
    }

    @Test
    public void aCastSessionSwitchesThePlayerAndShowsTheBar() {
        PlayerSwitcher switcher = openVideoSheet();
        PlayerControlView bar = main.<SNavigationDrawer>findViewById(R.id.navigationDrawer).playerControlView;
        // The drawer's control bar is bound to MainActivity's own player, and it stays hidden
        // while no cast session exists.
        assertSame(main.getPlayer(), bar.getPlayer());
        assertEquals(View.GONE, bar.getVisibility());

        // The switcher's cast player and MainActivity's player each hold their own listener, so
        // both are called to simulate one session starting.
        switcher.castPlayer.sessionAvailabilityListener.onCastSessionAvailable();
        main.getPlayer().sessionAvailabilityListener.onCastSessionAvailable();
        // With a session the cast player becomes current. The local view hides, the switcher's
        // control view and the drawer bar show.
        assertSame(switcher.castPlayer, switcher.currentPlayer);
        assertEquals(View.GONE, switcher.playerView.getVisibility());
        assertTrue(switcher.controlView.isVisible());
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Ending the session reverses each change: exoPlayer is current again, its view shows and
        // both bars hide.
        switcher.castPlayer.sessionAvailabilityListener.onCastSessionUnavailable();
        main.getPlayer().sessionAvailabilityListener.onCastSessionUnavailable();
        assertSame(switcher.exoPlayer, switcher.currentPlayer);
        assertEquals(View.VISIBLE, switcher.playerView.getVisibility());
        assertFalse(switcher.controlView.isVisible());
        assertEquals(View.GONE, bar.getVisibility());
    }
}
