/*
 * A Facebook mobile-site browser page that collects media links while the user browses.
 * onViewCreated gets the web_view through this class's own view cache, runs setupWebView, and
 * installs a UrlChangeChromeClient. That chrome client follows URL changes, updates the title and
 * schedules script scans on photo and story pages. The WebViewClient built here submits each
 * loaded resource URL that contains ".mp4" but not "static". onPageStarted resets currentUrl to
 * empty, which is what lets the chrome client treat every new load as a URL change.
 */
package app.browse.pages;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.browse.UrlHolder;
import com.ellerel.topdownload.R;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public class FacebookFragment extends BaseBrowserFragment
{
    /**
     * Set to the same cached web_view instance that is also stored in webView.
     */
    public WebView facebookWebView;
    public HashMap viewCache7;
    /**
     * Returned by getLayoutId. FacebookWatchFragment inherits it unchanged.
     */
    public int layoutId = R.layout.face_fragment;
    /** URL endings for which the delayed photo scan is skipped. */
    public ArrayList<String> excludedSuffixes = kotlin.collections.CollectionsKt.arrayListOf(new String[]{"om/", "ges", "com", "php"});

    /**
     * Uses viewCache7, separate from the base class's viewCache5. A missing id stores null, which
     * reads as a miss, so the lookup repeats on the next call.
     */
    @Override
    public View findCachedView(int id)
    {
        if(viewCache7 == null)
        {
            viewCache7 = new HashMap();
        }

        View view = (View)viewCache7.get(id);

        if (view == null)
        {
            if (getView() == null)
            {
                return null;
            }

            view = getView().findViewById(id);

            viewCache7.put(id, view);
        }

        return view;
    }

    @Override
    public void onPageRefresh(WebView mWebView)
    {
        // The passed view is only null-checked. The load goes to the cached web_view.
        Intrinsics.checkNotNullParameter(mWebView, "mWebView");
        ((WebView)findCachedView(R.id.web_view)).loadUrl("https://m.facebook.com/");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        Intrinsics.checkNotNullParameter(view, "view");
        WebView web = (WebView)findCachedView(R.id.web_view);
        // Stores the view in the inherited webView field as well as using it locally.
        this.webView = web;
        Intrinsics.checkNotNullExpressionValue(web, "this");
        // setupWebView loads and clears a pending link; it is put back for the load made last below.
        String pendingUrl = UrlHolder.currentUrl;
        this.setupWebView(web);
        UrlHolder.currentUrl = pendingUrl;
        // Installed after setupWebView returns, so it replaces any chrome client set on this
        // WebView earlier.
        web.setWebChromeClient(new UrlChangeChromeClient(web, this));
        // A desktop Chrome user agent replaces the WebView default for every later request from
        // this view.
        String userAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/44.0.2403.157 Safari/537.36";
        WebSettings webSettings = web.getSettings();
        Intrinsics.checkNotNullExpressionValue(webSettings, "settings");
        webSettings.setUserAgentString(userAgent);

        facebookWebView = (WebView)findCachedView(R.id.web_view);

        // Runs after the user agent is set, so any load it makes is sent with the desktop agent
        // string.
        loadPendingUrl();
    }

    @Override
    public void clearCache()
    {
        if (viewCache7 != null)
        {
            viewCache7.clear();
        }
    }

    @Override
    public int getLayoutId()
    {
        return layoutId;
    }

    @Override
    public WebViewClient createWebViewClient(WebView web)
    {
        Intrinsics.checkNotNullParameter(web, "web");
        // A plain WebViewClient, not FilteringWebViewClient. Only "static" URLs are skipped here,
        // so ".js" or "ajax" URLs can still reach the ".mp4" test.
        return new WebViewClient()
        {
            @Override
            public void onLoadResource(WebView view, String url)
            {
                super.onLoadResource(view, url);

                if (url == null)
                {
                    return;
                }

                // Checked before the video test, so a URL like ".../static/a.mp4" is never
                // submitted.
                if(url.contains("static"))
                {
                    return;
                }

                // This is a substring match anywhere in the URL, so "x.php?f=a.mp4" is submitted
                // too.
                if(url.contains(".mp4"))
                {
                    submitUrl(url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // Resets currentUrl on each page start, so that reloading the same URL still
                // differs from currentUrl once progress passes 85.
                setCurrentUrl("");
            }
        };
    }

    @Override
    public void onDestroyView()
    {
        // super.onDestroyView already calls clearCache, which dispatches to this override, so
        // viewCache7 is cleared twice and viewCache5 is left as it is.
        super.onDestroyView();
        clearCache();
    }

}
