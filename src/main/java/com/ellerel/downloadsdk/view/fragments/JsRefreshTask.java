/*
 * Runs the fragment's page link scan for the URL that PostLoadChecker has just stored as
 * currentUrl, reaching the fragment through the checker's web client.
 */
package com.ellerel.downloadsdk.view.fragments;

public final class JsRefreshTask implements Runnable {

    public final PostLoadChecker checker;

    public JsRefreshTask(PostLoadChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void run() {
        checker.webClient.fragment.scanPageLinks(checker.webClient.currentUrl);
    }

}
