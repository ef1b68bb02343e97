package com.ellerel.downloadsdk.view.fragments;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.browser.tabs.TabbedActivity;

import com.ellerel.downloadsdk.view.CustomWebView;
import com.ellerel.downloadsdk.view.activities.VideoFullScreen;
import com.ellerel.topdownload.R;

import k.o.c.h_2;
import k.s.e_2;

/**
 * Watches resources loaded on post and story pages and hands matching image and video URLs to the
 * fragment.
 */
public final class GramWebClient extends WebViewClient {

    public String currentUrl;

    public final GramFragment fragment;

    @Override
    public void onLoadResource(WebView view, String url) {
        String pageUrl = view.getUrl();
        if (pageUrl != null) {
            // Resources are inspected only while the page URL matches /p/ or .com/stories.
            // Otherwise even the superclass is not called.
            if (e_2.a(pageUrl, "/p/", false, 2) || e_2.a(pageUrl, ".com/stories", false, 2)) {
                try {
                    if (e_2.a(url, "_n.jpg", false, 2))
                        fragment.downloadLink(url);
                    if (e_2.a(url, ".mp4", false, 2)) {
                        // A video URL equal to currentUrl is not handled again. currentUrl holds
                        // the last page URL recorded by PostLoadChecker.
                        if (!h_2.a(url, this.currentUrl)) {
                            CustomWebView web = (CustomWebView) fragment.findCachedView(R.id.web);
                            web.getScrollY();
                            // Assumes the result of n0 is a TabbedActivity. A failed cast lands in
                            // the catch below.
                            TabbedActivity activity = (TabbedActivity) fragment.n0();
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
        String pageUrl = view != null ? view.getUrl() : null;
        if (pageUrl != null) {
            // The check runs 2000 ms later on this thread's looper, using the URL captured now.
            new Handler().postDelayed(new PostLoadChecker(this, pageUrl), 2000L);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // URLs matched by xx.fbcdn.net open in VideoFullScreen, and this web view is paused
            // and stopped.
            if (e_2.a(url, "xx.fbcdn.net", false, 2)) {
                Context context = this.fragment.o0();
                VideoFullScreen.start2(context, url);
                ((CustomWebView) this.fragment.findCachedView(R.id.web)).onPause();
                ((CustomWebView) this.fragment.findCachedView(R.id.web)).stopLoading();
            }

            e_2.a(url, "instagram.com", false, 2);
            view.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions are only logged. Returning false lets the load proceed either way.
        return false;
    }

}
