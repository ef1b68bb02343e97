/*
 * Shows the page named by the "imageUrl" argument in the help_photo_sheet layout's web view, as a
 * dialog that fills the screen. onViewCreated sets the web view clients and settings and then
 * loads the address; with no arguments or no imageUrl nothing is loaded. onStart resizes the
 * dialog window each time the dialog starts. Views come from findCachedView, whose cache
 * onDestroyView empties.
 */
package app.browser.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellerel.topdownload.R;

import java.util.HashMap;

/**
 * Full screen dialog that shows the page given as imageUrl in a web view.
 */
public final class PhotoSheetFragment2 extends androidx.fragment.app.DialogFragment
{
	/**
	 * Maps view ids to views; findCachedView creates it on first use.
	 */
	public HashMap viewCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.help_photo_sheet, container, false);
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
	public void onStart()
	{
		super.onStart();
		Dialog dialog = this.getDialog();
		if (dialog != null)
		{
			Window window = dialog.getWindow();
			if (window != null)
			{
				// MATCH_PARENT for both width and height makes the dialog fill the screen.
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		Bundle bundle = this.getArguments();
		if (bundle != null)
		{
			String imageUrl = bundle.getString("imageUrl");
			if (imageUrl != null)
			{
				WebView web = (WebView) this.findCachedView(R.id.web);
				// With a WebViewClient set, links the user follows open inside this web view
				// instead of being passed to another app.
				web.setWebViewClient(new WebViewClient());
				((WebView) this.findCachedView(R.id.web)).setWebChromeClient(new WebChromeClient());
				WebSettings webSettings = ((WebView) this.findCachedView(R.id.web)).getSettings();
				if (webSettings != null)
				{
					webSettings.setUseWideViewPort(true);
					// Built-in zoom controls let the user pinch to zoom the loaded page.
					webSettings.setBuiltInZoomControls(true);
					webSettings.setJavaScriptEnabled(true);
				}

				((WebView) this.findCachedView(R.id.web)).loadUrl(imageUrl);
			}
		}
	}

	/**
	 * Memoises findViewById per id; while getView() is null nothing is cached and null is
	 * returned.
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


}
