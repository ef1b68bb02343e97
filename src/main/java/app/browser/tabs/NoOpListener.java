/*
 * Shared stateless listener for ads SDK initialization. Its callback ignores the status, so
 * callers can start initialization without reacting to the result.
 */
package app.browser.tabs;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class NoOpListener implements OnInitializationCompleteListener {

    public static final NoOpListener INSTANCE = new NoOpListener();

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
    }
}
