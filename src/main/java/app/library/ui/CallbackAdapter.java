/*
 * Adapts a no-argument Kotlin callback to the tab progress listener. Progress updates are ignored,
 * and the callback runs each time a download task reports finished.
 */
package app.library.ui;

import app.browser.tabs.TabbedActivity;
import com.liulishuo.okdownload.DownloadTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CallbackAdapter implements TabbedActivity.ProgressListener {
    public final Function0<Unit> onComplete;

    public CallbackAdapter(Function0<Unit> onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onFinished(DownloadTask task) {
        Function0<Unit> callback = onComplete;
        // A null callback turns finishing into a no-op.
        if (callback != null) {
            callback.invoke();
        }
    }
}
