// Stand-in for SNavigationDrawer (com.shrikanthravi.customnavigationdrawer2, not served by any
// registry). A small working drawer: an app bar (menu button, title, counter, cast and library
// buttons), the player control view, then the content declared inside it in the layout. The menu
// button opens the drawer, which lists the menu items; a tap on an item reports its index, then
// closes the drawer. A tap beside the list closes it too.
package com.shrikanthravi.customnavigationdrawer2.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.shrikanthravi.customnavigationdrawer2.data.MenuItem;

import java.util.List;

public class SNavigationDrawer extends FrameLayout {

    /** Reports the index of the picked menu item. */
    public interface OnMenuItemClickListener {
        void onMenuItemClicked(int position);
    }

    /**
     * Reports the drawer's moves in this order: opening, opened; closing, closed.
     * onDrawerStateChanged follows each with the new state (STATE_*).
     */
    public interface DrawerListener {
        void onDrawerOpening();

        void onDrawerStateChanged(int newState);

        void onDrawerOpened();

        void onDrawerClosing();

        void onDrawerClosed();
    }

    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPENING = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_CLOSING = 3;

    /** The counter on the app bar. */
    public final AppCompatTextView counterTv;
    /** The cast button; hidden, as no cast device is ever found. */
    public final View castButton;
    /** The library button. */
    public final View libraryButton;
    /** The player control bar, shown while a cast player plays. */
    public final PlayerControlView playerControlView;

    private final TextView titleView;
    private final FrameLayout content;
    private final FrameLayout menuOverlay;
    private final LinearLayout menuList;
    private final boolean built;
    private OnMenuItemClickListener menuListener;
    private DrawerListener drawerListener;
    private boolean open;

    public SNavigationDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout appBar = new LinearLayout(context);
        appBar.setId(View.generateViewId());
        appBar.setOrientation(LinearLayout.HORIZONTAL);
        appBar.setGravity(Gravity.CENTER_VERTICAL);
        appBar.setBackgroundColor(Color.rgb(33, 33, 33));
        appBar.setPadding(dp(8), 0, dp(8), 0);
        column.addView(appBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(56)));

        TextView menuButton = new TextView(context);
        menuButton.setId(View.generateViewId());
        menuButton.setText("\u2630");
        menuButton.setTextColor(Color.WHITE);
        menuButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        menuButton.setPadding(dp(8), 0, dp(16), 0);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    closeDrawer();
                } else {
                    openDrawer();
                }
            }
        });
        appBar.addView(menuButton);

        titleView = new TextView(context);
        titleView.setId(View.generateViewId());
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        appBar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        // The counter, the cast and library buttons, and the player control view below the app bar
        // are not part of the library's drawer. Here they are exposed as public fields.
        counterTv = new AppCompatTextView(context);
        counterTv.setId(View.generateViewId());
        counterTv.setText("0");
        counterTv.setTextColor(Color.WHITE);
        counterTv.setPadding(dp(8), 0, dp(8), 0);
        appBar.addView(counterTv);

        ImageView castButton = new ImageView(context);
        castButton.setId(View.generateViewId());
        castButton.setVisibility(View.GONE);
        appBar.addView(castButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        this.castButton = castButton;

        ImageView libraryButton = new ImageView(context);
        libraryButton.setId(View.generateViewId());
        libraryButton.setImageResource(android.R.drawable.ic_menu_gallery);
        libraryButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        appBar.addView(libraryButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        this.libraryButton = libraryButton;

        playerControlView = new PlayerControlView(context);
        playerControlView.setId(View.generateViewId());
        playerControlView.setVisibility(View.GONE);
        column.addView(playerControlView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        column.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        menuOverlay = new FrameLayout(context);
        menuOverlay.setId(View.generateViewId());
        menuOverlay.setBackgroundColor(Color.argb(153, 0, 0, 0));
        menuOverlay.setVisibility(View.GONE);
        menuOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });
        addView(menuOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        menuList = new LinearLayout(context);
        menuList.setId(View.generateViewId());
        menuList.setOrientation(LinearLayout.VERTICAL);
        menuList.setBackgroundColor(Color.WHITE);
        menuList.setPadding(0, dp(16), 0, dp(16));
        menuList.setClickable(true);
        menuOverlay.addView(menuList, new LayoutParams(dp(280), LayoutParams.MATCH_PARENT));

        built = true;
    }

    /** The children declared inside the drawer in the layout go to its content area. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (built) {
            content.addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public void setAppbarTitleTV(String title) {
        titleView.setText(title);
    }

    public void setMenuItemList(List<MenuItem> items) {
        menuList.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            final int position = i;

            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), 0, dp(16), 0);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        menuListener.onMenuItemClicked(position);
                    }
                    closeDrawer();
                }
            });

            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.imageId);
            row.addView(icon, new LinearLayout.LayoutParams(dp(32), dp(32)));

            TextView title = new TextView(getContext());
            title.setText(item.title);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setPadding(dp(16), 0, 0, 0);
            row.addView(title);

            menuList.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuListener = listener;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Shows the menu overlay at once, with no animation, so the listener gets opening and opened
     * back to back. The library animates the content aside and reports these as its animation
     * starts and ends. A call while already open does nothing.
     */
    public void openDrawer() {
        if (open) {
            return;
        }
        open = true;
        if (drawerListener != null) {
            drawerListener.onDrawerOpening();
            drawerListener.onDrawerStateChanged(STATE_OPENING);
        }
        menuOverlay.setVisibility(View.VISIBLE);
        menuOverlay.bringToFront();
        if (drawerListener != null) {
            drawerListener.onDrawerOpened();
            drawerListener.onDrawerStateChanged(STATE_OPEN);
        }
    }

    /**
     * Hides the overlay at once, so closing and closed follow each other with no animation between
     * them. A call while already closed does nothing.
     */
    public void closeDrawer() {
        if (!open) {
            return;
        }
        open = false;
        if (drawerListener != null) {
            drawerListener.onDrawerClosing();
            drawerListener.onDrawerStateChanged(STATE_CLOSING);
        }
        menuOverlay.setVisibility(View.GONE);
        if (drawerListener != null) {
            drawerListener.onDrawerClosed();
            drawerListener.onDrawerStateChanged(STATE_CLOSED);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
