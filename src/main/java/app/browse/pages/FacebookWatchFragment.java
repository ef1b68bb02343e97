/*
 * A Facebook browser page whose refresh opens the Watch section instead of the site root. The
 * chrome client, user agent and ".mp4" capture all come from FacebookFragment. It keeps its own
 * view cache, so FacebookFragment's viewCache7 is never filled for this class.
 */
package app.browse.pages;

import android.view.View;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class FacebookWatchFragment extends FacebookFragment
{
    public HashMap viewCache8;

    @Override
    public View findCachedView(int id)
    {
        if(viewCache8 == null)
        {
            viewCache8 = new HashMap();
        }

        View view = (View)viewCache8.get(id);

        if (view == null)
        {
            if (getView() == null)
            {
                return null;
            }

            view = getView().findViewById(id);

            viewCache8.put(id, view);

        }

        return view;
    }

    @Override
    public void clearCache()
    {
        if (viewCache8 != null)
        {
            viewCache8.clear();
        }
    }

    @Override
    public void onPageRefresh(WebView mWebView)
    {
        Intrinsics.checkNotNullParameter(mWebView, "mWebView");
        // Unlike the parent, this loads into the passed view rather than the cached web_view.
        mWebView.loadUrl("https://m.facebook.com/watch");
    }

    @Override
    public void onDestroyView()
    {
        // The super chain also reaches this clearCache through dynamic dispatch, so viewCache8
        // ends up cleared three times.
        super.onDestroyView();
        clearCache();
    }

}
