/*
 * Checks two things. First, HelpActivity's ViewPager shows three steps, each with its background
 * colour, image, title and text, and the fab appears only on the last step; clicking the fab
 * finishes the activity. Second, the help row at the end of the Temp grid opens help. tempPage
 * searches the fragment managers depth first for the Temp page, and clickHelpRow clicks the grid's
 * last child. In MainActivity2 the row opens a PhotoSheetFragment2 tagged "s", and in MainActivity
 * it starts HelpActivity.
 */
package com.ellerel.topdownload.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.browser.ui.HelpViewHolder;
import app.browser.ui.PhotoSheetFragment2;
import app.cache.AppSettings;
import app.ui.main.MainActivity2;
import com.ellerel.topdownload.MainActivity;
import com.ellerel.topdownload.R;
import com.rallelor.face.fragments.TempFragment;
import com.shrikanthravi.customnavigationdrawer2.widget.SNavigationDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The help screen and the help rows of the grids. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpScreenPagesThroughThreeStepsWithTheFabOnTheLast() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = help.findViewById(R.id.container);
        View fab = help.findViewById(R.id.fab);
        String[] colours = {"#00BCD4", "#03A9F4", "#00BCD4"};
        int[] images = {R.drawable.ic_welcome_orange, R.drawable.ic_welcome_blue, R.drawable.ic_welcome_red};
        int[] titles = {R.string.welcome_step_1, R.string.welcome_step_2, R.string.welcome_step_3};
        int[] texts = {R.string.welcome_desc_1, R.string.welcome_desc_2, R.string.welcome_desc_3};
        // The pages are visited as 0, 1, 2 and then 1 again, so the fab is also checked to hide
        // after leaving the last step.
        for (int page : new int[]{0, 1, 2, 1}) {
            pager.setCurrentItem(page, false);
            // One second of looper time lets the pager create the page's fragment and finish the
            // switch.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View view = help.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.container + ":" + page).requireView();
            assertEquals(Color.parseColor(colours[page]), ((ColorDrawable) view.findViewById(R.id.back_fr).getBackground()).getColor());
            // ShadowDrawable records the resource id a drawable was loaded from, which identifies
            // the image.
            assertEquals(images[page], shadowOf(((ImageView) view.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
            assertEquals(help.getString(titles[page]), ((TextView) view.findViewById(R.id.title)).getText().toString());
            assertEquals(help.getString(texts[page]), ((TextView) view.findViewById(R.id.text1)).getText().toString());
            assertEquals(page == 2 ? View.VISIBLE : View.GONE, fab.getVisibility());
        }
        fab.performClick();
        assertTrue(help.isFinishing());
    }

    private static TempFragment tempPage(FragmentManager manager) {
        // The search is depth first through each fragment and its children. It returns the first
        // TempFragment that has a view, or null if there is none.
        for (Fragment f : manager.getFragments()) {
            if (f instanceof TempFragment && f.getView() != null) return (TempFragment) f;
            // Only added fragments are searched, because asking a fragment that is not attached
            // for its child manager throws IllegalStateException.
            TempFragment inner = f.isAdded() ? tempPage(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static TempFragment clickHelpRow(FragmentActivity activity) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TempFragment temp = tempPage(activity.getSupportFragmentManager());
        RecyclerView grid = temp.requireView().findViewById(R.id.listem);
        // Clicks the last child view the grid has laid out, which these tests take to be the help
        // row.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return temp;
    }

    private static void assertSheet(Fragment sheet, String page) {
        assertTrue(sheet instanceof PhotoSheetFragment2);
        assertEquals(page, shadowOf((WebView) sheet.requireView().findViewById(R.id.web)).getLastLoadedUrl());
        // A width of -1 is MATCH_PARENT, so the sheet's window spans the full width.
        assertEquals(-1, ((PhotoSheetFragment2) sheet).requireDialog().getWindow().getAttributes().width);
    }

    @Test
    public void helpRowOpensTheHelpSheetOrInMainTheHelpScreen() {
        // Without MainActivity's handler, the pager's Temp page opens the help sheet; the first
        // launch also shows the intro sheet, the second does not.
        AppSettings.instance = null;
        // The click handler is static. Clearing it removes any handler that a MainActivity from an
        // earlier test installed, so the help row falls back to the sheet.
        HelpViewHolder.onItemClick = null;
        MainActivity2 first = Robolectric.buildActivity(MainActivity2.class).setup().get();
        TempFragment temp = clickHelpRow(first);
        // On a first launch there are two sheets tagged "s": the intro sheet in the activity's
        // manager and the help sheet in the Temp page's child manager.
        assertSheet(first.getSupportFragmentManager().findFragmentByTag("s"), "https://help.example/view/intro/page1");
        assertSheet(temp.getChildFragmentManager().findFragmentByTag("s"), "https://help.example/view/page1");
        // Built in the same test, this counts as a second launch, so no intro sheet appears.
        MainActivity2 second = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(second.getSupportFragmentManager().findFragmentByTag("s"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SNavigationDrawer) main.findViewById(R.id.navigationDrawer)).libraryButton.performClick();
        // MainActivity's Library hosts the Temp page, and there the help row starts HelpActivity
        // instead of opening a sheet.
        clickHelpRow(main);
        assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
