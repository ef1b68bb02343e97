/*
 * Base class for fragments that host a WebView. A subclass supplies the layout and an optional
 * WebViewClient, then calls setupWebView. That call sets up the settings and a progress hook, then
 * loads a URL handed over through UrlHolder, or falls back to onPageRefresh. Once a page passes 85
 * percent and its URL differs from currentUrl, it goes to onLoadProgress. Links that arrive
 * through urlCallback go to the activity-scoped DownloadViewModel via submitUrl. Views found
 * through findCachedView are held until onDestroyView clears them.
 */
package app.browse.pages

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.browse.UrlHolder
import app.browser.tabs.TabCallbacks
import app.download.DownloadViewModel
import com.ellerel.topdownload.MainActivity
import com.ellerel.topdownload.R
import com.shrikanthravi.customnavigationdrawer2.widget.SNavigationDrawer

abstract class BaseWebFragment : Fragment() {
    @JvmField
    var webView: WebView? = null
    var viewModel: DownloadViewModel? = null
    @JvmField
    var currentUrl: String = ""
    /**
     * Created on first use in findCachedView and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View>? = null
    abstract fun createWebViewClient(webView: WebView): WebViewClient?
    abstract val layoutId: Int

    companion object {
        const val INITIAL_VALUE = 0
    }


    fun setupWebView(webView: WebView) {
        // Pull-to-refresh is wired only for the face_fragment layout, and requireView throws if
        // setupWebView runs before the view exists.
        if (layoutId == R.layout.face_fragment) {
            val refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh)
            refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    onPageRefresh(webView)
                    // The spinner is cleared after 1000 ms whatever the page state; the view is
                    // looked up again because the fragment's view may be gone by then.
                    Handler().postDelayed({
                        val refresh = view?.findViewById<SwipeRefreshLayout>(R.id.refresh)
                        refresh?.setRefreshing(false)
                    }, 1000)
                }
            })
        }

        // Stored before the clients are set so that loadPendingUrl, at the end of this method, can
        // reach it.
        this.webView = webView
        val webviewSettings = webView.settings
        webviewSettings?.apply {
            setJavaScriptEnabled(true)
            setAllowContentAccess(true)
            setAllowContentAccess(true)
            setDomStorageEnabled(true)
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            // Renders text at 48 percent of its normal size.
            setTextZoom(48)
            mediaPlaybackRequiresUserGesture = true
        }
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                val url = view?.getUrl()


                if (view != null && url != null) {
                    // For example, progress 90 on a URL while currentUrl is empty calls
                    // onLoadProgress, and progress 80 does not; every update above 85 for the same
                    // URL fires again unless currentUrl is set to it.
                    if (newProgress > 85 && currentUrl != url) {
                        onLoadProgress(view, newProgress, url)
                    }
                }

            }


        })
        // A null client leaves the WebView's default handling in place.
        val webViewClient = createWebViewClient(webView)
        if (webViewClient != null) {

            webView.setWebViewClient(webViewClient)

        }

        loadPendingUrl()

    }

    /**
     * The pending URL is used only once: it is cleared after loading so a later call refreshes the
     * page instead of reloading it.
     */
    fun loadPendingUrl(){
        val pendingUrl = UrlHolder.currentUrl
        if (pendingUrl != null) {
            webView?.loadUrl(pendingUrl)
            UrlHolder.currentUrl = null
        }else{
            webView?.let {
                onPageRefresh(it)
            }
        }
    }
    /**
     * Empty hooks; subclasses override them to load or react to pages.
     */
    open fun onPageRefresh(webView: WebView){

    }

     open fun onLoadProgress(view: WebView, newProgress: Int, url: String){

    }

    fun updateTitle(value: String) {
        var value = value.replace("https://", "").replace("www.", "")
        if (value.length > 80) value = "${value.take(80)}..."

        (getActivity() as MainActivity).findViewById<SNavigationDrawer>(R.id.navigationDrawer)
            .setAppbarTitleTV(value)
    }

    /**
     * Looks the view up in this fragment's view once and keeps it until clearCache. Nothing is
     * stored while the view is null, so a later call retries.
     */
    open fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        var found = cache[id]
        if (found == null) {
            // If the fragment has no view, null is returned and nothing is cached.
            found = view?.findViewById<View>(id) ?: return null
            cache[id] = found
        }
        return found
    }

    open fun clearCache() {
        viewCache?.clear()
    }

    /**
     * Clearing here keeps the cache from holding views of a destroyed hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Showing the fragment requires the host activity to implement TabCallbacks, or the cast
     * throws.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        // The WebView is paused and resumed along with the fragment's visibility.
        if (hidden) {
            webView?.onPause()
        } else {
            webView?.onResume()
            (getActivity() as TabCallbacks).onPageOpened()

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so every fragment in the same activity shares one
        // DownloadViewModel.
        viewModel = ViewModelProvider(requireActivity()).get(DownloadViewModel::class.java)
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(layoutId, container, false)
    }



    /**
     * Does nothing while viewModel is null, that is, before onCreate.
     */
    fun submitUrl(url:String){
        viewModel?.loadUrl(url.trim(), requireActivity())
    }

    fun setCurrentUrl(url: String) {
        this.currentUrl = url
    }

    // Splits the received script result into links and submits each usable one
    @JvmField
    val urlCallback = object : ValueCallback<String?> {
        // Pieces shorter than 10 characters or containing any of the listed markers are skipped;
        // each remaining piece has every double-quote removed, so "\"abcdefghij\"" is submitted as
        // abcdefghij.
        override fun onReceiveValue(value: String?) {
            value?.let {
                val array = it.split("?a??")
                for(element in array){
                    if(element.contains("p111")) continue
                    if(element.length < 10) continue
                    if(element.contains("p120")) continue
                    if(element.contains("p240")) continue
                    if(element.contains("p160")) continue
                    if(element.contains("p111")) continue
                    submitUrl(element.replace("\"", ""))

                }
            }

        }
    }

}
