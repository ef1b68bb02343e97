/*
 * Drives the Home page of MainActivity. For each of the five site icons it checks the label and
 * icon, clicks it, expects a given page class, and goes back. It then types links into the URL box
 * and presses Go. Each test first resets the static settings and the static current URL, so state
 * from an earlier test cannot leak in.
 */
package com.ellerel.topdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browse.UrlHolder;
import app.browse.pages.BaseWebFragment;
import app.browse.pages.FacebookFragment;
import app.browse.pages.FacebookWatchFragment;
import app.browse.pages.HomeFragment;
import app.browse.pages.InstagramFragment;
import app.browse.pages.TikTokFragment;
import app.cache.AppSettings;
import com.rallelor.face.fragments.TempFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The Home page's row of site icons and its URL box with Go. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private MainActivity main;

    @Before
    public void start() {
        AppSettings.instance = null;
        // currentUrl is static and outlives a single activity, so it is cleared before every test.
        UrlHolder.currentUrl = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling commits the initial fragment transaction, so Home is current before any test
        // runs.
        ShadowLooper.idleMainLooper();
    }

    private View home() {
        // home() fails if any other page is current, so calling it also asserts that no navigation
        // happened.
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
        return main.getCurrentFragment().requireView();
    }

    @Test
    public void siteIconsOpenTheirPages() {
        String[] texts = {"Instagram", "Facebook", "Tiktok", "F. Watch", "Library"};
        Class<?>[] pages = {InstagramFragment.class, FacebookFragment.class, TikTokFragment.class,
                FacebookWatchFragment.class, TempFragment.class};
        for (int i = 0; i < texts.length; i++) {
            // The row is looked up again on each pass because the Home page is left and returned
            // to between passes.
            RecyclerView row = home().findViewById(R.id.id_rc);
            // findViewHolderForAdapterPosition returns null for a position that is not laid out,
            // so all five icons must be on screen.
            View item = row.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(texts[i], ((TextView) item.findViewById(R.id.s_text)).getText().toString());
            assertNotNull(((ImageView) item.findViewById(R.id.s_icon)).getDrawable());
            item.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(pages[i], main.getCurrentFragment().getClass());
            assertTrue(main.getCurrentFragment().isVisible());
            // Back returns to Home, so the next icon is clicked from the same starting point.
            main.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }

    private void go(String text) {
        ((EditText) home().findViewById(R.id.ed1)).setText(text);
        home().findViewById(R.id.go_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void goOpensThePageOfTheFirstMatchAndLoadsTheLink() {
        // A link without a scheme must leave UrlHolder.currentUrl unset.
        go("www.instagram.com/p/abc/");
        assertNull(UrlHolder.currentUrl);
        // A link that matches no site must keep Home showing, which home() checks.
        go("https://example.com/clip");
        home();
        // This link contains both facebook and tiktok. Facebook comes first in the string, so the
        // expected page is FacebookFragment.
        String link = "https://m.facebook.com/watch/?v=1&from=tiktok";
        go(link);
        assertTrue(main.getCurrentFragment() instanceof FacebookFragment);
        // The shadow WebView records the last URL passed to loadUrl, so this shows that the page
        // loaded the whole typed link.
        assertEquals(link, shadowOf(((BaseWebFragment) main.getCurrentFragment()).webView).getLastLoadedUrl());
    }
}
