/*
 * Simulates launches from the launcher. It resolves the launcher intent and checks that it names
 * Splash. After 150 ms it checks that Splash's action bar is hidden, and after 300 ms more it
 * expects Splash to have started MainActivity and to be finishing. MainActivity is then built from
 * the recorded intent. The launch count is read from the "data" shared preferences, and two
 * launches within one test count up to 2.
 */
package com.ellerel.topdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import app.browse.pages.HomeFragment;
import app.cache.AppSettings;
import com.ellerel.topdownload.view.HelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The launcher starts Splash, which opens MainActivity; launches are counted. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void freshInstall() {
        AppSettings.instance = null;
    }

    private MainActivity launchMain() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // At 150 ms only the hidden action bar is checked. The handoff is expected only once 450
        // ms have passed in total.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertFalse(splash.getSupportActionBar().isShowing());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Half a second lets MainActivity commit its first page and count the launch before the
        // callers assert.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return main;
    }

    private static long savedLaunches() {
        // The default of -1 means no count has been saved yet; the key is used exactly as the app
        // writes it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
                .getLong("rouncout", -1);
    }

    @Test
    public void splashOpensMainWithHomeAndCountsTheLaunch() {
        MainActivity main = launchMain();
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
        assertTrue(main.getCurrentFragment().isVisible());
        assertEquals(1, savedLaunches());
    }

    @Test
    public void onlyTheFirstLaunchOpensHelp() {
        MainActivity first = launchMain();
        // MainActivity may start other activities first, so the queue of started intents is
        // drained until Help turns up. If it never does, help is null and the next line fails with
        // NullPointerException.
        Intent help = shadowOf(first).getNextStartedActivity();
        while (help != null && !HelpActivity.class.getName().equals(help.getComponent().getClassName())) {
            help = shadowOf(first).getNextStartedActivity();
        }
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

        // The preferences carry over within a test, so this second launch brings the saved count
        // to 2.
        MainActivity second = launchMain();
        assertEquals(2, savedLaunches());
        Intent started;
        // Every intent the second launch started is drained, and none of them may be Help.
        while ((started = shadowOf(second).getNextStartedActivity()) != null) {
            assertFalse(HelpActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }
}
