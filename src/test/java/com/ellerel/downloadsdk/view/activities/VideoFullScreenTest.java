/*
 * Robolectric tests for the VideoFullScreen activity. The first test starts it through its static
 * start from a plain activity, checks the URI and MediaController of its VideoView, and advances
 * the clock to watch the controls, action bar and navigation hide, show on a tap and hide again.
 * It then runs the download path: confirmation dialog, storage permission request with code 47,
 * and a DownloadManager request. The second test checks that a TabbedActivity2 which has loaded a
 * video resource opens the player when turned to landscape, and that the player finishes when
 * turned back to portrait.
 */
package com.ellerel.downloadsdk.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import app.browser.tabs.TabbedActivity2;
import app.cache.AppSettings;
import com.ellerel.topdownload.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The full-screen player, its tap-toggled controls, its download and its orientation rules. */
@RunWith(RobolectricTestRunner.class)
public class VideoFullScreenTest {
    /**
     * The same link is used for the direct start and as a resource load in a tab, so both tests
     * check against it.
     */
    private static final String MP4 = "https://video.xx.fbcdn.net/v/t42/clip.mp4";

    @Before
    public void reset() {
        AppSettings.instance = null;
    }

    /**
     * Runs the main looper while moving the clock forward by ms, which fires the delayed hide and
     * show posts.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void playsTapTogglesControlsAndDownloadsIntoDownloads() {
        // A bare Activity serves as the caller, so the intent that VideoFullScreen.start sends can
        // be read from its shadow and reused.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        VideoFullScreen.start(page, MP4);
        Intent start = shadowOf(page).getNextStartedActivity();
        VideoFullScreen activity = Robolectric.buildActivity(VideoFullScreen.class, start).setup().get();
        VideoView video = activity.findViewById(R.id.video);
        ShadowVideoView player = shadowOf(video);
        assertEquals(MP4, player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // mMediaController is a private field of VideoView, read by reflection to confirm a
        // MediaController was attached.
        assertTrue(ReflectionHelpers.getField(video, "mMediaController") instanceof MediaController);

        View controls = activity.findViewById(R.id.fullscreen_content_controls);
        // About 1.4 s after start, the controls, action bar and navigation are all hidden.
        idle(1400);
        assertEquals(View.GONE, controls.getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, video.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        View frame = (View) video.getParent();
        long t = SystemClock.uptimeMillis();
        // A tap on the video's parent frame brings everything back within 400 ms. After a further
        // 3 s the controls hide again.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(400);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(0, video.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        idle(3000);
        assertEquals(View.GONE, controls.getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());

        activity.findViewById(R.id.down).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string._download_video),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Confirming does not download at once. It first asks for storage write permission with
        // request code 47.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(47, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The grant is delivered by hand, because Robolectric shows no permission dialog, and it
        // lets the download go ahead.
        activity.onRequestPermissionsResult(47, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        DownloadManager manager = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(MP4, shadowOf(request).getUri().toString());
        String saved = shadowOf(request).getDestination().getPath();
        // The file is saved under Downloads with a number-double-underscore-video name, matched by
        // pattern because the number changes from run to run.
        assertTrue(saved, saved.matches(".*/" + Environment.DIRECTORY_DOWNLOADS + "/\\d+__video\\.mp4"));
    }

    @Test
    public void landscapeTabOpensItAndPortraitClosesIt() {
        ActivityController<TabbedActivity2> tabs = Robolectric.buildActivity(TabbedActivity2.class).setup();
        idle(1000);
        WebView web = tabs.get().findViewById(R.id.web);
        // Loading the video as a resource of the tab's page records it as the link to open.
        // Earlier started activities are then cleared so the next read comes from the rotation.
        shadowOf(web).getWebViewClient().onLoadResource(web, MP4);
        shadowOf(tabs.get()).clearNextStartedActivities();
        RuntimeEnvironment.setQualifiers("+land");
        // Changing the qualifiers only takes effect through configurationChange, which rotates the
        // tab activity to landscape and starts the player with the link in the "url" extra.
        tabs.configurationChange();
        Intent start = shadowOf(tabs.get()).getNextStartedActivity();
        assertEquals(VideoFullScreen.class.getName(), start.getComponent().getClassName());
        assertEquals(MP4, start.getStringExtra("url"));

        ActivityController<VideoFullScreen> full = Robolectric.buildActivity(VideoFullScreen.class, start).setup();
        // A change that keeps landscape leaves the player open. Switching to portrait makes it
        // finish.
        full.configurationChange();
        assertFalse(full.get().isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        full.configurationChange();
        assertTrue(full.get().isFinishing());
    }
}
