package app.library.ui;

import android.content.DialogInterface;

import app.coroutines.AppDispatchers;
import app.download.DeleteFilesContinuation;
import app.download.DownloadViewModel;
import app.util.CoroutineHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Set;

/**
 * OK button of the delete dialog. It deletes selectedPaths on a background coroutine, then resets
 * the selection.
 */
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
        // The fragment's own set is passed on. resetSelection clears that same set when onDeleted
        // runs.
        Set<String> deleteList = fragment.selectedPaths;
        Function0<Unit> onDeleted = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // resetSelection also reloads the files, so the deleted entries drop out of the
                // grid.
                DiskFragment.resetSelection(fragment);
                return Unit.INSTANCE;
            }
        };
        // Runs the deletion on a coroutine with onDeleted as its callback.
        CoroutineHelpers.launch(CoroutineHelpers.createScope(AppDispatchers.background), null, null,
                new DeleteFilesContinuation(viewModel, deleteList, onDeleted, null), 3, null);
    }
}
