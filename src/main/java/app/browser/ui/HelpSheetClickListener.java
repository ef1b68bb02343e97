package app.browser.ui;

import android.os.Bundle;
import android.view.View;

public final class HelpSheetClickListener implements View.OnClickListener
{
	public final HelpViewHolder hostFragment;

	public HelpSheetClickListener(HelpViewHolder holder)
	{
		this.hostFragment = holder;
	}

	@Override
	public final void onClick(View view)
	{
		// A static onItemClick on HelpViewHolder takes over clicks for every holder. Only while it
		// is null does a click open the help sheet.
		k.o.b.l_2<? super View, k.k_2> onItemClick = HelpViewHolder.onItemClick;
		if (onItemClick != null)
		{
			onItemClick.c(view);
		}
		else
		{
			String url="https://help.example/view/page1";
			PhotoSheetFragment2 sheet = new PhotoSheetFragment2();
			Bundle arguments = new Bundle();
			arguments.putString("imageUrl", url);
			sheet.s0(arguments);
			// The sheet is shown through the holder's r under the tag "s".
			sheet.G0(hostFragment.fragment, "s");

		}
	}
}
