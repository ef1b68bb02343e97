/*
 * Drives each MainActivity web page by calling its WebView's client callbacks directly under
 * Robolectric, then checks what the page submitted. A test opens a page with open, which sets the
 * shared start URL, shows the page and idles until its WebView exists. It then replays resource
 * loads with load, reports a finished load with progress, and answers the page's last evaluated
 * script with scanResult. assertCaptured compares the view model's links, in order, with the
 * expected ones and checks that the drawer counter shows how many there are. Each test starts from
 * a fresh MainActivity with the settings singleton cleared.
 */
package app.browse.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.browser.ui.BrowserExtrasTest.runLinkScan;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.browse.UrlHolder;
import app.cache.AppSettings;
import app.download.DataItem;
import com.ellerel.topdownload.MainActivity;
import com.ellerel.topdownload.R;
import com.shrikanthravi.customnavigationdrawer2.widget.SNavigationDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Each page of MainActivity submits the media links its filters accept. */
@RunWith(RobolectricTestRunner.class)
public class MediaCaptureTest {
    /**
     * Neutral host for the media links; the expected lists are built from it, so they compare
     * equal to the stored link strings.
     */
    private static final String CDN = "https://c.test/";
    private MainActivity main;

    @Before
    public void launch() {
        // Dropping the singleton makes the new activity build its settings afresh instead of
        // reusing those of an earlier test.
        AppSettings.instance = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private WebView open(Class<? extends BaseWebFragment> page, String url) {
        // Most tests pass null here, which leaves the page to load its own start address.
        UrlHolder.currentUrl = url; // as a shared link would
        main.showFragment(page);
        // Idling commits the fragment transaction, so the page's view and WebView exist before the
        // cast below.
        ShadowLooper.idleMainLooper();
        return ((BaseWebFragment) main.getCurrentFragment()).webView;
    }

    private static void load(WebView web, String... urls) {
        // Each URL goes to onLoadResource of the client that the page installed, in order, as if
        // the WebView had fetched it.
        for (String url : urls) shadowOf(web).getWebViewClient().onLoadResource(web, url);
    }

    private static void scanResult(WebView web, String result) {
        // This answers only the most recent evaluateJavascript call, so it must come after the
        // step that made the page run its scan.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(result);
    }

    private static void progress(WebView web) {
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // A full load plus 1.5 seconds of idle lets work that the page posts with a delay after
        // loading run before any scan is answered.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    }

    private void assertCaptured(String... links) {
        // Submissions are posted to the main looper, so they must run before viewModel.items is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> kept = new ArrayList<>();
        for (DataItem item : main.viewModel.items) kept.add(item.link);
        assertEquals(Arrays.asList(links), kept);
        SNavigationDrawer drawer = main.findViewById(R.id.navigationDrawer);
        // Two kept links, for example, must show "2" on the drawer counter.
        assertEquals("" + links.length, drawer.counterTv.getText().toString());
    }

    @Test
    public void browserSubmitsVideosAndScannedImages() {
        WebView web = open(SearchFragment.class, null);
        // Of the two loads, the youtube mp4 is dropped and the CDN clip is kept.
        load(web, "https://www.youtube.com/v.mp4", CDN + "clip.mp4");
        // Of the scanned links, only a.jpg is kept; the p240 path and the bare x.jpg are not.
        scanResult(web, "\"?a??" + CDN + "a.jpg?a??" + CDN + "p240/b.jpg?a??x.jpg\"");
        assertCaptured(CDN + "clip.mp4", CDN + "a.jpg");
    }

    @Test
    public void instagramSubmitsPostMediaAndScannedImagesThenVideos() {
        WebView web = open(InstagramFragment.class, "https://www.instagram.com/p/abc/");
        // Only v.mp4 and p_n.jpg must survive: the script whose query holds mp4, the s150x150 and
        // s480x480 images are all dropped.
        load(web, CDN + "a.js?v.mp4", CDN + "v.mp4", CDN + "s150x150/t_n.jpg", CDN + "s480x480/m_n.jpg", CDN + "p_n.jpg");
        progress(web);
        // The image scan keeps q_n.jpg, but neither the s150 image nor o.jpg.
        scanResult(web, "\"?a??" + CDN + "q_n.jpg?a??" + CDN + "s150/r_n.jpg?a??" + CDN + "o.jpg\"");
        // The second answer is the video scan: w.mp4 is kept and the poster is not.
        scanResult(web, "\"?a??" + CDN + "w.mp4?a??" + CDN + "poster.png\"");
        assertCaptured(CDN + "v.mp4", CDN + "p_n.jpg", CDN + "q_n.jpg", CDN + "w.mp4");
    }

    @Test
    public void tiktokSubmitsVideoResources() {
        WebView web = open(TikTokFragment.class, null);
        // Only the video/tos path counts; an mp4 under static and a jpg are both ignored.
        load(web, CDN + "static/v.mp4", CDN + "i_n.jpg", CDN + "video/tos/1");
        assertCaptured(CDN + "video/tos/1");
    }

    @Test
    public void facebookSubmitsMp4AndScannedPhotos() {
        WebView web = open(FacebookFragment.class, null);
        // The WebView now reports a photos address when the resources below arrive.
        web.loadUrl("https://m.facebook.com/ann/photos/a.1/22/");
        load(web, "https://static.test/s.mp4", CDN + "f.mp4", CDN + "f.jpg");
        progress(web);
        // The page's own scan script is run over the two links; the full-size photo is kept with
        // its query, and the p160 one is dropped.
        scanResult(web, runLinkScan(shadowOf(web).getLastEvaluatedJavascript(), CDN + "full.jpg?x=1", CDN + "p160/s.jpg?x=1"));
        assertCaptured(CDN + "f.mp4", CDN + "full.jpg?x=1");
    }

    @Test
    public void facebookPullToRefreshReloadsAndOutlivesThePage() throws Exception {
        WebView web = open(FacebookFragment.class, null);
        // The listener field is private, so reflection is the only way to call onRefresh without a
        // touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.getCurrentFragment().requireView().findViewById(R.id.refresh))).onRefresh();
        assertEquals("https://m.facebook.com/", shadowOf(web).getLastLoadedUrl());
        main.showFragment(HomeFragment.class);
        // Home is shown before the delayed refresh work runs, so that work finds the page's view
        // gone; the test passes only if this does not crash.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the spinner's end finds no page view
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void faceWatchSubmitsMp4() {
        // The watch page keeps the mp4 straight from the resource load, with no scan.
        load(open(FacebookWatchFragment.class, null), CDN + "watch.mp4");
        assertCaptured(CDN + "watch.mp4");
    }
}
