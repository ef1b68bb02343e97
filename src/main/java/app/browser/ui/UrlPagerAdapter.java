package app.browser.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Builds one PhotoFragment per entry in urls, with the URL passed under "key_url". position must
 * be below getCount(), which is urls.size().
 */
public final class UrlPagerAdapter extends FragmentPagerAdapter
{
	public final List<String> urls;

	@Override
	public Fragment getItem(int position)
	{
		String url = this.urls.get(position);
		Bundle arguments = new Bundle();
		arguments.putString("key_url", kotlin.text.StringsKt.trim((CharSequence) url).toString());
		Fragment fragment = new PhotoFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public int getCount()
	{
		return this.urls.size();
	}

	public UrlPagerAdapter(FragmentManager fm, List<String> list)
	{
		super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		// The list is kept as passed, not copied, so later changes to it reach the pager.
		this.urls = list;
	}
}
