package app.browse.pages;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.resources.GeneralUtilsKt;
import k.o.c.h_2;

import java.util.HashMap;

/**
 * Inherits the Instagram progress handling and layout, but replaces the client so that any video
 * resource URL is submitted.
 */
public final class TikTokFragment extends InstagramFragment
{
    public HashMap viewCache11;

    @Override
    public View findCachedView(int xId)
    {
        if(viewCache11 == null)
        {
            viewCache11 = new HashMap();
        }

        View toReturn = (View)viewCache11.get(xId);

        if (toReturn == null)
        {
            if (J == null)
            {
                return null;
            }

            toReturn = J.findViewById(xId);

            viewCache11.put(xId, toReturn);

        }

        return toReturn;
    }

    @Override
    public void clearCache()
    {
        if (viewCache11 != null)
        {
            viewCache11.clear();
        }
    }

    @Override
    public WebViewClient createWebViewClient(final WebView web)
    {
        h_2.e(web, "web");
        return new FilteringWebViewClient()
        {
            @Override
            public void onResourceFiltered(WebView view, String url)
            {
                h_2.e(view, "view");
                h_2.e(url, "url");
                h_2.e(view, "view");
                h_2.e(url, "url");

                // Only video URLs are submitted here. The Instagram image filtering does not
                // apply.
                if(GeneralUtilsKt.isVideoUrl(url))
                {
                    submitUrl(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                String pageUrl;
                // A null view or page URL shows an empty title instead of null.
                if (view == null || (pageUrl = view.getUrl()) == null)
                {
                    pageUrl = "";
                }
                updateTitle(pageUrl);
            }
        };
    }

    @Override
    public void onPageRefresh(WebView mWebView)
    {
        h_2.e(mWebView, "mWebView");
        mWebView.loadUrl("https://tiktok.com/foryou");
    }

    @Override
    public void T()
    {
        super.T();
        clearCache();
    }

}
