/*
 * Robolectric tests for MainActivity2 and its subclass NoHistoryActivity, two activities whose
 * ViewPager holds a TempFragment page at 0 and a GramFragment web page at 1. start builds either
 * activity with an optional link in the "_url" extra and idles for a second. web finds page 1's
 * WebView by the tag that FragmentPagerAdapter gives each page. The first test follows a link,
 * collects media from resource loads and a script result, and walks back through history until the
 * activity finishes. The second checks the layout without a link and the Photos, Home and Menu
 * buttons.
 */
package app.ui.main;

import static app.browser.tabs.TabbedActivity2Test.press;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import androidx.viewpager.widget.ViewPager;
import app.browser.ui.MenuFragment;
import app.download.DataItem;
import app.browser.ui.PhotoSheetFragment2;
import app.cache.AppSettings;
import com.ellerel.downloadsdk.view.activities.gram.NoHistoryActivity;
import com.ellerel.downloadsdk.view.fragments.GramFragment;
import com.ellerel.topdownload.R;
import com.rallelor.face.fragments.TempFragment;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The instagram pager activities MainActivity2 and NoHistoryActivity. */
@RunWith(RobolectricTestRunner.class)
public class PagerActivitiesTest {

    @Before
    public void reset() {
        AppSettings.instance = null;
    }

    private static <T extends MainActivity2> T start(Class<T> type, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Without a link no "_url" extra is added, which is how NoHistoryActivity is started
        // below.
        if (url != null) intent.putExtra("_url", url);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // A second of idle time lets the pager attach its pages and run delayed posts before the
        // tests look them up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    private static WebView web(MainActivity2 activity) {
        // FragmentPagerAdapter tags each page as android:switcher, the container id and the
        // position, so position 1 finds the GramFragment.
        GramFragment page = (GramFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":1");
        return page.getView().findViewById(R.id.web);
    }

    @Test
    public void mainActivity2LoadsTheLinkCollectsPostMediaAndWalksBack() {
        String post = "https://instagram.com/p/A/";
        MainActivity2 activity = start(MainActivity2.class, post);
        ViewPager pager = activity.findViewById(R.id.container);
        // First launch: the Temp page with the intro sheet; back goes to the instagram page.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":0") instanceof TempFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("s") instanceof PhotoSheetFragment2);
        // From page 0, back moves the pager to page 1 instead of leaving, and the model's hidden
        // WebView is expected to have loaded the post.
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(post, shadowOf(activity.viewModel.webView).getLastLoadedUrl());

        WebView web = web(activity);
        assertEquals(post, web.getUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A history entry is pushed so the page's back handling has somewhere to go later.
        shadowOf(web).pushEntryToHistory(post);
        client.onLoadResource(web, "https://cdn.example/v/a_n.jpg?x=1");
        client.onLoadResource(web, "https://cdn.example/v/b.mp4?x=1");
        client.onLoadResource(web, "https://cdn.example/v/c_s.jpg");
        client.onPageFinished(web, post);
        // The script that reads the page runs on a delay after onPageFinished, so the clock is
        // advanced 2100 ms before its callback is taken and answered.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(
                "\"?a??https://cdn.example/s150x150/d_n.jpg?a??https://cdn.example/f.png?a??https://cdn.example/e_n.jpg\"");
        ShadowLooper.idleMainLooper();
        // The resource loads and the script result leave three links in all, with e_n.jpg among
        // them.
        assertEquals(3, activity.viewModel.items.size());
        assertTrue(activity.viewModel.items.contains(new DataItem("https://cdn.example/e_n.jpg", 0)));
        // A video link opens full screen; the page stays.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://video.xx.fbcdn.net/v/1.mp4"));
        assertEquals(post, web.getUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.counter_parent).getVisibility());

        // With a later entry pushed, the first back returns to the post and the second loads the
        // instagram home page instead of finishing. Only the third back finishes the activity.
        shadowOf(web).pushEntryToHistory("https://instagram.com/p/B/");
        activity.onBackPressed();
        assertEquals(post, web.getUrl());
        activity.onBackPressed();
        assertEquals("https://www.instagram.com", web.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noHistoryActivityOpensInstagramWithButtonsMenuAndHiddenCounter() {
        // The count under "rouncout" is stored before launch, and this run with no link is
        // expected to show no intro sheet.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
                .edit().putLong("rouncout", 2).commit();
        NoHistoryActivity activity = start(NoHistoryActivity.class, null);
        ViewPager pager = activity.findViewById(R.id.container);
        // This launch opens on page 1 with the instagram home page and the counter hidden.
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("s") instanceof PhotoSheetFragment2);
        assertEquals("https://www.instagram.com", web(activity).getUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.counter_parent).getVisibility());

        // press comes from TabbedActivity2Test and clicks a view by its text. Photos selects page
        // 0, Home page 1, and Menu opens the MenuFragment under tag "s".
        press(activity, "Photos");
        assertEquals(0, pager.getCurrentItem());
        press(activity, "Home");
        assertEquals(1, pager.getCurrentItem());
        press(activity, "Menu");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("s") instanceof MenuFragment);
    }
}
