package app.browser.tabs;

import static app.browser.tabs.TabbedActivity2Test.launch;
import static app.browser.tabs.TabbedActivity2Test.press;
import static com.ellerel.topdownload.NavigationTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.cache.AppSettings;
import com.ellerel.topdownload.MainActivity;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Pages opened from the drawer and the pager are counted for the interstitial, and the count survives a restart. */
@RunWith(RobolectricTestRunner.class)
public class AdCountTest {

    private int loadedQueries;

    @Before
    public void freshInstall() {
        AppSettings.instance = null;
        ShadowLog.reset();
    }

    private static int notLoadedLogs() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            if (item.msg.equals("The interstitial wasn't loaded yet.")) count++;
        }
        return count;
    }

    @Test
    public void everyFourthOpenedPageAsksForTheAdAndTheCountSurvivesARestart() {
        // MainActivity opens Home at start (page 1); three drawer picks open pages 2 to 4.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertNotNull(main.get().getInterstitialAd());
        pick(main.get(), "Browser");
        pick(main.get(), "instagram.com");
        assertEquals(0, notLoadedLogs());
        pick(main.get(), "tiktok.com");
        assertEquals(4, main.get().getAdCounter());
        assertEquals(1, notLoadedLogs());
        main.pause().stop().destroy();
        assertEquals(4, AppSettings.instance.prefs.getLong("pageconut", -1));

        // TabbedActivity2 goes on from 4: its first web tab is page 5, and each web tab the pager
        // turns to is one more; the download page is not a web page.
        AppSettings.instance = null;
        TabbedActivity2 tabs = launch();
        assertEquals(5, tabs.getAdCounter());
        // The test's own ad reports that it is loaded: page 8 asks it and logs nothing.
        tabs.setInterstitialAd(new InterstitialAd(tabs) {
            @Override
            public boolean isLoaded() {
                return ++loadedQueries > 0;
            }
        });
        press(tabs, "Messages");
        press(tabs, "Photos");
        press(tabs, "Home");
        assertEquals(0, loadedQueries);
        press(tabs, "Messages");
        assertEquals(8, tabs.getAdCounter());
        assertEquals(1, loadedQueries);
        assertEquals(1, notLoadedLogs());
    }
}
