/*
 * Robolectric tests for the menu sheet of TabbedActivity2. Setup saves a text size of 40 under the
 * "data" preferences, launches the activity through TabbedActivity2Test.launch and taps the first
 * view whose text matches "Menu", so each test starts with the sheet committed under the fragment
 * tag "s". The slider test drags the FluidSlider and follows the new size into the saved
 * preference, the DownloadViewModel counter and the text zoom of each web tab that has a view. The
 * second test registers fake handlers in the shadow package manager one at a time, to see which
 * intent the rate and feedback buttons start at each step.
 */
package app.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.lifecycle.ViewModelProvider;

import app.browser.tabs.TabbedActivity2;
import app.browser.tabs.TabbedActivity2Test;
import app.cache.AppSettings;
import app.download.DownloadViewModel;
import com.ellerel.topdownload.R;
import com.ramotion.fluidslider.FluidSlider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;

/** The menu sheet opened by the menu button of the tab activity. */
@RunWith(RobolectricTestRunner.class)
public class MenuSheetTest {

    private TabbedActivity2 activity;

    @Before
    public void openMenu() {
        // Clears the static settings instance before the preference is written and the activity is
        // launched, so no instance from an earlier test carries over into this one.
        AppSettings.instance = null;
        // commit() writes synchronously, so the size of 40 is in place before the activity reads
        // its settings during launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
                .edit().putInt("textSize", 40).commit();
        activity = TabbedActivity2Test.launch();
        ArrayList<View> menu = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(menu, "Menu", View.FIND_VIEWS_WITH_TEXT);
        menu.get(0).performClick();
        // The click commits the sheet's fragment transaction through the main looper, so it must
        // be idled before sheetView can find the fragment under tag "s".
        ShadowLooper.idleMainLooper();
    }

    private View sheetView(int id) {
        // requireView throws if the sheet has no view yet, which is why setup idles the looper
        // after the click.
        return ((MenuFragment) activity.getSupportFragmentManager().findFragmentByTag("s")).requireView().findViewById(id);
    }

    @Test
    public void sliderStartsAtSavedSizeAndADragSetsTheTextZoom() {
        FluidSlider slider = (FluidSlider) sheetView(R.id.fluidSlider);
        // The saved size of 40 is expected to show as slider position 0.4, so here the position is
        // the size divided by 100.
        assertEquals(0.4f, slider.getPosition(), 0.0001f);
        // The 48 px knob is centred under the finger: this x puts it at 0.365 of the track.
        float x = 24 + 0.365f * (slider.getWidth() - 48);
        long t = SystemClock.uptimeMillis();
        // The down and move events use arbitrary x values and only start the drag. The size
        // checked below is taken from where the finger lifts.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 90, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 20, 0));
        ShadowLooper.idleMainLooper();

        // AppSettings.instance was rebuilt during launch, so its prefs now hold the value the drag
        // saved: position 0.365 is expected to become size 36.
        assertEquals(36, AppSettings.instance.prefs.getInt("textSize", -1));
        // The same 36 must reach the counter of the activity-scoped DownloadViewModel, which is
        // shared with whatever else observes it.
        assertEquals(Integer.valueOf(36), new ViewModelProvider(activity).get(DownloadViewModel.class).counter.getValue());
        // Counts only web tabs that currently have a view, because a tab fragment without a view
        // has no WebView to check.
        int tabs = 0;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebTabFragment && f.getView() != null) {
                tabs++;
                // With a size of 36 each tab's text zoom is expected to be 72, twice the saved
                // size.
                assertEquals(72, ((WebView) f.requireView().findViewById(R.id.web)).getSettings().getTextZoom());
            }
        }
        // Two web tabs with views are expected after launch. A count of zero would otherwise let
        // the loop above pass without checking anything.
        assertEquals(2, tabs);
    }

    /**
     * Registers a fake activity, test.<name>.Main, with a filter for the given action, the DEFAULT
     * category and the data scheme. Implicit intents can then resolve to it.
     * addActivityIfNotPresent lets the same name be installed twice without error.
     */
    private static void install(ShadowPackageManager pm, String name, String action, String scheme) {
        ComponentName app = new ComponentName("test." + name, "test." + name + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addActivityIfNotPresent(app);
        pm.addIntentFilterForActivity(app, filter);
    }

    @Test
    public void rateUsPrefersTheStoreAppAndFeedbackNeedsAMailApp() {
        // With activity checking on, Robolectric treats an intent that no installed activity
        // resolves as not started. The buttons must therefore find a handler first, and a missing
        // handler shows up as a null next-started activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // A browser for https is installed first, so the web fallback of the rate button resolves
        // before any store app exists.
        install(pm, "browser", Intent.ACTION_VIEW, "https");
        String pkg = activity.getPackageName();

        // With no market handler installed yet, the rate button falls back to the https store page
        // for this package.
        sheetView(R.id.rate_us).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg,
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Once a market-scheme handler is installed, the same button switches to the market URI.
        install(pm, "store", Intent.ACTION_VIEW, "market");
        sheetView(R.id.rate_us).performClick();
        assertEquals("market://details?id=" + pkg, shadowOf(activity).getNextStartedActivity().getDataString());

        sheetView(R.id.rate_us2).performClick();
        // No SENDTO handler for mailto exists yet, so the feedback button starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        install(pm, "mail", Intent.ACTION_SENDTO, "mailto");
        sheetView(R.id.rate_us2).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The feedback intent carries the address as a mailto data URI rather than as an extra.
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
    }
}
