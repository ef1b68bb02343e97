/*
 * Starts selection on a long press. It adds the pressed path to the fragment's selection and
 * switches the header animation to one that opens a delete confirmation. It then shows the
 * selection bar and rebinds the grid so the tiles show checkboxes. The confirmation dialog is
 * titled with the number of selected paths, hands deletion to DeleteConfirmListener, and its
 * cancel button does nothing.
 */
package app.library.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.download.DownloadViewModel;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.ellerel.topdownload.R;

public final class ImageLongClickListener implements View.OnLongClickListener {
    public final DiskFragment.ImageAdapter.ImageViewHolder holder;
    public final String path;

    public ImageLongClickListener(DiskFragment.ImageAdapter.ImageViewHolder holder, String path) {
        this.holder = holder;
        this.path = path;
    }

    @Override
    public boolean onLongClick(View view) {
        DiskFragment fragment = holder.getAdapter().getFragment();

        // deleteMode is true only for paths starting with http. Absolute paths from loadFiles
        // begin with a slash and give false, so onBindViewHolder still draws the checkboxes.
        fragment.deleteMode = path.startsWith("http");

        fragment.selectedPaths.add(path);

        LottieAnimationView anima = (LottieAnimationView) fragment.findCachedViewById(R.id.anima);
        anima.setAnimation("gg.json");
        // Tapping the animation opens the dialog; resetSelection later replaces this handler with
        // a no-op.
        anima.setOnClickListener(it -> showAnimatedDialog(it));

        anima.playAnimation();
        // selectionMode stays on until the selection is reset.
        fragment.selectionMode = true;
        fragment.findCachedViewById(R.id.selection_layout).setVisibility(View.VISIBLE);
        // A full rebind is needed because every visible tile has to switch to its checkbox layout.
        holder.getAdapter().notifyDataSetChanged();

        return true;
    }

    private void showAnimatedDialog(View view) {
        DiskFragment fragment = holder.getAdapter().getFragment();
        DownloadViewModel photoViewModel = fragment.photoViewModel;

        // Each dialog builds a fresh, endlessly looping animation view. The title counts
        // selectedPaths when the dialog opens, so three selected paths put 3 into the format.
        LottieAnimationView animationView = new LottieAnimationView(view.getContext());
        animationView.setImageAssetsFolder("asset");
        animationView.setAnimation("gg.json");
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.playAnimation();
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setView(animationView);

        builder.setTitle(
                String.format(
                        fragment.getString(R.string.d_delete_count_files),
                        fragment.selectedPaths.size()
                )
        )
                .setPositiveButton(android.R.string.ok, new DeleteConfirmListener(fragment, photoViewModel))
                .setNegativeButton(android.R.string.cancel, CancelDialogListener.INSTANCE);
        builder.create().show();
    }

}
