/*
 * Handles the browser toolbar buttons for one BrowserFragment: action 0 clears the host's
 * currentUrl, when the host is a TabbedActivity, and reloads the web view; action 1 scrolls it to
 * the top.
 */
package app.browser.ui;

import android.view.View;

import app.browser.tabs.TabbedActivity;

import com.ellerel.downloadsdk.view.CustomWebView;
import com.ellerel.topdownload.R;

/**
 * Click handler for the toolbar: 0 reloads the page, 1 scrolls to the top.
 */
public final class RefreshClickListener implements View.OnClickListener
{
	public final int action;
	public final BrowserFragment browser;

	public RefreshClickListener(int action, BrowserFragment browser)
	{
		super();
		this.action = action;
		this.browser = browser;
	}

	@Override
	public final void onClick(View view)
	{
		TabbedActivity activity;
		switch(this.action)
		{
			case 0:
				if (this.browser.host instanceof TabbedActivity)
				{
					activity = this.browser.host;
				}
				else {
					activity = null;
				}
				if (activity != null)
				{
					activity.currentUrl = "";
				}
				((CustomWebView) this.browser.findCachedView(R.id.web)).reload();
				break;
			case 1:
				((CustomWebView)this.browser.findCachedView(R.id.web)).scrollTo(0, 0);
				break;
			default:
				// Throwing null raises a NullPointerException, so a click with any action other
				// than 0 or 1 throws.
				throw null;
		}

	}
}
