/*
 * Coroutine body that deletes a set of file paths and then runs a callback in the view model's
 * scope. invokeSuspend deletes the files on whichever thread runs it, then launches NotifyDeleted,
 * which calls onDelete. create and invoke each build a fresh instance from the captured view
 * model, files and callback, bound to the given completion.
 */
package app.download;

import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import java.io.File;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.ellerel.downloadsdk.viewmodel.PhotoViewModel$deleteFiles$1", f = "PhotoViewModel.kt", l = {}, m = "invokeSuspend")
public final class DeleteFilesContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DownloadViewModel viewModel;
    // invokeSuspend reads each element as a String path, so any other element type fails there
    // with a ClassCastException.
    public final Set files;
    // Called once per run, after a delete has been attempted on every path.
    public final Function0 onDelete;

    // Runs the delete callback once the files are gone.
    @DebugMetadata(c = "com.ellerel.downloadsdk.viewmodel.PhotoViewModel$deleteFiles$1$2", f = "PhotoViewModel.kt", l = {}, m = "invokeSuspend")
    final class NotifyDeleted extends SuspendLambda implements Function2<Object, Object, Object> {

        NotifyDeleted(Continuation completion) {
            super(2, completion);
        }

        @Override
        public final Continuation<Unit> create(Object receiver, Continuation<?> completion) {
            return (Continuation<Unit>) (Continuation) new NotifyDeleted(completion);
        }

        @Override
        public final Object invoke(Object receiver, Object continuation) {
            Continuation completion = (Continuation) continuation;
            return new NotifyDeleted(completion).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            DeleteFilesContinuation.this.onDelete.invoke();
            return Unit.INSTANCE;
        }
    }

    public DeleteFilesContinuation(DownloadViewModel viewModel, Set files, Function0 onDelete, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.files = files;
        this.onDelete = onDelete;
    }

    @Override
    public final Continuation<Unit> create(Object receiver, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new DeleteFilesContinuation(viewModel, files, onDelete, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
        Continuation completion = (Continuation) continuation;
        DeleteFilesContinuation task = new DeleteFilesContinuation(viewModel, files, onDelete, completion);
        Unit unit = Unit.INSTANCE;
        // Runs the body at once on the caller's thread. The body never suspends, so Unit is
        // returned directly.
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        for (String file : (Set<String>) files) {
            // A path that cannot be deleted makes delete return false. That result is not checked,
            // so the loop goes on and onDelete still runs.
            new File(file).delete();
        }

        // Gets the view model's coroutine scope, creating it on first use.
        // This is androidx's viewModelScope, so it is cancelled with the view model when the view
        // model is cleared.
        CoroutineScope scope = ViewModelKt.getViewModelScope(this.viewModel);

        // launch starts the coroutine through create with its own completion, so the null passed
        // here is never used to resume.
        NotifyDeleted notifyDeleted = new NotifyDeleted(null);

        // viewModelScope dispatches on the main thread, so onDelete runs there in the view model's
        // scope.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, notifyDeleted);

        return Unit.INSTANCE;
    }
}
