package app.browser.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.browser.ui.WebTabFragment;
import app.cache.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Job 17: opened pages are counted for the interstitial, and the count survives a restart. */
@RunWith(RobolectricTestRunner.class)
public class AdCountTest {

    private int loadedQueries;

    @Before
    public void freshInstall() {
        AppSettings.instance = null;
        ShadowLog.reset();
    }

    /** Hides the showing web tab and shows it again, as a page opened anew. */
    private static void openPages(TabbedActivity2 activity, int pages) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment tab = null;
        for (Fragment f : manager.getFragments()) {
            if (f instanceof WebTabFragment && f.isResumed()) tab = f;
        }
        for (int i = 0; i < pages; i++) {
            manager.beginTransaction().hide(tab).commitNow();
            manager.beginTransaction().show(tab).commitNow();
        }
    }

    private static int notLoadedLogs() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            if (item.msg.equals("The interstitial wasn't loaded yet.")) count++;
        }
        return count;
    }

    @Test
    public void everyFourthPageAsksForTheAdAndTheCountSurvivesARestart() {
        ActivityController<TabbedActivity2> first = Robolectric.buildActivity(TabbedActivity2.class).setup();
        ShadowLooper.idleMainLooper();
        TabbedActivity2 activity = first.get();
        assertNotNull(activity.getInterstitialAd());

        openPages(activity, 3);
        assertEquals(0, notLoadedLogs());
        openPages(activity, 1);
        assertEquals(1, notLoadedLogs());

        // The test's own ad service reports a loaded ad: page 8 asks it and logs nothing.
        activity.getInterstitialAd().a_4.e = () -> ++loadedQueries > 0;
        openPages(activity, 3);
        assertEquals(0, loadedQueries);
        openPages(activity, 1);
        assertEquals(1, loadedQueries);
        assertEquals(1, notLoadedLogs());
        first.pause().stop().destroy();
        assertEquals(8, AppSettings.instance.prefs.getLong("pageconut", -1));

        AppSettings.instance = null;
        TabbedActivity2 again = Robolectric.buildActivity(TabbedActivity2.class).setup().get();
        ShadowLooper.idleMainLooper();
        openPages(again, 4);
        assertEquals(12, again.getAdCounter());
        assertEquals(2, notLoadedLogs());
    }
}
