/*
 * Main screen built around a swiping pager. Position 0 holds TempFragment, and other positions
 * hold a GramFragment given the url from the launch intent's "_url" extra. onCreate also hands
 * that URL to the inherited view model. It then picks the start page from the stored round count
 * and shows an intro sheet on early runs. Back presses go first to the GramFragment on screen, the
 * click handlers move the pager to fixed positions, and views are looked up once and cached by id.
 */
package app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.browser.tabs.TabbedActivity;
import app.browser.ui.DepthPageTransformer;
import app.browser.ui.MenuFragment;
import app.browser.ui.PhotoSheetFragment2;
import app.browser.ui.WebTabFragment;
import app.cache.AppSettings;
import app.download.DownloadViewModel;

import com.ellerel.downloadsdk.view.CustomViewPager;
import com.ellerel.downloadsdk.view.fragments.GramFragment;
import com.ellerel.topdownload.R;
import com.rallelor.face.fragments.TempFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class MainActivity2 extends TabbedActivity {

    public List<String> pages = CollectionsKt.listOf(new String[]{"", "home.php", "watch"});

    public final class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Counts the last index rather than the size. listOf("", "home.php", "watch") has last
            // index 2, so positions 0 and 1 exist.
            return CollectionsKt.getLastIndex(MainActivity2.this.pages);
        }

        @Override
        public Fragment getItem(int position) {
            MainActivity2 activity = MainActivity2.this;
            Fragment page;
            if (position == 0) {
                page = new TempFragment();
            } else {
                String pageUrl = activity.url;
                page = new GramFragment();
                Bundle arguments = new Bundle();
                arguments.putString("_url", pageUrl);
                page.setArguments(arguments);
            }
            // Saves the page in the inherited fragment field, which then refers to the page most
            // recently built here. url is read only when the page is built, so a later change does
            // not reach a page already created.
            activity.fragment = page;
            Fragment current = MainActivity2.this.fragment;
            return current == null ? new MenuFragment() : current;
        }
    }

    public MainPagerAdapter pagerAdapter;
    public String url;
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new MainPagerAdapter(fragmentManager);
        ViewPager container = (CustomViewPager) findCachedViewById(R.id.container);
        container.setAdapter(pagerAdapter);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String extraUrl = extras.getString("_url");
            if (extraUrl != null) {
                url = extraUrl;
                // viewModel is inherited and may be null, in which case the URL is only kept for
                // the pages.
                DownloadViewModel model = viewModel;
                if (model != null) {
                    model.loadUrl(extraUrl, this);
                }
            }
        }

        ((CustomViewPager) findCachedViewById(R.id.container)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // getItem builds a new fragment on each call and overwrites fragment, so the check
                // runs on that new instance. onBackPressed reaches the shown page through
                // instantiateItem instead.
                MainPagerAdapter adapter = MainActivity2.this.pagerAdapter;
                Fragment page = adapter != null ? adapter.getItem(position) : null;
                if (page instanceof WebTabFragment) {
                    ((WebTabFragment) page).reloadIfLoginPage();
                }
            }

            @Override
            public void onPageSelected(int position) {
                MainPagerAdapter adapter = MainActivity2.this.pagerAdapter;
                Fragment page = adapter != null ? adapter.getItem(position) : null;
                if (page instanceof WebTabFragment) {
                    ((WebTabFragment) page).reloadIfLoginPage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        ((CustomViewPager) findCachedViewById(R.id.container)).setPageTransformer(true, new DepthPageTransformer());

        // getRoundCount returns 0 when no AppSettings instance exists yet, which also counts as an
        // early run.
        long roundCount = AppSettings.getRoundCount();
        ViewPager pager = (CustomViewPager) findCachedViewById(R.id.container);
        // A count of 0 or 1 opens page 0 and shows the intro sheet. A count of 2 or more opens
        // page 1 without it.
        if (roundCount <= 1L) {
            pager.setCurrentItem(0, true);
            PhotoSheetFragment2 sheet = new PhotoSheetFragment2();
            Bundle arguments = new Bundle();
            arguments.putString("imageUrl", "https://help.example/view/intro/page1");
            sheet.setArguments(arguments);
            sheet.show(getSupportFragmentManager(), "s");
        } else {
            pager.setCurrentItem(1, true);
        }
    }

    @Override
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // Keys are boxed ints. A missing view is stored as null and read back as a miss, so it is
        // looked up again on the next call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void playUrl(String url, int count) {
        ConstraintLayout counterParent = (ConstraintLayout) findCachedViewById(R.id.counter_parent);
        // Visibility depends only on whether url is empty: "" hides the counter row (GONE), and
        // any other string shows it.
        counterParent.setVisibility(url.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Clears the inherited current URL before deciding how to go back.
        setCurrentUrl("");
        MainPagerAdapter adapter = pagerAdapter;
        if (adapter != null) {
            ViewPager container = (CustomViewPager) findCachedViewById(R.id.container);
            // instantiateItem returns the fragment the adapter already holds for the current
            // position, so back reaches the page on screen.
            Fragment page = (Fragment) adapter.instantiateItem(container, container.getCurrentItem());
            // Back is offered to the page first. The default back runs only when the page reports
            // true.
            if (page instanceof GramFragment) {
                if (((GramFragment) page).handleBackPress()) {
                    super.onBackPressed();
                }
            } else {
                ViewPager pager = (CustomViewPager) findCachedViewById(R.id.container);
                // Any other page, such as TempFragment at position 0, sends the pager to position
                // 1 instead of leaving.
                pager.setCurrentItem(1);
            }
        }
    }

    /**
     * Each call shows a new menu sheet under the tag "s".
     */
    public final void onMenuButton(View view) {
        new MenuFragment().show(getSupportFragmentManager(), "s");
    }

    /**
     * Position 1 is the first GramFragment page, the same page onCreate opens after early runs.
     */
    public final void home(View view) {
        ((CustomViewPager) findCachedViewById(R.id.container)).setCurrentItem(1, true);
    }

    public final void message(View view) {
        ((CustomViewPager) findCachedViewById(R.id.container)).setCurrentItem(3, true);
    }

    public final void photos(View view) {
        ((CustomViewPager) findCachedViewById(R.id.container)).setCurrentItem(0, true);
    }
}
