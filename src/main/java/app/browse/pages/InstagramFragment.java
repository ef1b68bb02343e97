/*
 * An Instagram browser page that gathers image and video links from post and story pages.
 * submitUrl is fed from three places: the FilteringWebViewClient hook, onPageFinished, and
 * onLoadProgress. onLoadProgress also schedules an image script 1.5 s later, and its
 * ImageScanCallback chains a video scan. onPageStarted resets currentUrl to empty, so the first
 * passing progress call on each page updates the title. TikTokFragment extends this class,
 * replacing the client and refresh target but keeping the view setup and onLoadProgress.
 */
package app.browse.pages;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ellerel.topdownload.R;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public class InstagramFragment extends BaseBrowserFragment
{
    public HashMap viewCache10;
    /**
     * Uses the same face_fragment layout as FacebookFragment, which provides both refresh and
     * web_view.
     */
    public int layoutId = R.layout.face_fragment;

    @Override
    public View findCachedView(int id)
    {
        if(viewCache10 == null)
        {
            viewCache10 = new HashMap();
        }

        View view = (View)viewCache10.get(id);

        if (view == null)
        {
            if (getView() == null)
            {
                return null;
            }

            view = getView().findViewById(id);

            viewCache10.put(id, view);

        }

        return view;
    }

    @Override
    public void onPageRefresh(WebView mWebView)
    {
        Intrinsics.checkNotNullParameter(mWebView, "mWebView");
        mWebView.loadUrl("https://www.instagram.com/");
    }

    @Override
    public void onLoadProgress(WebView view, int newProgress, String url)
    {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");

        // Only posts and stories are scanned
        if(!url.contains("/p/"))
        {
            String pageUrl = view.getUrl();
            if (pageUrl != null && !pageUrl.contains("/stories"))
            {
                return;
            }
        }

        // The title changes only when the URL differs from currentUrl, but the scan below is
        // posted on every call that passes the check.
        if (!Intrinsics.areEqual(currentUrl, url))
        {
            setCurrentUrl(url);
            updateTitle(currentUrl);
        }

        (new Handler()).postDelayed(
            new Runnable() {

                @Override
                public final void run() {
                    // Reads the webView field when the runnable fires, 1500 ms later, so a field
                    // that became null in the meantime skips the scan. Each passing call queues
                    // its own scan.
                    WebView activeView = InstagramFragment.this.webView;
                    if(activeView != null)
                    {
                        activeView.evaluateJavascript("(function() {var links = document.getElementsByTagName('img');var tt=''; for(var i = 0; i< links.length; i++){tt+='?a??'+links[i].src;} return tt; })();",
                                new ImageScanCallback<>(InstagramFragment.this, activeView));
                    }
                }
            }, 1500L);

        // Also checks the URL argument itself, independently of the delayed page scan.
        if(url.contains("_n.jpg") && !url.contains("s150"))
        {
            submitUrl(url);
        }
    }

    @Override
    public void clearCache()
    {
        if (viewCache10 != null)
        {
            viewCache10.clear();
        }
    }

    @Override
    public int getLayoutId()
    {
        return layoutId;
    }

    @Override
    public WebViewClient createWebViewClient(final WebView web)
    {
        Intrinsics.checkNotNullParameter(web, "web");
        return new FilteringWebViewClient()
        {
            @Override
            public void onResourceFiltered(WebView view, String url)
            {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");

                // Videos are taken on any page, while images below need a post or story page.
                if(url.contains(".mp4"))
                {
                    submitUrl(url);
                }

                String pageUrl = view.getUrl();

                if (pageUrl != null && (pageUrl.contains(".com/p/") || pageUrl.contains("https://www.instagram.com/stories/")) && url.contains("_n.jpg") && !url.contains("s150") && !url.contains("s480x480"))
                {
                    submitUrl(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                if (url == null || view == null)
                {
                    return;
                }

                String pageUrl = view.getUrl();

                // Here url is the finished page's own URL, so this matches only when a qualifying
                // image URL is itself the loaded page.
                if (pageUrl != null && (pageUrl.contains(".com/p/") || pageUrl.contains("https://www.instagram.com/stories/")) && url.contains("_n.jpg") && !url.contains("s150") && !url.contains("s480x480"))
                {
                    submitUrl(url);

                    // Progress is read from the WebView captured when the client was created, not
                    // from view.
                    int progress = web.getProgress();

                    onLoadProgress(view, progress, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);

                // Clears currentUrl so onLoadProgress treats the new page as changed.
                setCurrentUrl("");
            }
        };
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        clearCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        Intrinsics.checkNotNullParameter(view, "view");
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)findCachedView(R.id.refresh);
        Intrinsics.checkNotNullExpressionValue(refreshLayout, "refresh");
        // Pull-to-refresh is disabled. checkNotNullExpressionValue throws if the layout has no
        // refresh view.
        refreshLayout.setEnabled(false);

        WebView web = (WebView)findCachedView(R.id.web_view);

        Intrinsics.checkNotNullExpressionValue(web, "this");
        // Unlike FacebookFragment, there is no UrlHolder handling or explicit load here.
        setupWebView(web);
    }

    public static final int defaultProgress = 0;
}
