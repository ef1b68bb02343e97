/*
 * Robolectric tests for the DownloadViewModel that MainActivity exposes as its viewModel field.
 * One test feeds shouldCapture a list of links and checks which of them end up in items, in order,
 * and which one latestItem publishes after the looper runs. The other test checks that a direct
 * media link is stored at once, while a page link is loaded in a hidden WebView built on the
 * application context. Resources that page loads are filtered by the same rules, and the WebView
 * is destroyed when the activity's ViewModelStore is cleared.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import app.cache.AppSettings;
import com.ellerel.topdownload.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules of the shared DownloadViewModel. */
@RunWith(RobolectricTestRunner.class)
public class DownloadViewModelTest {
    private MainActivity main;
    private DownloadViewModel model;

    @Before
    public void launch() {
        AppSettings.instance = null;
        // Takes the model from the activity after a full setup, so the tests see the same instance
        // the activity created.
        model = (main = Robolectric.buildActivity(MainActivity.class).setup().get()).viewModel;
    }

    /**
     * Collects the link of each DataItem in items order, so the assertions check both which links
     * were kept and their order.
     */
    private List<String> kept() {
        List<String> links = new ArrayList<>();
        for (DataItem item : model.items) links.add(item.link);
        return links;
    }

    @Test
    public void keepsEachMediaLinkOnceSkipsTheRestAndPublishesTheNewest() {
        // Each link here returns true, whether it is kept or not, so the return value alone does
        // not say a link was stored. The dropped ones are the empty link, the static host, the
        // name containing null, the gif whose query ends in .jpg and the s150x150 link. The second
        // a.jpg is not added again.
        for (String url : new String[]{"", "https://static.test/a.jpg", "https://c.test/null.jpg",
                "https://c.test/a.gif?c.jpg", "https://c.test/s150x150/a.jpg", "https://c.test/v.mp4",
                "https://c.test/a.jpg", "https://c.test/b?png", "https://c.test/a.jpg"}) {
            assertTrue(url, model.shouldCapture(url, null));
        }
        // This page.png link is the case that returns false, while b?png above returns true and is
        // kept.
        assertFalse(model.shouldCapture("https://c.test/page.png", null));
        assertEquals(Arrays.asList("https://c.test/v.mp4", "https://c.test/a.jpg", "https://c.test/b?png"),
                kept());
        // latestItem only changes after the main looper runs, so it is idled first. It then holds
        // b?png, the last link kept.
        ShadowLooper.idleMainLooper();
        assertEquals("https://c.test/b?png", model.latestItem.getValue().link);
    }

    @Test
    public void aPageLinkLoadsInTheHiddenWebViewWhoseResourcesAreChecked() {
        // A direct media link is stored without creating the hidden WebView, so webView stays
        // null.
        model.loadUrl("https://c.test/a.jpg", main);
        assertNull(model.webView);
        model.loadUrl("https://m.facebook.com/photo/view_full_size/?fbid=1", main);
        WebView hidden = model.webView;
        assertEquals("https://m.facebook.com/photo/view_full_size/?fbid=1", shadowOf(hidden).getLastLoadedUrl());
        for (String url : new String[]{"https://c.test/static/x.jpg", "https://c.test/full.jpg"}) {
            // Resources are fed through the hidden view's own client, as its page would load them.
            // The static one is dropped and full.jpg is appended after a.jpg.
            shadowOf(hidden).getWebViewClient().onLoadResource(hidden, url);
        }
        assertEquals(Arrays.asList("https://c.test/a.jpg", "https://c.test/full.jpg"), kept());
        // The model outlives the activity, so its page holds no activity and goes with the model.
        assertSame(main.getApplicationContext(), hidden.getContext());
        // Clearing the store ends the model, which must destroy the hidden WebView it created.
        main.getViewModelStore().clear();
        assertTrue(shadowOf(hidden).wasDestroyCalled());
    }
}
