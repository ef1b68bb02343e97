/*
 * Supplies a reusable listener for the ads SDK's initialization, so callers that ignore the result
 * can pass the shared instance.
 */
package app.browser.tabs

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/**
 * One shared instance; it ignores what it receives.
 */
class EmptyCallback : OnInitializationCompleteListener {
    companion object {
        val instance = EmptyCallback()
    }

    override fun onInitializationComplete(status: InitializationStatus) {
    }
}
