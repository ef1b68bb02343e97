/*
 * Starts multi-select for downloads in TempFragment on a long press. The pressed path goes into
 * pendingDownloads, and the header animation becomes a button that downloads the queue. The
 * selection bar is shown and the grid is rebound so the tiles show checkboxes.
 */
package app.library.ui;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.ellerel.topdownload.R;
import com.rallelor.face.fragments.TempFragment;

public final class TempImageLongClickListener implements View.OnLongClickListener {
    public final TempFragment.ImageAdapter.ImageViewHolder holder;
    public final String path;

    public TempImageLongClickListener(
            TempFragment.ImageAdapter.ImageViewHolder holder,
            String path
    ) {
        this.holder = holder;
        this.path = path;
    }

    @Override
    public boolean onLongClick(View v) {
        TempFragment fragment = holder.getAdapter().getFragment();
        fragment.isSelectionMode = true;
        fragment.pendingDownloads.add(path);

        LottieAnimationView anima = (LottieAnimationView) fragment.findCachedViewById(R.id.anima);
        anima.setAnimation("ty.json");
        anima.setOnClickListener(it -> downloadSelected());

        anima.playAnimation();
        // Both stay on until the selection is reset. TempImageClickListener reads isSelected.
        fragment.isSelected = true;
        fragment.findCachedViewById(R.id.selection_layout).setVisibility(View.VISIBLE);
        // Rebinding every tile lets each one show its checkbox for the new selection state.
        holder.getAdapter().notifyDataSetChanged();

        return true;
    }

    /**
     * Runs when the animation is tapped. It calls prepareDownload, hides the selection bar, then
     * calls downloadFrom starting at 0 with a ShowFirstPageAction for the fragment.
     */
    private void downloadSelected() {
        TempFragment fragment = holder.getAdapter().getFragment();
        fragment.prepareDownload();
        fragment.findCachedViewById(R.id.selection_layout).setVisibility(View.GONE);
        fragment.downloadFrom(0, new ShowFirstPageAction(fragment));
    }

}
