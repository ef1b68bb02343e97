/*
 * A chrome client that FacebookFragment installs to follow page URL changes. Once a load passes
 * 85% progress with a URL different from the owner's currentUrl, it records the URL and updates
 * the title. For URLs containing "photo" or "stories", it also schedules link or image scripts 1.5
 * s later, and their results go to the owner's urlCallback. The owner's onPageStarted reset of
 * currentUrl is what lets a reload of the same URL pass the comparison again.
 */
package app.browse.pages;

import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

public final class UrlChangeChromeClient extends WebChromeClient {
    public final WebView webView;
    public final FacebookFragment owner;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        String url = view != null ? view.getUrl() : null;

        // Progress 86 to 100 qualifies. A page reporting 90 and then 100 acts once, because
        // currentUrl is updated at the first report.
        if(url != null && newProgress > 85)
        {
            if (!Intrinsics.areEqual(this.owner.currentUrl, url)) {
                this.owner.setCurrentUrl(url);
                this.owner.updateTitle(this.owner.currentUrl);

                if(url.contains("photo") || url.contains("stories"))
                {
                    // Captured here so the delayed check uses the URL from scheduling time even if
                    // the page has moved on.
                    String pageUrl = url;
                    (new Handler()).postDelayed(
                            new Runnable() {
                                @Override
                                public final void run() {
                                    FacebookFragment owner = UrlChangeChromeClient.this.owner;
                                    // Uses the WebView passed at construction, not the callback's
                                    // view argument.
                                    WebView pageView = UrlChangeChromeClient.this.webView;
                                    String oldUrl = pageUrl;
                                    if (oldUrl != null)
                                    {
                                        // Pages whose URL ends in an excluded suffix are not scanned
                                        String suffix = oldUrl.substring(oldUrl.length() - 3, oldUrl.length());
                                        if (!owner.excludedSuffixes.contains(suffix))
                                        {
                                            if (oldUrl.contains("?photo_id") || oldUrl.contains("book.com/photo.php?")
                                                    || oldUrl.contains("photos"))
                                            {
                                                // Collects anchor hrefs that contain ".jpg?" or
                                                // "view_full_size", joined by the "?a??" marker.
                                                pageView.evaluateJavascript("(function() {var linkList = document.getElementsByTagName('a');var a=''; for(var i = 0; i< linkList.length; i++){if(linkList[i].href.includes('.jpg?') || linkList[i].href.includes('view_full_size') )a+='?a??'+linkList[i].href;} return a; })();",
                                                        owner.urlCallback);
                                            }
                                            // A "?photo_id" URL meets both conditions, so both
                                            // scripts run and urlCallback receives two results.
                                            if (oldUrl.contains("?photo_id")
                                                    || oldUrl.contains(".com/stories/view_tra"))
                                            {
                                                pageView.evaluateJavascript("(function() {var links = document.getElementsByTagName('img');var tt=''; for(var i = 0; i< links.length; i++){tt+='?a??'+links[i].src;} return tt; })();",
                                                        owner.urlCallback);
                                            }
                                        }
                                    }
                                }
                            } ,1500L);
                }
            }
        }
    }

    public UrlChangeChromeClient(WebView webView, FacebookFragment owner) {
        super();
        this.webView = webView;
        this.owner = owner;
    }
}
