/*
 * A shared Runnable that does nothing. Splash posts it as its emptyTask.
 */
package com.ellerel.topdownload;

public final class NoOpRunnable implements Runnable {

    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
    }

}
