/*
 * Hides the target activity's flyView when an animation ends and ignores start and repeat events.
 * The target is cast to TabbedActivity, so any other PlaybackSettings implementation fails when
 * the animation ends.
 */
package app.browser.tabs;

import android.view.View;
import android.view.animation.Animation;

public final class HideOnEndListener implements Animation.AnimationListener {

    public final PlaybackSettings target;

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    public HideOnEndListener(PlaybackSettings playerActivity) {
        this.target = playerActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View view = ((TabbedActivity) this.target).flyView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }

    }
}
