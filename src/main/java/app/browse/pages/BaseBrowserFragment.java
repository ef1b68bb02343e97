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
    public View findCachedView(int id)
    {
        if (viewCache5 == null)
        {
            viewCache5 = new HashMap();
        }

        View view = (View)viewCache5.get(id);

        if (view == null)
        {
            if (getView() == null)
            {
                // Nothing is stored when getView() is null, so a later call retries.
                return null;
            }
            view = getView().findViewById(id);

            viewCache5.put(id, view);

        }

        return view;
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
