package app.browse.pages;

import android.view.View;

import java.util.HashMap;

/**
 * Base for the browser fragments; caches views looked up by id.
 */
public abstract class BaseBrowserFragment extends BaseWebFragment
{
    public HashMap viewCache5;

    @Override
    public View findCachedView(int xId)
    {
        if (viewCache5 == null)
        {
            viewCache5 = new HashMap();
        }

        View toReturn = (View)viewCache5.get(xId);

        if (toReturn == null)
        {
            if (getView() == null)
            {
                // Nothing is stored when getView() is null, so a later call retries.
                return null;
            }
            toReturn = getView().findViewById(xId);

            viewCache5.put(xId, toReturn);

        }

        return toReturn;
    }

    @Override
    public void clearCache()
    {
        if (viewCache5 != null)
        {
            viewCache5.clear();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        clearCache();
    }
}
