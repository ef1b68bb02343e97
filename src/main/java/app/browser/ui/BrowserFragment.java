/*
 * Hosts a CustomWebView page whose address is siteRoot followed by the "param1" argument, and
 * connects it to the DownloadViewModel shared by the activity. onCreate builds currentUrl and logs
 * it as a Firebase Analytics event. onViewCreated observes the model's counter to set text zoom,
 * installs the back-key, touch and button listeners, and configures the web view settings and,
 * when host is known, a chrome client. scanPageLinks runs page scripts whose results reach
 * linkCallback, which filters the links and passes the rest through downloadLink to the model;
 * collectDownloads reads the model's items back for the floating button. Every view is reached
 * through findCachedView, whose cache onDestroyView empties.
 */
package app.browser.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.resources.GeneralUtilsKt;
import app.browser.tabs.ChromeClientHandler;
import app.browser.tabs.TabbedActivity;
import app.cache.AppSettings;
import app.download.DataItem;
import app.download.DownloadViewModel;

import com.ellerel.downloadsdk.view.CustomWebView;
import com.ellerel.downloadsdk.view.activities.VideoFullScreen;
import com.ellerel.topdownload.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Browser web view fragment
 */
public class BrowserFragment extends Fragment
{
	public static final int DEFAULT_INDEX = 0;
	/**
	 * Set in onAttach only when the context is a TabbedActivity, otherwise it stays null; each use
	 * in this file checks it first.
	 */
	public TabbedActivity host;
	/**
	 * Maps view ids to views; findCachedView creates it on first use.
	 */
	public HashMap viewCache;
	public final String siteRoot = "facebook.com/";
	public String currentUrl = "";
	/**
	 * onResume reads this flag to step the web view back once.
	 */
	public boolean pendingBack;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null)
		{
			// Bundle.getString returns null for a missing key, and string concatenation turns that
			// into the text "null" after siteRoot.
			currentUrl = siteRoot + bundle.getString("param1");
			// Runs once per onCreate that has arguments, sending the event "urlData" with the full
			// address under "visited".
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
			Bundle eventParams = new Bundle();
			eventParams.putString("visited", currentUrl);
			firebaseAnalytics.logEvent("urlData", eventParams);
		}

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Emptying the cache drops the old view tree, so findCachedView looks views up again in
		// the next one.
		clearViewCache();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		((CustomWebView) findCachedView(R.id.web)).onResume();
		// pendingBack stays set while there is no history, so the back step is tried again on the
		// next onResume call.
		if (pendingBack && ((CustomWebView) findCachedView(R.id.web)).canGoBack())
		{
			((CustomWebView) findCachedView(R.id.web)).goBack();
			pendingBack = false;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// The model is scoped to the activity, so other fragments of the same activity get the
		// same instance.
		DownloadViewModel viewModel = new ViewModelProvider(requireActivity()).get(DownloadViewModel.class);
		this.viewModel = viewModel;
		if (viewModel != null)
		{
			LiveData<Integer> liveData = viewModel.counter;
			if (liveData != null)
			{
				liveData.observe(getViewLifecycleOwner(), new Observer()
				{
					@Override
					public void onChanged(Object value)
					{
						Integer fontScale = (Integer) value;
						WebSettings settings = ((CustomWebView) findCachedView(R.id.web)).getSettings();
						// Text zoom is a percentage, so a counter value of 50 gives 100, the
						// normal size, and 75 gives 150.
						settings.setTextZoom(fontScale.intValue() * 2);
					} });
				}
			}

			((CustomWebView)findCachedView(R.id.web)).setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public final boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only the key-up of back moves the page back; the key-down, and any back press
				// with no history, return false so the press goes on to the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					if (event.getAction() == KeyEvent.ACTION_UP && ((CustomWebView)findCachedView(R.id.web)).canGoBack())
					{
						((CustomWebView)findCachedView(R.id.web)).goBack();
						return true;
					}
				}


				return false;
			} });

		((FloatingActionButton) findCachedView(R.id.floata)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View button)
			{
				((FloatingActionButton) findCachedView(R.id.floata)).show();
				// With no downloads the else branch hides the button; setUserVisibleHint shows it
				// again.
				if (BrowserFragment.collectDownloads(BrowserFragment.this).size() > 0)
				{
					List list = collectDownloads(BrowserFragment.this);
					if (list.isEmpty())
					{
						throw new NoSuchElementException("List is empty.");
					}
					// The first entry of the list from collectDownloads, the newest, is the one acted on.
					String lastLink = (String) list.get(0);

					if (lastLink.contains("mp4"))
					{

						VideoFullScreen.start(BrowserFragment.this.requireContext(), lastLink);
						((CustomWebView)findCachedView(R.id.web)).onPause();
						((CustomWebView)findCachedView(R.id.web)).stopLoading();

					}
					else
					{
						new PhotoListFragment().show(getChildFragmentManager(), "fo");
					}

				}
				else
				{
					button.setVisibility(View.GONE);
				}
			}
		});

		// Ref.IntRef gives the anonymous touch listener a counter it can change.
		final Ref.IntRef tapCount = new Ref.IntRef();
		tapCount.element = 0;
		((CustomWebView)findCachedView(R.id.web)).setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public final boolean onTouch(View v, MotionEvent event)
			{
				// Once the count is above 3 it goes back to 0 and pendingLink is cleared.
				if (tapCount.element > 3)
				{
					tapCount.element = 0;
					BrowserFragment.this.pendingLink = "";
				}
				// Returning false leaves the touch to the web view, so scrolling and taps work as
				// usual.
				return false;
			}
		});

		Activity hostingActivity = this.getActivity();
		if (hostingActivity != null)
		{
			hostingActivity.registerForContextMenu((CustomWebView)findCachedView(R.id.web));
		}

		((CustomWebView)findCachedView(R.id.web)).setFragment(this);
		// LOAD_NO_CACHE below makes every page come from the network rather
		// than a cache.
		WebSettings settings = ((CustomWebView)findCachedView(R.id.web)).getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// JavaScript must be on for the evaluateJavascript scripts in scanPageLinks to run.
		settings.setUseWideViewPort(true);
		settings.setAllowContentAccess(true);

		settings.setJavaScriptEnabled(true);

		AppSettings settingsManager = AppSettings.getInstance(getContext());

		// The "mini" preference, default false, is read each time the view is created; true
		// selects the shorter user agent.
		settingsManager.miniMode = settingsManager.prefs.getBoolean("mini", false);
		if (settingsManager.miniMode)
		{
			settings.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64)");
		}
		else
		{
			settings.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/44.0.2403.157 Safari/537.36");
		}

		if (host != null)
		{
			((CustomWebView)findCachedView(R.id.web)).setWebChromeClient(new ChromeClientHandler(host));
		}

	}

	/**
	 * Memoises findViewById per id. While getView() is null, nothing is cached and null is returned. A
	 * null lookup result is stored, but get cannot tell it from absence, so it is looked up again
	 * on the next call.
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

	public void clearViewCache()
	{
		HashMap cache = this.viewCache;
		if (cache != null)
		{
			cache.clear();
		}

	}

	public final void reloadIfLoginPage()
	{
		if (findCachedView(R.id.web) != null)
		{
			String url = ((CustomWebView)findCachedView(R.id.web)).getUrl();
			if (url.contains("login.php"))
			{
				((CustomWebView)findCachedView(R.id.web)).loadUrl("http://m." + currentUrl);
			}
		}

		System.out.println("çççç l " + currentUrl);
	}

	/**
	 * Cleared by the touch listener in onViewCreated.
	 */
	public String pendingLink = "";
	/**
	 * scanPageLinks compares the last three characters of a page address with these; an address
	 * ending in "com/" gives "om/", which matches, so that page is not scanned.
	 */
	public ArrayList<String> excludedSuffixes = CollectionsKt.arrayListOf(new String[]{"om/", "ges", "com", "php"});
	/**
	 * WebView passes a script's string result JSON-encoded, with quotes, so they are stripped
	 * before splitting on the same marker the scripts put in front of each link.
	 */
	public final ValueCallback<String> linkCallback = new ValueCallback<String>()
	{
		@Override
		public void onReceiveValue(String value)
		{
			if (value != null)
			{
				List<String> list = StringsKt.split(value.replace("\"", ""),
						new String[]{"?a??"}, false, 0);

				for (String url : list)
				{
					// Links with a small size marker such as "/p80x80/", or with "static", are
					// skipped; every other piece goes to downloadLink.
					if (url.contains("/p160x160/"));
					else if (url.contains("/p80x80/"));
					else if (url.contains("240x240/"));
					else if (url.contains("static"));
					else downloadLink(url);
				}
			}

		}
	};

	/**
	 * pageUrl must have at least three characters, since the suffix check takes its last three.
	 */
	public void scanPageLinks(final String pageUrl)
	{

		if (pageUrl != null)
		{
			String endStr = pageUrl.substring(pageUrl.length() - 3, pageUrl.length());
			if (this.excludedSuffixes.contains(endStr))
			{
				return;
			}
			// On photo pages this script gathers anchor targets containing ".jpg?" or
			// "view_full_size".
			if (pageUrl.contains("?photo_id") || pageUrl.contains("book.com/photo.php?") || pageUrl.contains("photos"))
				((CustomWebView) findCachedView(R.id.web)).evaluateJavascript("(function() {var linkList = document.getElementsByTagName('a');var a=''; for(var i = 0; i< linkList.length; i++){if(linkList[i].href.includes('.jpg?') || linkList[i].href.includes('view_full_size') )a+='?a??'+linkList[i].href;} return a; })();", getLinkCallback());
			// This script gathers every image source; an address with "?photo_id" also matches the
			// check above, so both scripts run and linkCallback is called twice.
			if (pageUrl.contains("?photo_id") || pageUrl.contains(".com/stories/view_tra"))
				((CustomWebView) findCachedView(R.id.web)).evaluateJavascript("(function() {var links = document.getElementsByTagName('img');var tt=''; for(var i = 0; i< links.length; i++){tt+='?a??'+links[i].src;} return tt; })();", getLinkCallback());

		}
	}

	public ValueCallback<String> getLinkCallback()
	{
		return this.linkCallback;
	}

	/**
	 * Assigned in onViewCreated; downloadLink and collectDownloads read it.
	 */
	public DownloadViewModel viewModel;

	/**
	 * Null links are dropped. Links are also dropped while viewModel is null, and onViewCreated is
	 * where it is assigned.
	 */
	public final void downloadLink(String link)
	{
		if (link != null)
		{
			DownloadViewModel model = this.viewModel;
			if (model != null)
			{
				model.loadUrl(link, this.requireActivity());
			}
		}

	}

	public static final List collectDownloads(BrowserFragment fragment)
	{
		DownloadViewModel model = fragment.viewModel;
		Set<DataItem> items;
		// A missing model or item set becomes an empty list, so collectSortedLinks always receives
		// a list.
		List list = model == null || (items = model.items) == null ? new ArrayList() : CollectionsKt.toMutableList(items);
		return GeneralUtilsKt.collectSortedLinks(list);
	}



	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof TabbedActivity)
			host = (TabbedActivity) context;
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		// Each time the fragment is shown again after being hidden, the host is told a page
		// opened.
		if (!hidden && host != null)
			host.onPageOpened();
	}

	@Override
	public void setUserVisibleHint(boolean visible)
	{
		super.setUserVisibleHint(visible);
		// On becoming visible, after a 10 ms delay, the activity's refresh and top buttons are
		// bound to this fragment with actions 0 and 1, so the toolbar drives whichever page is
		// visible.
		if (visible)
		{
			(new Handler()).postDelayed(new Runnable()
			{
				@Override
				public final void run()
				{
					Activity activity = BrowserFragment.this.requireActivity();
					((ImageButton) activity.findViewById(R.id.refresh)).setOnClickListener(new RefreshClickListener(0, BrowserFragment.this));
					activity = BrowserFragment.this.requireActivity();
					((ImageButton) activity.findViewById(R.id.top)).setOnClickListener(new RefreshClickListener(1, BrowserFragment.this));
					((FloatingActionButton) BrowserFragment.this.findCachedView(R.id.floata)).show();
					if (host != null)
						host.onPageOpened();

				}
			}, 10L);
		}

	}

}
