/*
 * Handles a click on a help row: if HelpViewHolder.onItemClick is set, it receives the view;
 * otherwise a PhotoSheetFragment2 opens a fixed help page through the holder's fragment manager.
 */
package app.browser.ui;

import android.os.Bundle;
import android.view.View;

public final class HelpSheetClickListener implements View.OnClickListener
{
	public final HelpViewHolder holder;

	public HelpSheetClickListener(HelpViewHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public final void onClick(View view)
	{
		// The field is static, so one handler set there applies to every row.
		kotlin.jvm.functions.Function1<? super View, kotlin.Unit> onItemClick = HelpViewHolder.onItemClick;
		if (onItemClick != null)
		{
			onItemClick.invoke(view);
		}
		else
		{
			String url="https://help.example/view/page1";
			PhotoSheetFragment2 sheet = new PhotoSheetFragment2();
			Bundle arguments = new Bundle();
			arguments.putString("imageUrl", url);
			sheet.setArguments(arguments);
			// The sheet is shown through the holder's fragment manager under the tag "s".
			sheet.show(holder.fragmentManager, "s");

		}
	}
}
