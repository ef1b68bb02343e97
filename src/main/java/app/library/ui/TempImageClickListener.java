/*
 * Handles a tap on a TempFragment tile. While the fragment's isSelected flag is set, it toggles
 * the path in pendingDownloads and flips the tile's checkbox. Otherwise it opens the fragment's
 * download dialog for that path.
 */
package app.library.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.ellerel.topdownload.R;
import com.rallelor.face.fragments.TempFragment;

public final class TempImageClickListener implements View.OnClickListener {
    public final View view;
    public final TempFragment.ImageAdapter.ImageViewHolder holder;
    public final String path;

    public TempImageClickListener(
            View view,
            TempFragment.ImageAdapter.ImageViewHolder holder,
            String path
    ) {
        this.view = view;
        this.holder = holder;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        if (holder.getAdapter().getFragment().isSelected) {
            CheckBox radio = view.findViewById(R.id.radio);
            // A checked box means the path is queued, so it is removed; an unchecked box adds it,
            // and afterwards the box flips to match.
            if (radio.isChecked()) {
                if (holder.getAdapter().getFragment().pendingDownloads.contains(
                        path
                )
                ) holder.getAdapter().getFragment().pendingDownloads.remove(path);
            } else {
                holder.getAdapter().getFragment().pendingDownloads.add(path);
            }
            radio.setChecked(!radio.isChecked());
        } else {
            TempFragment.DownloadDialogFragment fs = new TempFragment.DownloadDialogFragment();
            // The dialog receives the path under the keyUrl argument and is shown through the
            // fragment's child fragment manager.
            Bundle arguments = new Bundle();
            arguments.putString("keyUrl", path);
            fs.setArguments(arguments);

            fs.show(
                    holder.getAdapter().getFragment().getChildFragmentManager(),
                    "w"
            );
        }
    }
}
