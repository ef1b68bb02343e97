package app.browser.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import g.l.b.r;
import g.l.b.w;

import java.util.List;

/**
 * Builds one PhotoFragment per entry in urls, with the URL passed under "key_url". position must
 * be below c(), which is urls.size().
 */
public final class UrlPagerAdapter extends w
{
	public final List<String> urls;

	@Override
	public Fragment k(int position)
	{
		String url = this.urls.get(position);
		Bundle arguments = new Bundle();
		arguments.putString("key_url", k.s.e_2.l(url).toString());
		Fragment fragment = new PhotoFragment();
		fragment.s0(arguments);
		return fragment;
	}

	@Override
	public int c()
	{
		return this.urls.size();
	}

	public UrlPagerAdapter(r fm, List<String> list)
	{
		super(fm, 1);
		// The list is kept as passed, not copied, so later changes to it reach the pager.
		this.urls = list;
	}
}
