package app.browse.pages;

import android.webkit.WebView;
import android.webkit.WebViewClient;


public class FilteringWebViewClient extends WebViewClient
{
    /**
     *  Called for each loaded resource whose URL contains none of the filtered fragments.
     *  Subclasses override this.
     */
    public void onResourceFiltered(WebView view, String url)
    {
        // The base hook throws NullPointerException, so a subclass has to override it.
        throw null;
    }

    @Override
    public void onLoadResource(WebView view, String url)
    {
        super.onLoadResource(view, url);

        // Because of this check, overrides always receive a non-null view and URL.
        if (view == null || url == null)
        {
            return;
        }

        if (url.contains(".js"))
        {
            return;
        }

        if (url.contains("google-analy"))
        {
            return;
        }

        if (url.contains("static"))
        {
            return;
        }

        if (url.contains("ajax"))
        {
            return;
        }

        if (url.contains("logg"))
        {
            return;
        }

        onResourceFiltered(view, url);
    }
}
