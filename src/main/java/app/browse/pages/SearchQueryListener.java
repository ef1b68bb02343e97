package app.browse.pages;

import androidx.appcompat.widget.SearchView;

/**
 * Both callbacks return true without acting on the text.
 */
public final class SearchQueryListener implements SearchView.m_2
{
    @Override
    public boolean a(String query)
    {
        return true;
    }

    @Override
    public boolean b(String newText)
    {
        return true;
    }

}
