/*
 * Runs the tabbed browser screen as a ViewPager. Its first page is the download screen and each
 * later page is a web tab, one per tabPaths entry. Bottom buttons jump to fixed pages. Swiping to
 * another page schedules a check that reloads a web tab showing a login page. The back key walks
 * the current tab's history before leaving. lastView tracks the activated button so only one stays
 * highlighted.
 */
package app.browser.tabs

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.browser.ui.DepthPageTransformer
import app.browser.ui.DownloadMainFragment
import app.browser.ui.MenuFragment
import app.browser.ui.WebTabFragment
import com.ellerel.downloadsdk.view.CustomWebView
import com.ellerel.topdownload.R
import com.google.android.gms.ads.MobileAds
import kotlinx.android.synthetic.main.activity_tabbed.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TabbedActivity2 : TabbedActivity() {


    override fun onBackPressed() {
        // Clearing the stored URL makes the next progress callback count as a new page and
        // schedule another link scan.
        currentUrl = ""
        if (pagerAdapter == null)
            return
        var fragment: Fragment = pagerAdapter!!.instantiateItem(container, container.currentItem) as Fragment
        if (fragment is WebTabFragment) {
            val webView: CustomWebView? =
                fragment.view?.findViewById(R.id.web)


            if (webView != null && webView.canGoBack())
                webView.goBack()
            else
                super.onBackPressed()

        } else {
            // Outside a web tab, back returns to page 1 instead of closing the activity.
            container.currentItem = 1
        }
    }


    override fun playUrl(url: String, requestCode: Int) {
        super.playUrl(url, requestCode)
        if (url.isEmpty()) {
            counter_parent.visibility = View.GONE
        } else {
            // A non-empty URL shows the counter with the request code as its text; for example,
            // code 3 displays "3".
            counter_parent.visibility = View.VISIBLE
            i_counter.text = requestCode.toString()
        }
    }

    private var lastView: View? = null
    fun setLastView(lastView: View?) {
        this.lastView = lastView
    }

    fun setSelectedTab(view: View) {
        // Deactivating the previous view before activating the new one keeps exactly one button
        // highlighted.
        lastView?.isActivated = false
        view.isActivated = true
        lastView = view
    }

    inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        // One page per tab path
        override fun getCount(): Int {
            return tabPaths.size
        }

        override fun getItem(position: Int): Fragment {
            // Position 0 is the download screen. Positions 1 to 7 become WebTabFragments that get
            // their tabPaths entry under "param1"; for example, position 3 gets "messages".
            fragment = if (position == 0)
                DownloadMainFragment()
            else {
                val url = tabPaths[position]
                WebTabFragment().apply {
                    setArguments(Bundle().apply {
                        putString("param1", url)
                    })
                }
            }
            return this@TabbedActivity2.fragment ?: MenuFragment()
        }
    }

    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * The first entry is empty because page 0 is not a web tab. The list's size of 8 sets the page
     * count.
     */
    private var tabPaths = listOf("", "home.php", "watch", "messages", "profile", "notifications", "marketplace", "bookmarks")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tabbed)
        pagerAdapter = TabPagerAdapter(supportFragmentManager)
        container.adapter = pagerAdapter
        // Starts at 1 to match the page selected below, so the first scroll callbacks on page 1
        // schedule no check.
        var current = 1
        // Library initialization with a no-op completion callback
        MobileAds.initialize(this, EmptyCallback.instance)
        container.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageSelected(position: Int) = Unit
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // onPageScrolled fires many times per swipe. Comparing against current limits it
                // to one scheduled check per position change.
                if (current != position) {
                    current = position
                    GlobalScope.launch {
                        delay(500)
                        // The tag is the one FragmentPagerAdapter gives its fragments, so only an
                        // already created web tab is found. After the 500 ms wait, the check runs
                        // on the UI thread.
                        runOnUiThread { (supportFragmentManager.findFragmentByTag("android:switcher:${container.id}:$position") as? WebTabFragment)?.reloadIfLoginPage() }
                    }
                }
            }
        })
        container.setPageTransformer(true, DepthPageTransformer())
        container.setCurrentItem(1, true)
    }

    fun onMenuButton(view: View) {
        setSelectedTab(view)
        MenuFragment().show(supportFragmentManager, "s")
    }

    fun home(view: View) {
        setSelectedTab(view)
        container.setCurrentItem(1, true)
    }


    fun message(view: View) {
        setSelectedTab(view)
        // Index 3 is the "messages" entry in tabPaths.
        container.setCurrentItem(3, true)
    }

    fun photos(view: View) {
        setSelectedTab(view)
        // Page 0 is the download screen rather than a web tab.
        container.setCurrentItem(0, true)
    }

}
