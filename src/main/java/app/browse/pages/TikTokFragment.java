/*
 * A TikTok browser page built on InstagramFragment. It keeps the parent's layout, onViewCreated
 * and onLoadProgress. It swaps in a FilteringWebViewClient that submits each passing resource
 * accepted by GeneralUtilsKt.isVideoUrl, and it sets the title from the page URL when a page
 * finishes. It keeps its own view cache, so viewCache10 isn't filled for this class.
 */
package app.browse.pages;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.resources.GeneralUtilsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class TikTokFragment extends InstagramFragment
{
    public HashMap viewCache11;

    @Override
    public View findCachedView(int id)
    {
        if(viewCache11 == null)
        {
            viewCache11 = new HashMap();
        }

        View view = (View)viewCache11.get(id);

        if (view == null)
        {
            if (getView() == null)
            {
                return null;
            }

            view = getView().findViewById(id);

            viewCache11.put(id, view);

        }

        return view;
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
        Intrinsics.checkNotNullParameter(web, "web");
        return new FilteringWebViewClient()
        {
            @Override
            public void onResourceFiltered(WebView view, String url)
            {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");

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
                if (view == null || (pageUrl = view.getUrl()) == null)
                {
                    pageUrl = "";
                }
                // The title is the view's URL, or empty when unavailable. onPageStarted isn't
                // overridden here, so currentUrl is not reset between pages.
                updateTitle(pageUrl);
            }
        };
    }

    @Override
    public void onPageRefresh(WebView mWebView)
    {
        Intrinsics.checkNotNullParameter(mWebView, "mWebView");
        mWebView.loadUrl("https://tiktok.com/foryou");
    }

    @Override
    public void onDestroyView()
    {
        // As in the parent classes, the super chain already calls this clearCache, so viewCache11
        // is cleared more than once.
        super.onDestroyView();
        clearCache();
    }

}
