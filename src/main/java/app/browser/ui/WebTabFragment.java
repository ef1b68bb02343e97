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

    public HashMap viewCache2;

    /**
     * Same memoising as the base lookup, but it keeps its own map, so both clearViewCache and T
     * must clear viewCache2.
     */
    @Override
    public View findCachedView(int i) {
        if (this.viewCache2 == null) {
            this.viewCache2 = new HashMap();
        }
        View view = (View) this.viewCache2.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = this.getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache2.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache2;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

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
        super.onViewCreated(view, bundle);
        CustomWebView web = (CustomWebView) this.findCachedView(com.ellerel.topdownload.R.id.web);
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView webView, String str) {
                // Static assets and thumbnails load normally; .mp4 resources are handed to the download flow.
                if (str.contains("static")) {
                    super.onLoadResource(webView, str);

                } else if (!str.contains("static") && !str.contains("80x80") && !str.contains("80x80") && !str.contains("74x74") && !str.contains("48x48") && !str.contains("111x111") && !str.contains("240x240")) {
                    if (str.contains("p") && str.split("/", -1).length > 9 && str.split("/", -1)[8].contains("p")) {
                        super.onLoadResource(webView, str);

                    } else {
                        try {
                            // Any exception falls back to default loading. The "d1" preference,
                            // which defaults to true, is read again on every resource.
                            if (str.contains(".mp4")) {
                                AppSettings instance = AppSettings.getInstance(WebTabFragment.this.getContext());
                                instance.enabled = instance.prefs.getBoolean("d1", true);
                                if (instance.enabled) {
                                    // A repeat of pendingLink is skipped, but the early return
                                    // still keeps it from the default handler.
                                    if (!str.equals(WebTabFragment.this.pendingLink)) {
                                        WebView webView2 = (CustomWebView) WebTabFragment.this.findCachedView(com.ellerel.topdownload.R.id.web);
                                        webView2.getScrollY();
                                        TabbedActivity activity = (TabbedActivity2) WebTabFragment.this.requireActivity();
                                        activity.videoUrl = str;
                                        WebTabFragment.this.downloadLink(str);
                                    }
                                    return;
                                }
                            }
                            super.onLoadResource(webView, str);

                        } catch (Exception e2) {
                            super.onLoadResource(webView, str);
                        }
                    }
                } else {
                    super.onLoadResource(webView, str);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                try {
                    if (str.contains("xx.fbcdn.net")) {
                        Context context = WebTabFragment.this.requireContext();
                        VideoFullScreen.start2(context, str);
                        ((CustomWebView) WebTabFragment.this.findCachedView(com.ellerel.topdownload.R.id.web)).onPause();
                        ((CustomWebView) WebTabFragment.this.findCachedView(com.ellerel.topdownload.R.id.web)).stopLoading();
                        return true;
                    }
                    // Other hosts are sent out as an ACTION_VIEW intent. Loading here stops and
                    // pendingBack is set. Returning false leaves the WebView free to handle the
                    // URL.
                    if (!str.contains("facebook.com")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                        WebTabFragment.this.startActivity(intent);
                        WebTabFragment webTabFragment = WebTabFragment.this;
                        webTabFragment.pendingBack = true;
                        ((CustomWebView) webTabFragment.findCachedView(com.ellerel.topdownload.R.id.web)).stopLoading();
                        return false;
                    }
                    webView.loadUrl(str);
                    return true;

                } catch (Exception e2) {
                    // Errors are only printed, and the method still returns false.
                    e2.printStackTrace();
                }

                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                super.onPageStarted(webView, str, bitmap);
                // Passes the view's current URL, not str; the argument is null when webView is
                // null.
                WebTabFragment.this.scanPageLinks(webView != null ? webView.getUrl() : null);
            }
        });
        ((CustomWebView) this.findCachedView(com.ellerel.topdownload.R.id.web)).loadUrl(new StringBuilder("http://m.").append(this.currentUrl).toString());
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(com.ellerel.topdownload.R.layout.fragment_tab, viewGroup, false);
    }
}
