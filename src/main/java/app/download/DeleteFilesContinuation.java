package app.download;

import e.a.a.n;
import e.a.e1;
import e.a.j0;
import e.a.n1;
import e.a.v;

import g.o.z;

import java.io.File;
import java.util.Set;

import k.k_2;
import k.m.d;
import k.m.f_2;
import k.m.i.a.e_2;
import k.m.i.a.h_2;
import k.o.b.p;

/**
 * Suspend body that deletes each path in files and then runs onDelete in the view model's
 * coroutine scope.
 */
@e_2(c = "com.ellerel.downloadsdk.viewmodel.PhotoViewModel$deleteFiles$1", f = "PhotoViewModel.kt", l = {}, m = "invokeSuspend")
public final class DeleteFilesContinuation extends h_2 implements p {
    public final DownloadViewModel viewModel;
    public final Set files;
    public final k.o.b.a onDelete;

    // Runs the delete callback once the files are gone.
    @e_2(c = "com.ellerel.downloadsdk.viewmodel.PhotoViewModel$deleteFiles$1$2", f = "PhotoViewModel.kt", l = {}, m = "invokeSuspend")
    final class NotifyDeleted extends h_2 implements p {

        NotifyDeleted(d completion) {
            super(2, completion);
        }

        @Override
        public final d<k_2> g(Object receiver, d<?> completion) {
            return (d<k_2>) (d) new NotifyDeleted(completion);
        }

        @Override
        public final Object e(Object receiver, Object continuation) {
            d completion = (d) continuation;
            return new NotifyDeleted(completion).h(k_2.a);
        }

        @Override
        public final Object h(Object result) {
            b.j.a.a.O(result);
            DeleteFilesContinuation.this.onDelete.invoke();
            return k_2.a;
        }
    }

    public DeleteFilesContinuation(DownloadViewModel viewModel, Set files, k.o.b.a onDelete, d completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.files = files;
        this.onDelete = onDelete;
    }

    @Override
    public final d<k_2> g(Object receiver, d<?> completion) {
        return (d<k_2>) (d) new DeleteFilesContinuation(viewModel, files, onDelete, completion);
    }

    @Override
    public final Object e(Object receiver, Object continuation) {
        d completion = (d) continuation;
        DeleteFilesContinuation task = new DeleteFilesContinuation(viewModel, files, onDelete, completion);
        k_2 unit = k_2.a;
        task.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object result) {
        b.j.a.a.O(result);
        // Elements are cast to String. Results of File.delete are ignored, so a path that cannot
        // be deleted is skipped silently and onDelete still runs.
        for (String file : (Set<String>) files) {
            new File(file).delete();
        }

        // Gets the view model's coroutine scope, creating it on first use.
        z model = this.viewModel;
        // Uses the key under which androidx keeps viewModelScope, so this shares that scope and is
        // cancelled with it when the view model is cleared.
        e.a.z scope = (e.a.z) model.a("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY");
        // If no scope exists yet, one is built from a new job and stored under that key.
        if (scope == null) {
            e1 job = new n1(null);
            v dispatcher = j0.a;
            f_2 context = job.plus(n.b_4.b0());
            Object created = model.c("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY", new g.o.c(context));
            scope = (e.a.z) created;
        }

        // The callback is launched as a separate coroutine, only after every deletion has been
        // attempted.
        NotifyDeleted notifyDeleted = new NotifyDeleted(null);

        b.j.a.a.y(scope, null, null, notifyDeleted, 3, null);

        return k_2.a;
    }
}
