package com.ellerel.downloadsdk.view;

import android.view.View;

/**
 * Holds the slide callbacks that MainActivity implements.
 */
public class SlideLayout {

    public interface OnSlideListener {
        void onPositionChanged(View view, int x, int y);

        void onSlide(View view, float offsetX, float offsetY, int state);
    }
}
