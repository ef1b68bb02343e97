/*
 * Consumes SearchView query events without acting on them. Both callbacks return true, so
 * submitting text loads nothing.
 */
package app.browse.pages;

import androidx.appcompat.widget.SearchView;

public final class SearchQueryListener implements SearchView.OnQueryTextListener
{
    @Override
    public boolean onQueryTextSubmit(String query)
    {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        return true;
    }

}
