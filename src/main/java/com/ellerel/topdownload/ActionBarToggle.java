package com.ellerel.topdownload;

import androidx.appcompat.app.ActionBar;

/**
 * Runnable for Splash; owner must be a Splash. Mode 0 hides the action bar and cancels
 * hideTask; mode 1 shows it.
 */
public final class ActionBarToggle implements Runnable {

    public final int mode;
    public final Object owner;

    public ActionBarToggle(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Splash splash = (Splash) owner;
                ActionBar actionBar = splash.getSupportActionBar();
                if (actionBar != null) {
                    // hide() acts only when the bar is showing, so repeated runs do nothing.
                    actionBar.hide();
                }

                splash.handler.removeCallbacks(splash.hideTask);
                splash.handler.postDelayed(splash.emptyTask, 300);
                break;
            case 1:
                Splash splashActivity = (Splash) owner;
                ActionBar bar = splashActivity.getSupportActionBar();
                if (bar != null) {
                    bar.show();
                }

                break;
            default:
                // Any mode other than 0 or 1 throws NullPointerException.
                throw null;
        }

    }

}
