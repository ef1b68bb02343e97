/*
 * Robolectric tests for MyService, which MainActivity starts on setup. startedByMain reads that
 * start intent, builds the service from it, runs one start command and clears the activities
 * started so far, so later checks see only what the clipboard triggers. copy sets the primary
 * clip, and the tests read started activities right after with no idle. The tests cover the
 * foreground notification, the launch of MainActivity for a copied instagram.com link, other text
 * being ignored, the "stop" action, a repeated start and a restart with a null intent.
 */
package com.ellerel.downloadsdk.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import app.cache.AppSettings;
import com.ellerel.topdownload.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** MyService started by MainActivity watches the clipboard for instagram.com links. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardWatcherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        AppSettings.instance = null;
        // MyService.activityClass is static, so it is cleared to keep a value from an earlier test
        // from deciding which activity a link opens.
        MyService.activityClass = null;
    }

    private ServiceController<MyService> startedByMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(MyService.class.getName(), start.getComponent().getClassName());
        // The service is built from the same intent MainActivity sent, with start id 1, and is not
        // started directly.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // Launching MainActivity can queue started activities, which are dropped here so the next
        // read is the one a copied link causes.
        shadowOf(app).clearNextStartedActivities();
        return service;
    }

    private void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    @Test
    public void startPostsNotificationAndCopiedInstagramLinkOpensMain() throws Exception {
        MyService service = startedByMain().get();
        // The service goes to the foreground with notification id 101 on channel "gdm". Tapping
        // the notification opens MainActivity.
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("gdm", notification.getChannelId());
        assertEquals("1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        String link = "https://www.instagram.com/p/B1x2y3/";
        copy(link);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra("_url"));
        // NEW_TASK is set because the activity is started from a service context, which has no
        // task of its own.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void otherTextIsIgnoredAndAnotherActionStops() {
        ServiceController<MyService> service = startedByMain();
        copy("https://www.tiktok.com/@a/video/1");
        // A link from another site starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // An intent with the action "stop" takes the service out of the foreground and stops it.
        service.withIntent(new Intent("stop")).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aSecondStartWatchesOnceAndARestartWithNoIntentStopsWatching() {
        ServiceController<MyService> service = startedByMain();
        // A second start command does not add a second watcher: one copy opens exactly one
        // activity.
        service.startCommand(0, 2);
        copy("https://www.instagram.com/p/A/");
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());

        service.get().onStartCommand(null, Service.START_FLAG_RETRY, 3); // the system's sticky restart
        // A null intent makes the service stop itself, and after that a copied instagram link
        // opens nothing.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        copy("https://www.instagram.com/p/B/");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
