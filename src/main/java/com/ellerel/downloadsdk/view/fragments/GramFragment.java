/*
 * A browser tab fragment that shows a page in a CustomWebView, by default the Instagram home page,
 * and passes image and video links to downloadLink. After a page finishes loading, GramWebClient
 * schedules scanPageLinks. That runs a script joining every img src with a separator string, and
 * jsCallback splits the result and keeps the matching jpg links. findCachedView caches views by id
 * until the view is destroyed. handleBackPress returns true when the host should handle the back
 * press and false when the web view used it.
 */
package com.ellerel.downloadsdk.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import app.browser.ui.BrowserFragment;

import com.ellerel.downloadsdk.view.CustomWebView;

import java.util.HashMap;

import kotlin.text.StringsKt;

public final class GramFragment extends BrowserFragment {

    /**
     * Receives the script result from scanPageLinks. It is exposed through getLinkCallback so that
     * scanPageLinks picks it up.
     */
    public final ValueCallback<String> jsCallback;
    /**
     * Keys are boxed int view ids. Values are views found under the current view root.
     */
    public HashMap viewCache13;

    public GramFragment() {
        jsCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (s != null) {
                    // The separator is matched exactly, and limit 0 means the string is not split
                    // a limited number of times. For example, "?a??u1?a??u2" splits into "", "u1"
                    // and "u2". The empty first piece fails the jpg check below.
                    for (String link : StringsKt.split(s, new String[]{"?a??"}, false, 0)) {
                        // Links containing /s150x150 are skipped. Of the rest, only links
                        // containing _n.jpg are downloaded.
                        if (!link.contains("/s150x150")) {
                            if (link.contains("_n.jpg")) {
                                // The result comes as a quoted string, so its last link ends in
                                // a quote.
                                GramFragment.this.downloadLink(link.replace("\"", ""));
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache13 == null) {
            this.viewCache13 = new HashMap();
        }

        View view = (View) this.viewCache13.get(id);
        // Null entries count as misses, so a view not found earlier is looked up again. While
        // getView() is null this returns null and caches nothing.
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache13.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The cache is emptied after super.onDestroyView(), so later lookups go back to the view
        // root.
        super.onDestroyView();
        if (this.viewCache13 != null) {
            this.viewCache13.clear();
        }

    }

    @Override
    public void clearViewCache() {
        // This is the same clearing as in onDestroyView, offered for callers to invoke at other
        // times.
        if (this.viewCache13 != null) {
            this.viewCache13.clear();
        }
    }

    @Override
    public ValueCallback<String> getLinkCallback() {
        return this.jsCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a CustomWebView with id web, because every lookup here casts
        // that view.
        return inflater.inflate(com.ellerel.topdownload.R.layout.fragment_tab, container, false);
    }

    /**
     * Returns false when the press was used to go back in history or to reload the home page.
     * Returns true when already on the home page or when no web view is found.
     */
    public boolean handleBackPress() {
        boolean ret = true;

        if (this.findCachedView(com.ellerel.topdownload.R.id.web) != null && ((CustomWebView) this.findCachedView(com.ellerel.topdownload.R.id.web)).canGoBack()) {
            ((CustomWebView) this.findCachedView(com.ellerel.topdownload.R.id.web)).goBack();
            ret = false;
        } else if (this.findCachedView(com.ellerel.topdownload.R.id.web) != null) {
            CustomWebView web = (CustomWebView) this.findCachedView(com.ellerel.topdownload.R.id.web);
            String url = web != null ? web.getUrl() : null;
            // Already on the main page: let the back press through.
            if (url != null && url.replaceAll("/$", "").equals("https://www.instagram.com"))
                return true;
            ((CustomWebView) this.findCachedView(com.ellerel.topdownload.R.id.web)).loadUrl("https://www.instagram.com");
            // Loads the home page instead of leaving, so a second press from the home page returns
            // true.
            ret = false;
        }
        return ret;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An optional "_url" argument chooses the first page to load.
        Bundle arguments = this.getArguments();
        String url = null;
        if (arguments != null) {
            url = arguments.getString("_url");
        }
        // Falls back to the Instagram home page when there are no arguments or no "_url" entry.
        if (url == null) {
            url = "https://www.instagram.com";
        }

        ((CustomWebView) this.findCachedView(com.ellerel.topdownload.R.id.web)).loadUrl(url);
        ((CustomWebView) this.findCachedView(com.ellerel.topdownload.R.id.web)).setWebViewClient(new GramWebClient(this));
    }

    @Override
    public void scanPageLinks(String url) {
        // Only null is rejected. The script runs on whatever page is currently shown, and its
        // result arrives asynchronously in getLinkCallback().
        if (url != null) {
            ((CustomWebView) this.findCachedView(com.ellerel.topdownload.R.id.web)).evaluateJavascript("(function() {var links = document.getElementsByTagName('img');var tt=''; for(var i = 0; i< links.length; i++){tt+='?a??'+links[i].src;} return tt; })();", getLinkCallback());
        }
    }

}
