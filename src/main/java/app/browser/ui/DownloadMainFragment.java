package app.browser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.library.ui.DiskFragment;

import com.ellerel.topdownload.R;
import com.rallelor.face.fragments.TempFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;

/**
 * Download main fragment with a pager of the temp and phone file tabs and a banner ad.
 */
public final class DownloadMainFragment extends Fragment
{
	public HashMap viewCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_dm_main, container, false);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		HashMap cache = this.viewCache;
		if (cache != null)
		{
			cache.clear();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		ViewPager pager = (ViewPager) this.findCachedView(R.id.pager);
		FragmentManager childManager = this.getChildFragmentManager();
		pager.setAdapter(new MainPagerAdapter(childManager));
		((TabLayout)this.findCachedView(R.id.tab_layout)).setupWithViewPager((ViewPager)this.findCachedView(R.id.pager), true);
		AdRequest adRequest = new AdRequest.Builder().build();

		((AdView)this.findCachedView(R.id.adView)).loadAd(adRequest);

	}



	@Override
	public void onResume()
	{
		super.onResume();
		ViewPager pager = (ViewPager) this.findCachedView(R.id.pager);
		// findCachedView returns null while getView() is null, so this call is skipped then.
		if (pager != null)
		{
			// Index 0 is the Temp tab in MainPagerAdapter.
			pager.setCurrentItem(0, true);
		}

	}

	/**
	 * Memoises findViewById per id. While getView() is null, nothing is cached and null is returned. A
	 * null result is looked up again on the next call, because get cannot tell it from absence.
	 */
	public View findCachedView(int id)
	{
		if (this.viewCache == null)
		{
			this.viewCache = new HashMap();
		}

		View view = (View) this.viewCache.get(id);
		if (view == null)
		{
			View root = this.getView();
			if (root == null)
			{
				return null;
			}
			else
			{
				view = root.findViewById(id);
				this.viewCache.put(id, view);
				return view;
			}
		}
		else
		{
			return view;
		}

	}

	/**
	 * Has a fixed two pages. getCount() and the two switches must stay in step if a tab is added.
	 */
	public final class MainPagerAdapter extends FragmentPagerAdapter
	{

		@Override
		public int getCount()
		{
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			CharSequence title;
			switch(position)
			{
				case 0:
					title = "Temp";
					break;
				// Every position other than 0, including out-of-range ones, maps to Phone.
				default:
					title = "Phone";
			}

			return title;
		}

		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment;
			switch(position)
			{
				case 0:
					fragment = new TempFragment();
					break;
				default:
					fragment = new DiskFragment();
			}

			return fragment;
		}

		public MainPagerAdapter(FragmentManager fm)
		{
			super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}
	}
}
