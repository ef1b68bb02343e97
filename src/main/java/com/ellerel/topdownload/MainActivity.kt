/*
 * Hosts the app's pages (home, search, several site browsers and the download library) in one
 * frame layout, switching between them from a navigation drawer. At launch it starts MyService,
 * picks a first page from a "_url" extra or a shared text link, and records drawer picks in one
 * shared variable that is applied only when the drawer closes. showFragment is the single path for
 * every page switch: it keeps one instance per page class, detaches the others and tracks the
 * current and previous page. onBackPressed walks web history first, then page history. Delayed
 * tasks open help on first run and measure the counter fly animation.
 */
package com.ellerel.topdownload

import android.os.Bundle
import android.os.Handler
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.browse.UrlHolder
import app.browse.pages.BaseBrowserFragment
import app.browse.pages.BaseWebFragment
import app.browse.pages.FacebookFragment
import app.browse.pages.FacebookWatchFragment
import app.browse.pages.HomeFragment
import app.browse.pages.InstagramFragment
import app.browse.pages.SearchFragment
import app.browse.pages.TikTokFragment
import app.browser.tabs.PlaybackSettings
import app.browser.tabs.TabbedActivity
import app.browser.ui.DownloadMainFragment
import app.browser.ui.HelpViewHolder
import app.resources.deleteCache
import app.cache.AppSettings
import com.ellerel.downloadsdk.services.MyService
import com.ellerel.downloadsdk.view.SlideLayout
import com.ellerel.topdownload.view.HelpActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.shrikanthravi.customnavigationdrawer2.data.MenuItem
import com.shrikanthravi.customnavigationdrawer2.widget.SNavigationDrawer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Arrays

class MainActivity : TabbedActivity(), SlideLayout.OnSlideListener, AdapterView.OnItemClickListener {

    /**
     * Set only by showFragment; previousFragment holds the page shown before it, which
     * onBackPressed uses to leave the library page.
     */
    var currentFragment: Fragment? = null
    var previousFragment: Fragment? = null
    // The pages made so far, by class: a detached page is no longer among the manager's fragments.
    private val pages = HashMap<Class<out Fragment>, Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MobileAds.initialize(this, EmptyAdListener)
        setContentView(R.layout.activity_main)

        // Must be set before the first-run task posted below, since that task calls this lambda.
        HelpViewHolder.onItemClick = {
            it.context.startActivity(Intent(it.context, HelpActivity::class.java))
        }

        // Only when the round count is exactly 1: after 300 ms, task mode 0 runs this help action
        // with the frame layout as the view, which opens HelpActivity.
        if (AppSettings.getRoundCount() == 1L) {
            Handler().postDelayed(DelayedTask(0, this), 300)
        }

        FirebaseAnalytics.getInstance(this)

        //TEST DEVICE
        val requestDeviceIds = ArrayList<String>()
        val testDeviceIds = Arrays.asList("YOUR_TEST_DEVICE_ID")
        requestDeviceIds.clear()
        requestDeviceIds.addAll(testDeviceIds)

        val navigationDrawer = findViewById<SNavigationDrawer>(R.id.navigationDrawer)

        playerView = navigationDrawer.playerControlView
        val currentActivityClass = MyService.activityClass
        // Set before the start intent is sent, so the service has this activity class when it
        // handles "start".
        MyService.activityClass = MainActivity::class.java
        val serviceIntent = Intent(this, MyService::class.java)
        MyService.running = true
        serviceIntent.action = "start"
        startService(serviceIntent)

        com.google.android.gms.cast.framework.CastButtonFactory.setUpMediaRouteButton(applicationContext, navigationDrawer.castButton)

        var selectedClass: Class<out Fragment> = HomeFragment::class.java

        val menuItemList = listOf(
                MenuItem("Main", R.drawable.bg_button),
                MenuItem("Browser", R.drawable.bg_button),
                MenuItem("instagram.com", R.drawable.ic_instagram_sketched),
                MenuItem("tiktok.com", R.drawable.ic_tiktok_logo),
                MenuItem("facebook.com", R.drawable.ic_facebook),
                MenuItem("Face Watch", R.drawable.ic_facebook),
                MenuItem("Library", R.drawable.ic_library)
        )
        // Mode 1 reads screen positions of two counter views a second after creation, then hides
        // one of them.
        Handler().postDelayed(DelayedTask(1, this), 1000)
        navigationDrawer.libraryButton.setOnClickListener {
            showFragment(DownloadMainFragment::class.java)
        }
        navigationDrawer.setMenuItemList(menuItemList)
        navigationDrawer.setOnMenuItemClickListener(object : SNavigationDrawer.OnMenuItemClickListener {
            override fun onMenuItemClicked(position: Int) {
                // Indices follow the order of menuItemList; index 6 ("Library") and anything
                // beyond it fall to DownloadMainFragment. This only records the choice; the switch
                // happens in the drawer's onDrawerClosed callback.
                selectedClass = when (position) {
                    0 -> HomeFragment::class.java
                    1 -> SearchFragment::class.java
                    2 -> InstagramFragment::class.java
                    3 -> TikTokFragment::class.java
                    4 -> FacebookFragment::class.java
                    5 -> FacebookWatchFragment::class.java
                    else -> DownloadMainFragment::class.java
                }
            }
        })
        // The running flag goes back to false once the start intent is sent and is raised again
        // only when the launch intent has a "_url" extra.
        MyService.running = false
        intent.extras?.apply {
            val url = getString("_url")
            url?.run {
                MyService.running = true
                UrlHolder.currentUrl = url
                showFragment(InstagramFragment::class.java)
                selectedClass = DownloadMainFragment::class.java
            }
        }

        // Links are matched by substring in this order and the first hit wins: a link holding both
        // "facebook" and "tiktok" opens FacebookFragment. With no hit the link is still stored,
        // but the page stays Home, or the library if a "_url" extra was set.
        if (Intent.ACTION_SEND == intent.action && intent.type == "text/plain") {
            intent.getStringExtra(Intent.EXTRA_TEXT)?.let { url ->
                UrlHolder.currentUrl = url
                when {
                    url.contains("instag") -> {
                        selectedClass = InstagramFragment::class.java
                    }
                    url.contains("facebook") -> {
                        selectedClass = FacebookFragment::class.java
                    }
                    url.contains("tiktok") -> {
                        selectedClass = TikTokFragment::class.java
                    }
                }

            }
        }
        showFragment(selectedClass)
        navigationDrawer.setDrawerListener(object : SNavigationDrawer.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerOpening() {
            }

            override fun onDrawerClosing() {
            }

            override fun onDrawerOpened() {
            }

            override fun onDrawerClosed() {
                // Closing the drawer without picking a different page leaves the visible page
                // untouched.
                if (selectedClass != currentFragment?.javaClass) {
                    showFragment(selectedClass)
                }
            }
        })
    }

    object EmptyAdListener : OnInitializationCompleteListener {
        override fun onInitializationComplete(status: InitializationStatus?) {
        }
    }

    /**
     * Detached pages drop out of supportFragmentManager.fragments, so a page of the wanted class
     * is looked up there first and then in pages. Every other page still attached is detached in
     * its own transaction. If several fragments share the wanted class, the last one listed wins.
     */
    fun showFragment(fragmentClass: Class<out Fragment>) {
        val itemList = ArrayList<Fragment>()
        var result: Fragment? = null

        for (fragment in supportFragmentManager.fragments) {
            if (fragment?.javaClass == fragmentClass) {
                result = fragment
            } else {
                if (fragment != null && !fragment.isDetached) {
                    itemList.add(fragment)
                }
            }
        }

        result = result ?: pages[fragmentClass]
        if (result == null) {
            // Needs a public no-argument constructor; reflection errors propagate to the caller.
            result = fragmentClass.newInstance()
        }
        pages[fragmentClass] = result!!

        for (item in itemList) {
            val ft = supportFragmentManager.beginTransaction()
            ft.detach(item)
            ft.commit()
        }

        // A page the manager already knows is re-attached instead of added a second time; the
        // current page is detached in the same transaction unless it is already detached.
        if (result.isAdded || result.isDetached) {
            val current = currentFragment
            val ft = supportFragmentManager.beginTransaction()
            if (current != null && !current.isDetached) {
                ft.detach(current)
            }
            ft.attach(result)
            ft.commitAllowingStateLoss()
        } else {
            val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            // The back-stack entry is named by the page's hash code.
            fragmentTransaction.addToBackStack("" + result.hashCode())
            fragmentTransaction.add(R.id.frameLayout, result, null)
            fragmentTransaction.commit()
        }
        previousFragment = currentFragment
        currentFragment = result
        onPageOpened()
    }

    /**
     * Each press goes back one step in the current browser page's web history while it has any;
     * only then does it switch pages.
     */
    override fun onBackPressed() {
        val fr = currentFragment

        if (fr is BaseBrowserFragment) {
            if (fr.webView?.canGoBack() == true) {
                fr.webView?.goBack()
                return
            }
        }

        // From the library, Back returns to the page before it; Home closes the activity; every
        // other page goes to Home. Example: Home, then Library, then Back shows Home again.
        val topFragmentClass = if (fr is DownloadMainFragment && previousFragment != null && previousFragment != fr) {
            previousFragment?.javaClass ?: return
        } else if (fr is HomeFragment) {
            finish()
            return
        } else {
            HomeFragment::class.java
        }
        showFragment(topFragmentClass)
    }


    /**
     * Nested, not inner, so the activity is passed in explicitly as host. Only modes 0 and 1 are
     * handled; any other mode throws.
     */
    private class DelayedTask(private val mode: Int, private val host: MainActivity) : Runnable {
        override fun run() {
            when (mode) {
                0 -> {
                    HelpViewHolder.onItemClick?.let { action ->
                        action(host.findViewById(R.id.frameLayout))
                    }
                }
                1 -> {
                    val positions = IntArray(2)
                    host.findViewById<SNavigationDrawer>(R.id.navigationDrawer).counterTv.getLocationOnScreen(positions)
                    val counterPositions = IntArray(2)
                    host.findViewById<AppCompatTextView>(R.id.i_counter2).getLocationOnScreen(counterPositions)
                    // The offset is the drawer counter's screen position minus i_counter2's:
                    // counter at (900, 60) and i_counter2 at (500, 1200) give (400, -1140).
                    PlaybackSettings.Constants.flyOffsetX = positions[0] - counterPositions[0]
                    PlaybackSettings.Constants.flyOffsetY = positions[1] - counterPositions[1]
                    host.setCurrentFlyView(host.findViewById(R.id.i_counter2))
                    host.findViewById<AppCompatTextView>(R.id.i_counter2).visibility = View.GONE
                }
                else -> throw NullPointerException()
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    /**
     * Only the "_url" extra is handled here; a shared text intent arriving at a running activity
     * changes nothing.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val url = intent?.extras?.getString("_url")
        if (url != null) {
            UrlHolder.currentUrl = url
            (currentFragment as? BaseWebFragment)?.loadPendingUrl()

        }
    }

    override fun onPositionChanged(view: View, x: Int, y: Int) {
    }

    override fun onSlide(view: View, offsetX: Float, offsetY: Float, state: Int) {
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause in a new scope not tied to the activity's lifecycle, so clearing can
        // continue after the activity is gone.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                deleteCache(applicationContext)
            } catch (e: java.lang.Exception) {
                // failures while clearing the cache are ignored
            }
        }
    }

    override fun playUrl(url: String, count: Int) {
        super.playUrl(url, count)
        // A count of 0 leaves the drawer counter's text as it was; other counts are written one
        // second later.
        if (count != 0) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    findViewById<SNavigationDrawer>(R.id.navigationDrawer).counterTv.text = "" + count
                }
            }, 1000)
        }
    }
}
