/*
 * Loads a page in a WebView that lives as long as the model, and collects the media links the page
 * fetches. Every URL passes through shouldCapture, both the page's own URL and each resource it
 * loads. shouldCapture drops filtered and already-seen links, records video and image links into
 * items and latestItem, and reports whether the URL was handled. loadUrl loads a page only when
 * shouldCapture returns false, and onCleared destroys the WebView.
 */
package app.download;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.LiveData;

import app.resources.GeneralUtilsKt;

import com.ellerel.downloadsdk.services.MyService;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.LinkedHashSet;
import java.util.Set;

public final class DownloadViewModel extends ViewModel {
    public MutableLiveData<DataItem> latestItem;

    public String currentUrl;

    /**
     * Keeps insertion order and matches entries by link through DataItem.equals, so each link is
     * stored at most once.
     */
    public final Set<DataItem> items;

    public MutableLiveData<Integer> counter;

    public WebView webView;

    public DownloadViewModel() {
        MutableLiveData<DataItem> latest = new MutableLiveData<>();
        // Placeholder with an empty link and a time of -1, so observers have a value before the
        // first capture.
        latest.setValue(new DataItem("", -1L));
        latestItem = latest;
        items = new LinkedHashSet<>();
        MutableLiveData<Integer> count = new MutableLiveData<>();
        count.setValue(25);
        counter = count;
        currentUrl = "";
    }

    public final void loadUrl(String pageUrl, Activity activity) {
        // A page URL that is filtered, already seen or a media link is never loaded. For example,
        // "a/b.jpg" is recorded and the call ends here.
        if (shouldCapture(pageUrl, null)) return;
        // The first call creates the WebView on the application context, as this model outlives
        // the activity.
        if (webView == null) {
            if (pageUrl.equals(currentUrl)) return;
            WebView view = new WebView(activity.getApplicationContext());
            view.loadUrl(pageUrl);
            view.setWebChromeClient(new WebChromeClient());
            WebSettings settings = view.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setAllowContentAccess(true);
            settings.setDomStorageEnabled(true);
            view.setWebViewClient(new WebViewClient() {

                @Override
                public void onLoadResource(WebView view, String url) {
                    if (url != null) {
                        // Checks every resource the page requests, so media links are captured as
                        // the page fetches them.
                        shouldCapture(url, view);
                    }
                }
            });
            webView = view;
            currentUrl = pageUrl;
        } else if (!pageUrl.equals(currentUrl)) {
            WebView view = webView;
            if (view != null) {
                view.loadUrl(pageUrl);
            }
            WebView resumed = webView;
            if (resumed != null) {
                resumed.onResume();
            }
            currentUrl = pageUrl;
        }
    }

    @Override
    protected void onCleared() {
        if (webView != null) {
            webView.destroy();
        }
    }

    public final void recordItem(String item) {
        DataItem dataItem = new DataItem(item, System.currentTimeMillis());
        // Posts the item to the main thread.
        // Only the first write since the last delivery schedules a runnable. Writes made before it
        // runs just replace the pending value, so observers may see only the newest item.
        latestItem.postValue(dataItem);
        System.out.println("\u00e7\u015fl\u015fl\u015f\u00e7 " + dataItem);
        items.add(dataItem);
    }

    public final boolean shouldCapture(String url, WebView view) {
        // Each filter returns true, so the URL counts as handled and is neither recorded nor
        // loaded.
        if (url.contains("static")) return true;
        if (url.isEmpty()) return true;
        if (url.contains("null")) return true;
        if (url.contains("gif?c")) return true;
        if (url.contains("/s150x150")) return true;

        DataItem item = new DataItem(url, 0L);
        if (items.contains(item)) return true;

        if (GeneralUtilsKt.isVideoUrl(url)) {
            recordItem(url);
            if (MyService.running && view != null) {
                // Needs a view, and loadUrl passes null, so only resource loads inside the page
                // can pause the WebView, and only while the service runs.
                view.onPause();
            }
            return true;

        } else if (url.contains(".jpg") || url.contains("?png")) {
            recordItem(url);
        } else {
            // This is the only branch that returns false, which lets loadUrl go on to load the
            // URL.
            return false;
        }
        return true;
    }
}
