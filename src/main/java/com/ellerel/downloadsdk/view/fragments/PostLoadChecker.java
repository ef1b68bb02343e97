package com.ellerel.downloadsdk.view.fragments;

import android.os.Handler;

import k.o.c.h_2;
import k.s.e_2;

public final class PostLoadChecker implements Runnable {

    public final GramWebClient webClient;
    public final String pageUrl;

    public PostLoadChecker(GramWebClient webClient, String pageUrl) {
        this.webClient = webClient;
        this.pageUrl = pageUrl;
    }

    @Override
    public final void run() {
        // Only post pages trigger a scan. A URL equal to the last recorded one does not, because
        // currentUrl is updated before scheduling.
        if (e_2.a(pageUrl, ".com/p/", false, 2) && !h_2.a(pageUrl, webClient.currentUrl)) {
            webClient.currentUrl = pageUrl;
            new Handler().postDelayed((Runnable) (new JsRefreshTask(this)), 20L);
        }
    }

}
