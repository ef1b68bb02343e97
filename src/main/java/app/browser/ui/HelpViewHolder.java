/*
 * Holds a help row's view and the fragment manager used to show sheets; its static onItemClick,
 * when set, replaces the default sheet for every row.
 */
package app.browser.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;

public final class HelpViewHolder extends RecyclerView.ViewHolder
{
	public static kotlin.jvm.functions.Function1<? super View, kotlin.Unit> onItemClick;
	public final FragmentManager fragmentManager;

	public HelpViewHolder(View view, FragmentManager fragmentManager)
	{
		super(view);
		this.fragmentManager = fragmentManager;
	}
}
