package app.browser.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import g.l.b.r;

public final class HelpViewHolder extends RecyclerView.d0
{
	/**
	 * This is static, so one assignment applies to all holders until it is set back to null.
	 */
	public static k.o.b.l_2<? super View, k.k_2> onItemClick;
	public final r fragment;

	public HelpViewHolder(View view, r fr)
	{
		super(view);
		this.fragment = fr;
	}
}
