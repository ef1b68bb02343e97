package com.ellerel.topdownload;

import g.b.c.a;
import g.b.c.t;

/**
 * Runnable for Splash; owner must be a Splash. Mode 0 sets the bar's s to true and cancels
 * hideTask; mode 1 sets s to false.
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
                a actionBar = splash.y();
                if (actionBar != null) {
                    t barImpl = (t) actionBar;
                    // g is called only when s actually changes, so repeated runs do nothing.
                    if (!barImpl.s) {
                        barImpl.s = true;
                        barImpl.g(false);
                    }
                }

                splash.handler.removeCallbacks(splash.hideTask);
                splash.handler.postDelayed(splash.emptyTask, 300);
                break;
            case 1:
                Splash hidingSplash = (Splash) owner;
                a hidingBar = hidingSplash.y();
                if (hidingBar != null) {
                    t hidingImpl = (t) hidingBar;
                    if (hidingImpl.s) {
                        hidingImpl.s = false;
                        hidingImpl.g(false);
                    }
                }

                break;
            default:
                // Any mode other than 0 or 1 throws NullPointerException.
                throw null;
        }

    }

}
