/*
 * Handles a tap on a library tile. In selection mode it toggles the path in the fragment's
 * selectedPaths and flips the tile's checkbox. Otherwise it opens a PhotoSheetFragment for that
 * path.
 */
package app.library.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import app.browser.ui.PhotoSheetFragment;
import com.ellerel.topdownload.R;

public final class ImageClickListener implements View.OnClickListener {
    public final View view;
    public final DiskFragment.ImageAdapter.ImageViewHolder holder;
    public final String path;

    public ImageClickListener(View view,
                              DiskFragment.ImageAdapter.ImageViewHolder holder,
                              String path) {
        this.view = view;
        this.holder = holder;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        if (holder.getAdapter().getFragment().selectionMode) {
            CheckBox radio = view.findViewById(R.id.radio);
            // The checkbox decides the direction: a checked box removes the path and an unchecked
            // box adds it, and the set is updated before the box flips.
            if (radio.isChecked()) {
                if (holder.getAdapter().getFragment().selectedPaths.contains(
                        path
                )
                ) holder.getAdapter().getFragment().selectedPaths.remove(path);
            } else {
                holder.getAdapter().getFragment().selectedPaths.add(path);
            }
            // The box is flipped directly instead of rebinding the grid, so only this tile
            // changes.
            radio.setChecked(!radio.isChecked());
        } else {
            PhotoSheetFragment sheet = new PhotoSheetFragment();
            // The sheet gets the path under the imageUrl argument and is shown through the
            // fragment's child fragment manager.
            Bundle arguments = new Bundle();
            arguments.putString("imageUrl", path);
            sheet.setArguments(arguments);
            sheet.show(
                    holder.getAdapter().getFragment().getChildFragmentManager(),
                    "k"
            );
        }
    }
}
