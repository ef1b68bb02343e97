/*
 * A general search page that starts at Google. It submits resource URLs accepted by
 * GeneralUtilsKt.isVideoUrl and scans a page's images when the page URL changes. onViewCreated
 * sets up the cached WebView, attaches a SearchQueryListener to the url_text SearchView and loads
 * the start page. On every resource load, the client compares currentUrl with the view's URL, so
 * the image script runs once for each change and its results go to the inherited urlCallback.
 */
package app.browse.pages;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.SearchView;

import app.resources.GeneralUtilsKt;
import com.ellerel.topdownload.R;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class SearchFragment extends BaseBrowserFragment
{
    public WebView searchWebView;
    public HashMap viewCache6;
    /**
     * The empty_fragment layout has to contain both web_view and url_text, because both lookups
     * below are cast and used directly.
     */
    public int layoutId = R.layout.empty_fragment;

    @Override
    public View findCachedView(int id)
    {
        if(viewCache6 == null)
        {
            viewCache6 = new HashMap();
        }

        View view = (View)viewCache6.get(id);

        if (view == null)
        {
            if (getView() == null)
            {
                return null;
            }

            view = getView().findViewById(id);

            viewCache6.put(id, view);
        }

        return view;
    }

    @Override
    public void clearCache()
    {
        if (viewCache6 != null)
        {
            viewCache6.clear();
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

                // A "youtube" resource returns before the URL-change check, so a pending image
                // scan waits for the next resource that doesn't contain "youtube".
                if(url.contains("youtube"))
                {
                    return;
                }

                if(GeneralUtilsKt.isVideoUrl(url))
                {
                    submitUrl(url);
                }

                // Runs when currentUrl differs from the view's URL.
                // currentUrl is then updated, and the img scan is started.
                if (!Intrinsics.areEqual(currentUrl, view != null ? view.getUrl() : null))
                {
                    String pageUrl;
                    // A null view or page URL is stored as the empty string.
                    if (view == null || (pageUrl = view.getUrl()) == null)
                    {
                        pageUrl = "";
                    }
                    setCurrentUrl(pageUrl);
                    updateTitle(currentUrl);

                    // Runs on the WebView captured when the client was created, not on the
                    // callback's view.
                    web.evaluateJavascript("(function() {var links = document.getElementsByTagName('img');var tt=''; for(var i = 0; i< links.length; i++){tt+='?a??'+links[i].src;} return tt; })();", urlCallback);
                }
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
        WebView web = (WebView)findCachedView(R.id.web_view);

        Intrinsics.checkNotNullExpressionValue(web, "web_view");
        setupWebView(web);
        ((SearchView)findCachedView(R.id.url_text)).setOnQueryTextListener(new SearchQueryListener());

        // searchWebView and the view that loads the start page are the same cached R.id.web_view.
        this.searchWebView = (WebView)findCachedView(R.id.web_view);
        ((WebView)findCachedView(R.id.web_view)).loadUrl("https://www.google.com/");

    }
}
