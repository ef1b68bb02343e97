package app.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.browser.tabs.TabbedActivity;
import app.browser.tabs.TabbedActivity2;
import app.cache.AppSettings;

import com.ellerel.downloadsdk.view.CustomWebView;
import com.ellerel.downloadsdk.view.activities.VideoFullScreen;

import java.util.HashMap;

public final class WebTabFragment extends BrowserFragment {

    /**
     * Created lazily and kept apart from any base-class map; it also stores null for ids that were
     * not found.
     */
    public HashMap viewCache2;

    /**
     * Same memoising as the base lookup, but it keeps its own map, so both clearViewCache and
     * onDestroyView must clear viewCache2.
     */
    @Override
    public View findCachedView(int id) {
        if (this.viewCache2 == null) {
            this.viewCache2 = new HashMap();
        }
        View view = (View) this.viewCache2.get(Integer.valueOf(id));
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache2.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Empties only this class's map, so the next lookup searches getView() again.
     */
    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache2;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * The superclass tears down first; then views from the destroyed hierarchy are dropped so a
     * recreated view is searched afresh.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = this.viewCache2;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // getView() is already set at this point, so the lookup below finds the web view, which
        // must be a CustomWebView.
        super.onViewCreated(view, bundle);
        CustomWebView web = (CustomWebView) this.findCachedView(com.ellerel.topdownload.R.id.web);
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView webView, String url) {
                // Static assets and thumbnails load normally; .mp4 resources are handed to the download flow.
                if (url.contains("static")) {
                    super.onLoadResource(webView, url);

                } else if (!url.contains("static") && !url.contains("80x80") && !url.contains("74x74") && !url.contains("48x48") && !url.contains("111x111") && !url.contains("240x240")) {
                    if (url.contains("p") && url.split("/", -1).length > 9 && url.split("/", -1)[8].contains("p")) {
                        super.onLoadResource(webView, url);

                    } else {
                        // Any exception during the hand-off, such as a failed activity cast, falls
                        // back to loading the resource normally.
                        try {
                            if (url.contains(".mp4")) {
                                AppSettings settings = AppSettings.getInstance(WebTabFragment.this.getContext());
                                // The "d1" preference defaults to true, so downloads stay on until
                                // it is stored as false; when it is off, the .mp4 loads normally.
                                settings.enabled = settings.prefs.getBoolean("d1", true);
                                if (settings.enabled) {
                                    // A URL equal to pendingLink is not handed off again, and the
                                    // return below skips the normal load in both cases.
                                    if (!url.equals(WebTabFragment.this.pendingLink)) {
                                        WebView webView2 = (CustomWebView) WebTabFragment.this.findCachedView(com.ellerel.topdownload.R.id.web);
                                        webView2.getScrollY();
                                        TabbedActivity activity = (TabbedActivity2) WebTabFragment.this.requireActivity();
                                        activity.videoUrl = url;
                                        WebTabFragment.this.downloadLink(url);
                                    }
                                    return;
                                }
                            }
                            super.onLoadResource(webView, url);

                        } catch (Exception e) {
                            super.onLoadResource(webView, url);
                        }
                    }
                } else {
                    super.onLoadResource(webView, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    // Matching links open in the full-screen player and the tab's web view is
                    // paused and stopped; returning true keeps the WebView from loading them.
                    if (url.contains("xx.fbcdn.net")) {
                        Context context = WebTabFragment.this.requireContext();
                        VideoFullScreen.start(context, url);
                        ((CustomWebView) WebTabFragment.this.findCachedView(com.ellerel.topdownload.R.id.web)).onPause();
                        ((CustomWebView) WebTabFragment.this.findCachedView(com.ellerel.topdownload.R.id.web)).stopLoading();
                        return true;
                    }
                    // Links outside that domain open through an external ACTION_VIEW intent with
                    // pendingBack set; returning false leaves the WebView free to load the URL as
                    // well.
                    if (!url.contains("facebook.com")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        WebTabFragment.this.startActivity(intent);
                        WebTabFragment webTabFragment = WebTabFragment.this;
                        webTabFragment.pendingBack = true;
                        ((CustomWebView) webTabFragment.findCachedView(com.ellerel.topdownload.R.id.web)).stopLoading();
                        return false;
                    }
                    // Same-domain links are loaded explicitly, and true is returned so the WebView
                    // does not repeat the load.
                    webView.loadUrl(url);
                    return true;

                } catch (Exception e) {
                    // Failures such as no app for the intent or a detached fragment end here, and
                    // returning false lets the WebView load normally.
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // Passes the view's current URL, not url; the argument is null when webView is
                // null.
                WebTabFragment.this.scanPageLinks(webView != null ? webView.getUrl() : null);
            }
        });
        ((CustomWebView) this.findCachedView(com.ellerel.topdownload.R.id.web)).loadUrl(new StringBuilder("http://m.").append(this.currentUrl).toString());
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return layoutInflater.inflate(com.ellerel.topdownload.R.layout.fragment_tab, viewGroup, false);
    }
}
