/*
 * Handles the OK button of the delete confirmation dialog. It passes the fragment's selected paths
 * and the view model to a deletion continuation, which is launched on an IO-dispatched coroutine.
 * It also passes a callback that resets the fragment's selection and reloads its file list.
 */
package app.library.ui;

import android.content.DialogInterface;

import app.download.DeleteFilesContinuation;
import app.download.DownloadViewModel;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.util.Set;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final DiskFragment fragment;
    public final DownloadViewModel viewModel;

    public DeleteConfirmListener(DiskFragment fragment,
                                 DownloadViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is the fragment's own set, not a copy, and resetSelection clears that same set, so
        // the continuation has to read it before the callback runs.
        Set<String> deleteList = fragment.selectedPaths;
        // Wrapped as a Kotlin Function0 so the continuation can invoke it, which is how the
        // selection reset reaches back into the fragment.
        Function0<Unit> onDeleted = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                DiskFragment.resetSelection(fragment);
                return Unit.INSTANCE;
            }
        };
        // Runs the deletion on a background coroutine with onDeleted as its callback.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new DeleteFilesContinuation(viewModel, deleteList, onDeleted, null));
    }
}
