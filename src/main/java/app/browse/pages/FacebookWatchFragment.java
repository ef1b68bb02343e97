package app.browse.pages;

import android.view.View;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Same page setup as FacebookFragment. It differs only in its own view cache and its refresh
 * target.
 */
public final class FacebookWatchFragment extends FacebookFragment
{
    public HashMap viewCache8;

    @Override
    public View findCachedView(int xId)
    {
        if(viewCache8 == null)
        {
            viewCache8 = new HashMap();
        }

        View toReturn = (View)viewCache8.get(xId);

        if (toReturn == null)
        {
            if (getView() == null)
            {
                return null;
            }

            toReturn = getView().findViewById(xId);

            viewCache8.put(xId, toReturn);

        }

        return toReturn;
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
        mWebView.loadUrl("https://m.facebook.com/watch");
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        clearCache();
    }

}
