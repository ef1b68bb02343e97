/*
 * Drives MainActivity's navigation drawer the way a user would. openMenu finds the menu button by
 * its text, clicks it, and reaches the list of rows through the grandparent of the "Face Watch"
 * label. pick clicks the row whose title matches and idles so the switch commits. shown() asserts
 * that the current page is visible and is the only fragment the manager holds. The tests check
 * which page each row opens, the library button, and the order in which back moves through history
 * and pages.
 */
package com.ellerel.topdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.browse.UrlHolder;
import app.browse.pages.FacebookFragment;
import app.browse.pages.FacebookWatchFragment;
import app.browse.pages.HomeFragment;
import app.browse.pages.InstagramFragment;
import app.browse.pages.SearchFragment;
import app.browse.pages.TikTokFragment;
import app.browser.ui.DownloadMainFragment;
import app.cache.AppSettings;
import com.shrikanthravi.customnavigationdrawer2.widget.SNavigationDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

/** The drawer menu, the library button and back in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private MainActivity main;
    private SNavigationDrawer drawer;

    @Before
    public void start() {
        AppSettings.instance = null;
        UrlHolder.currentUrl = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        drawer = main.findViewById(R.id.navigationDrawer);
    }

    /** Opens the drawer with its menu button and returns its list of rows. */
    static ViewGroup openMenu(SNavigationDrawer drawer) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views by their text, so the menu button is found by its label
        // rather than by an id.
        drawer.findViewsWithText(found, "\u2630", View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws IndexOutOfBoundsException if no such button exists.
        found.get(0).performClick();
        found.clear();
        drawer.findViewsWithText(found, "Face Watch", View.FIND_VIEWS_WITH_TEXT);
        // This relies on the row layout: the label sits in a row, and the row sits in the menu
        // list. Each row holds its icon as child 0 and its title as child 1.
        return (ViewGroup) found.get(0).getParent().getParent();
    }

    private Fragment pick(String title) {
        pick(main, title);
        return shown();
    }

    /** Picks the drawer row titled title, as the user does. */
    public static void pick(MainActivity main, String title) {
        ViewGroup menu = openMenu(main.findViewById(R.id.navigationDrawer));
        // Every row is checked, so an unknown title clicks nothing, and the page stays as it was.
        for (int i = 0; i < menu.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) menu.getChildAt(i);
            if (title.equals(((TextView) row.getChildAt(1)).getText().toString())) {
                row.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The current page is the only one attached, and it shows. */
    private Fragment shown() {
        Fragment current = main.getCurrentFragment();
        assertTrue(current.isVisible());
        // Equality with a one-element list means pages that were switched away from are no longer
        // in the fragment manager. MainActivity still keeps their instances, as the assertSame at
        // the end of the first test shows.
        assertEquals(Collections.singletonList(current), main.getSupportFragmentManager().getFragments());
        return current;
    }

    @Test
    public void drawerItemsAndLibraryButtonShowTheirPages() {
        String[] titles = {"Main", "Browser", "instagram.com", "tiktok.com", "facebook.com", "Face Watch", "Library"};
        Class<?>[] pages = {HomeFragment.class, SearchFragment.class, InstagramFragment.class, TikTokFragment.class,
                FacebookFragment.class, FacebookWatchFragment.class, DownloadMainFragment.class};
        ViewGroup menu = openMenu(drawer);
        // The menu must have exactly seven rows, in the order of titles.
        assertEquals(titles.length, menu.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            ViewGroup row = (ViewGroup) menu.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.getChildAt(1)).getText().toString());
            assertNotNull(((ImageView) row.getChildAt(0)).getDrawable());
        }
        // The drawer is closed here because each pick opens it again.
        drawer.closeDrawer();
        // Walking from Library back to Main means each pick leaves a different page than the one
        // before.
        for (int i = titles.length - 1; i >= 0; i--) {
            // The title is passed as the failure message, so a failing check names its row.
            assertEquals(titles[i], pages[i], pick(titles[i]).getClass());
        }
        Fragment instagram = pick("instagram.com");
        drawer.libraryButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof DownloadMainFragment);
        // Returning to Instagram gives back the same fragment instance, not a new one.
        assertSame(instagram, pick("instagram.com"));
    }

    @Test
    public void backWalksHistoryThenLibraryToPreviousThenMainThenCloses() {
        InstagramFragment instagram = (InstagramFragment) pick("instagram.com");
        WebView web = instagram.webView;
        // Two history entries let the WebView go back, so back should step through its history
        // instead of leaving the page.
        shadowOf(web).pushEntryToHistory("https://www.instagram.com/");
        shadowOf(web).pushEntryToHistory("https://www.instagram.com/p/abc/");
        main.onBackPressed();
        // Exactly one goBack is recorded, and the Instagram page stays current.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertSame(instagram, shown());

        drawer.libraryButton.performClick();
        ShadowLooper.idleMainLooper();
        // Back from Library returns to the page that was shown before it.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertSame(instagram, shown());
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back from a site page goes to Home, and the activity keeps running.
        assertTrue(shown() instanceof HomeFragment);
        assertFalse(main.isFinishing());
        // Back on Home finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
