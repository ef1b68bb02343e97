/*
 * Posted two seconds after a page finishes loading. If the page is a post and differs from the
 * last one recorded, it stores the page URL as currentUrl and schedules a JsRefreshTask 20 ms
 * later.
 */
package com.ellerel.downloadsdk.view.fragments;

import android.os.Handler;

import kotlin.jvm.internal.Intrinsics;

public final class PostLoadChecker implements Runnable {

    public final GramWebClient webClient;
    public final String pageUrl;

    public PostLoadChecker(GramWebClient webClient, String pageUrl) {
        this.webClient = webClient;
        this.pageUrl = pageUrl;
    }

    @Override
    public final void run() {
        // For example, a page URL ".../p/abc/" with currentUrl "" passes and is recorded, and a
        // second finish of the same URL is skipped. Story pages never pass this check.
        if (pageUrl.contains(".com/p/") && !Intrinsics.areEqual(pageUrl, webClient.currentUrl)) {
            webClient.currentUrl = pageUrl;
            new Handler().postDelayed(new JsRefreshTask(this), 20L);
        }
    }

}
