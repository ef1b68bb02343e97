/*
 * A WebView that, once setFragment has bound it to a BrowserFragment, re-enables swiping in that
 * fragment's host pager whenever its content scrolls past an edge. This lets the user swipe
 * between pages again once the page itself can scroll no further.
 */
package com.ellerel.downloadsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.browser.tabs.TabbedActivity;
import app.browser.ui.BrowserFragment;

import com.ellerel.topdownload.R;

public class CustomWebView extends WebView {

    public BrowserFragment fragment;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        BrowserFragment browserFragment = getWebViewFragment();
        // With no fragment bound, this returns before calling super, so the overscroll gets no
        // default handling either.
        if (browserFragment == null)return;
        TabbedActivity activity = browserFragment.host;
        // Assumes the host's view with id container is a CustomViewPager; the cast fails with an
        // exception otherwise.
        if(activity!=null)
        ((CustomViewPager) activity.findCachedViewById(R.id.container)).setPagingEnabled(true);
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public BrowserFragment getWebViewFragment() {
        return fragment;
    }

    public void setFragment(BrowserFragment fragment) {
        this.fragment = fragment;
    }
}
