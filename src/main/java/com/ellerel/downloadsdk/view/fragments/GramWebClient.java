/*
 * Watches an Instagram web view's loads to feed downloads. On post and story pages it passes
 * resource URLs containing _n.jpg or .mp4 to the fragment's downloadLink. After each page
 * finishes, it schedules a PostLoadChecker that may start a link scan. currentUrl is shared with
 * PostLoadChecker and JsRefreshTask. It also takes over navigation: URLs containing xx.fbcdn.net
 * open in VideoFullScreen, and all others are loaded in the same view.
 */
package com.ellerel.downloadsdk.view.fragments;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.browser.tabs.TabbedActivity;

import com.ellerel.downloadsdk.view.CustomWebView;
import com.ellerel.downloadsdk.view.activities.VideoFullScreen;
import com.ellerel.topdownload.R;

import kotlin.jvm.internal.Intrinsics;

public final class GramWebClient extends WebViewClient {

    /**
     * Starts empty. PostLoadChecker sets it to the last post page chosen for scanning, and
     * JsRefreshTask passes it to scanPageLinks.
     */
    public String currentUrl;

    public final GramFragment fragment;

    @Override
    public void onLoadResource(WebView view, String url) {
        String pageUrl = view.getUrl();
        // Resources of pages outside /p/ and .com/stories paths are ignored entirely, and super is
        // not called for them.
        if (pageUrl != null) {
            if (pageUrl.contains("/p/") || pageUrl.contains(".com/stories")) {
                try {
                    if (url.contains("_n.jpg"))
                        fragment.downloadLink(url);
                    if (url.contains(".mp4")) {
                        // A video is skipped when its URL equals currentUrl. Any other .mp4 URL is
                        // stored on the activity as videoUrl and downloaded.
                        if (!Intrinsics.areEqual(url, this.currentUrl)) {
                            CustomWebView web = (CustomWebView) fragment.findCachedView(R.id.web);
                            web.getScrollY();
                            // Assumes the result of requireActivity() is a TabbedActivity. A
                            // failed cast lands in the catch below.
                            TabbedActivity activity = (TabbedActivity) fragment.requireActivity();
                            activity.videoUrl = url;
                            fragment.downloadLink(url);
                        }
                    } else {
                        super.onLoadResource(view, url);
                    }
                } catch (Exception ignored) {
                    super.onLoadResource(view, url);
                }
            }
        }
    }

    public GramWebClient(GramFragment fragment) {
        super();
        this.fragment = fragment;
        currentUrl = "";
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The delay gives the page's scripts time to add images before PostLoadChecker looks at
        // the page.
        String pageUrl = view != null ? view.getUrl() : null;
        if (pageUrl != null) {
            new Handler().postDelayed(new PostLoadChecker(this, pageUrl), 2000L);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Opens the URL in VideoFullScreen, then pauses and stops the web view so that it does
            // not load the URL itself.
            if (url.contains("xx.fbcdn.net")) {
                Context context = this.fragment.requireContext();
                VideoFullScreen.start(context, url);
                ((CustomWebView) this.fragment.findCachedView(R.id.web)).onPause();
                ((CustomWebView) this.fragment.findCachedView(R.id.web)).stopLoading();
                return true;
            }

            // Loads the URL in this view and returns true, so the web view treats the navigation
            // as handled.
            view.loadUrl(url);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions are only logged. Returning false then lets the web view load the URL.
        return false;
    }

}
