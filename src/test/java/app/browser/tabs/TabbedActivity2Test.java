/*
 * Drives TabbedActivity2 through its own views: launch builds the activity and idles for a second,
 * button finds a view by its text, and press clicks it and draws a frame. AdCountTest and
 * BrowserExtrasTest reuse launch and press. The tests check that the pager's adapter holds a
 * download page followed by seven facebook tabs, and that the bottom buttons turn the pager and
 * mark the active button. A web tab must reload its start page after a login redirect, send other
 * hosts and video links out to activities, and submit video resources only while the "d1"
 * preference is true. Back walks the tab's history before the activity finishes.
 */
package app.browser.tabs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import app.browser.ui.DownloadMainFragment;
import app.browser.ui.MenuFragment;
import app.browser.ui.WebTabFragment;
import app.cache.AppSettings;
import com.ellerel.downloadsdk.view.activities.VideoFullScreen;
import com.ellerel.topdownload.R;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** TabbedActivity2's pager, bottom buttons, menu, counter and the facebook web tab rules. */
@RunWith(RobolectricTestRunner.class)
public class TabbedActivity2Test {
    private TabbedActivity2 activity;

    @Before
    public void start() {
        // The singleton is cleared so the activity does not inherit settings from an earlier test.
        AppSettings.instance = null;
        activity = launch();
    }

    /** Starts TabbedActivity2 and lets its first web tab settle. */
    public static TabbedActivity2 launch() {
        TabbedActivity2 activity = Robolectric.buildActivity(TabbedActivity2.class).setup().get();
        // One second of idle lets the first web tab's delayed start work run before the test reads
        // it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    public static View button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Views match when their text contains the given words, ignoring case, and get(0) takes
        // the first in tree order; with no match it throws.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Clicks a bottom button, then draws a frame so the pager finishes its scroll. */
    public static void press(Activity activity, String text) {
        button(activity, text).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The bitmap only gives the draw a target; drawing a frame is what advances the pager's
        // scroll.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)));
        // The second idle runs the page-change work posted when the scroll ends.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void pagerHoldsDownloadPageAndFacebookTabsAndButtonsSwitchPages() {
        ViewPager pager = activity.findViewById(R.id.container);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        String[] paths = {"home.php", "watch", "messages", "profile", "notifications", "marketplace", "bookmarks"};
        // Eight pages: the download page and seven facebook paths.
        assertEquals(paths.length + 1, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof DownloadMainFragment);
        for (int i = 0; i < paths.length; i++) {
            // Page i+1 carries paths[i]; for example, page 3 carries "messages".
            assertEquals(paths[i], adapter.getItem(i + 1).getArguments().getString("param1"));
        }
        // The activity opens on the first facebook tab, not the download page.
        assertEquals(1, pager.getCurrentItem());

        press(activity, "Messages");
        assertEquals(3, pager.getCurrentItem());
        assertTrue(button(activity, "Messages").isActivated());
        press(activity, "Photos");
        // Photos turns to page 0, the download page, and moves the activation off Messages.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(button(activity, "Photos").isActivated());
        assertFalse(button(activity, "Messages").isActivated());
        press(activity, "Home");
        assertEquals(1, pager.getCurrentItem());
        press(activity, "Menu");
        // Menu does not turn the pager; it adds a MenuFragment under the tag "s".
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("s") instanceof MenuFragment);
    }

    @Test
    public void webTabReloadsLoginSendsOutOtherHostsSubmitsVideosAndGoesBack() throws Exception {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the home.php tab at page 1.
        WebView web = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":1")
                .requireView().findViewById(R.id.web);
        assertEquals("http://m.facebook.com/home.php", web.getUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The site sends the tab to its login page; back on the tab, it reloads its start page.
        web.loadUrl("https://m.facebook.com/login.php?next=home.php");
        // Turning away and back to the tab is what sets off its login check.
        press(activity, "Photos");
        press(activity, "Home");
        // This waits at most 100 rounds of 50 ms, about 5 seconds, for the reload.
        for (int i = 0; i < 100 && !"http://m.facebook.com/home.php".equals(web.getUrl()); i++) {
            Thread.sleep(50); // the check waits 500 ms on a background coroutine
            ShadowLooper.idleMainLooper();
        }
        assertEquals("http://m.facebook.com/home.php", web.getUrl());

        // A link to another host leaves the tab and goes to whatever handles ACTION_VIEW, with the
        // same URL.
        client.shouldOverrideUrlLoading(web, "https://example.com/page");
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://example.com/page", out.getDataString());

        String video = "https://video.xx.fbcdn.net/v/t42/123_n.mp4?efg=1";
        // A video link opens the full-screen player with the URL as its "url" extra.
        assertTrue(client.shouldOverrideUrlLoading(web, video)); // the tab does not load it too
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoFullScreen.class.getName(), full.getComponent().getClassName());
        assertEquals(video, full.getStringExtra("url"));
        assertNull(shadowOf(activity).getNextStartedActivity()); // the video opens once

        // commit writes at once, so the check on the next resource load already sees "d1" as
        // false.
        activity.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("d1", false).commit();
        client.onLoadResource(web, video);
        ShadowLooper.idleMainLooper();
        // With "d1" false, the video resource is not submitted.
        assertTrue(activity.viewModel.items.isEmpty());
        activity.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("d1", true).commit();
        client.onLoadResource(web, video);
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.viewModel.items.size());
        // The first submission shows the counter, which reads "1".
        assertEquals(View.VISIBLE, activity.findViewById(R.id.counter_parent).getVisibility());
        assertEquals("1", ((TextView) activity.findViewById(R.id.i_counter)).getText().toString());

        shadowOf(web).pushEntryToHistory("http://m.facebook.com/home.php");
        // Two history entries let the first back press go to the earlier one.
        shadowOf(web).pushEntryToHistory("http://m.facebook.com/story.php?id=1");
        activity.onBackPressed();
        assertEquals("http://m.facebook.com/home.php", web.getUrl());
        // While the tab can go back, back moves the tab instead of closing the activity.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Back at the first entry, back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
