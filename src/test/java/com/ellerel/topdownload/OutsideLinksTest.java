/*
 * Starts MainActivity with a link coming from outside. The link arrives as an ACTION_SEND text, as
 * a "_url" extra, or through newIntent on an activity that is already running. Each test checks
 * which page is current and what its WebView last loaded, as recorded by the shadow WebView.
 * Static settings and the current URL are cleared before each test.
 */
package com.ellerel.topdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.browse.UrlHolder;
import app.browse.pages.BaseWebFragment;
import app.browse.pages.FacebookFragment;
import app.browse.pages.InstagramFragment;
import app.browse.pages.TikTokFragment;
import app.browser.ui.DownloadMainFragment;
import app.cache.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Links from outside reach MainActivity as a shared text, a "_url" extra or a new intent. */
@RunWith(RobolectricTestRunner.class)
public class OutsideLinksTest {

    @Before
    public void reset() {
        AppSettings.instance = null;
        UrlHolder.currentUrl = null;
    }

    private static ActivityController<MainActivity> start(Intent intent) {
        // Idling after setup lets the page switch and the load run before anything is asserted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static String loaded(Fragment page) {
        // The cast throws ClassCastException for a page that is not a BaseWebFragment.
        return shadowOf(((BaseWebFragment) page).webView).getLastLoadedUrl();
    }

    @Test
    public void sharedLinkOpensItsPageWhichLoadsIt() {
        String[] links = {"https://www.instagram.com/p/abc/", "https://www.facebook.com/watch/?v=1",
                "https://www.tiktok.com/@a/video/1"};
        Class<?>[] pages = {InstagramFragment.class, FacebookFragment.class, TikTokFragment.class};
        // Each pass starts a fresh activity. instagram.com goes to InstagramFragment, a
        // facebook.com/watch link goes to FacebookFragment rather than the Watch page, and
        // tiktok.com goes to TikTokFragment.
        for (int i = 0; i < links.length; i++) {
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, links[i]);
            Fragment page = start(share).get().getCurrentFragment();
            assertEquals(pages[i], page.getClass());
            assertEquals(links[i], loaded(page));
        }
    }

    @Test
    public void urlExtraOpensInstagramWithTheLinkThenTheLibrary() {
        String link = "https://www.instagram.com/p/abc/";
        MainActivity main = start(new Intent().putExtra("_url", link)).get();
        // With "_url", the Library is shown on top, and Instagram, with the link already loaded,
        // becomes the previous page.
        assertTrue(main.getCurrentFragment() instanceof DownloadMainFragment);
        assertTrue(main.getCurrentFragment().isVisible());
        Fragment instagram = main.getPreviousFragment();
        assertEquals(link, loaded(instagram));

        // Back from the Library returns to that same Instagram instance, and its last loaded URL
        // is still the link.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertSame(instagram, main.getCurrentFragment());
        assertTrue(instagram.isVisible());
        assertEquals(link, loaded(instagram));
    }

    @Test
    public void newIntentLoadsTheLinkInTheShowingPage() {
        ActivityController<MainActivity> controller = start(new Intent());
        // showFragment switches the page directly, without going through the drawer.
        controller.get().showFragment(TikTokFragment.class);
        ShadowLooper.idleMainLooper();
        String link = "https://www.tiktok.com/@a/video/2";
        // newIntent delivers the intent to the running activity. The assertion follows with no
        // idling, so the link must load in the showing TikTok page during delivery.
        controller.newIntent(new Intent().putExtra("_url", link));
        assertEquals(link, loaded(controller.get().getCurrentFragment()));
    }
}
