/*
 * A ViewPager whose swiping can be switched off. While pagingEnabled is false, touch interception,
 * touch handling and the child scroll check all return false, so drags never move the pager. Other
 * code changes the flag through setPagingEnabled, and CustomWebView turns it back on when its
 * content over-scrolls.
 */
package com.ellerel.downloadsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Public and read directly by other code as well as through getPagingStatus. It starts true,
     * so a new pager swipes normally.
     */
    public boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Scroll checks on children only pass while paging is enabled.
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return pagingEnabled && super.canScroll(v, checkV, dx, x, y);
    }

    public Boolean getPagingStatus() {
        return pagingEnabled;
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // An IllegalArgumentException thrown by ViewPager's own interception is logged and treated
        // as not intercepting, so the event goes on to the children.
        try {
            return pagingEnabled && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here also means the pager never consumes the gesture while paging is
        // disabled.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

}
