/*
 * Shows the files of the public DCIM "GDM" folder as a three-column grid in descending name order,
 * with one help row after the last file. Tapping a tile opens it in a sheet, and a long press
 * enters selection mode. The fields deleteMode, selectionMode and selectedPaths are state shared
 * with the click listeners, which write it, and with onBindViewHolder, which reads it.
 * resetSelection clears that state and reloads the list, and loadFiles also runs on every resume.
 */
package app.library.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.ui.HelpSheetClickListener;
import app.browser.ui.HelpViewHolder;
import app.browser.ui.SessionHolder;
import app.download.DownloadViewModel;
import app.player.PlayerSwitcher;
import app.resources.GeneralUtilsKt;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.ellerel.topdownload.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class DiskFragment extends Fragment implements SessionHolder {

    /**
     * Obtained from the activity-scoped ViewModelProvider in onViewCreated, so it is null until
     * the view exists.
     */
    public DownloadViewModel photoViewModel;
    /**
     * Set from outside through SessionHolder and may be null, so each release call checks it
     * first.
     */
    public PlayerSwitcher playerManager;
    /**
     * When true, onBindViewHolder leaves the checkbox visibility, card scale and checked state as
     * they were on the recycled view.
     */
    public boolean deleteMode;
    /**
     * Insertion-ordered absolute paths chosen for deletion; being a set, a path pressed twice is
     * kept once.
     */
    public Set<String> selectedPaths = new LinkedHashSet<>();
    /**
     * True while tiles show checkboxes, which makes a tap toggle selection instead of opening the
     * sheet.
     */
    public boolean selectionMode;
    /**
     * Lazily created id-to-view cache for findCachedViewById; onDestroyView clears it so views of
     * a destroyed layout are not returned.
     */
    public HashMap<Integer, View> viewCache;


    /**
     * Grid adapter over absolute file paths, where view type 0 is a file tile and type 1 is the
     * single help row placed after the last path.
     */
    public final class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<String> paths;

        public ImageAdapter(List<String> list) {
            paths = list;
        }

        // One extra row for the help item.
        @Override
        public int getItemCount() {
            return paths.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The position just past the last path is the help row: with five files that is
            // position 5, and with no files it is position 0.
            if (position == paths.size()) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent,
                int viewType
        ) {
            // Type 0 inflates a file tile; any other type inflates the help row, whose holder gets
            // the child fragment manager so it can open its sheet.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_image, parent, false);
                return new ImageViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.help_item_image, parent, false);
                return new HelpViewHolder(view, getChildFragmentManager());
            }
        }


        /**
         * Holder for file tiles; getAdapter lets the click listeners reach the adapter and,
         * through it, the owning fragment.
         */
        public final class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageViewHolder(View view) {
                super(view);
            }

            public ImageAdapter getAdapter() {
                return ImageAdapter.this;
            }
        }

        @Override
        public void onBindViewHolder(
                RecyclerView.ViewHolder holder,
                int position
        ) {
            // Only a file tile bound at a file position is filled in; a help holder just gets its
            // click listener.
            if (holder instanceof ImageViewHolder && getItemViewType(position) == 0) {
                ImageViewHolder imageHolder = (ImageViewHolder) holder;
                DiskFragment fragment = imageHolder.getAdapter().getFragment();

                String path = paths.get(position);
                View itemView = imageHolder.itemView;
                Glide.with((ImageView) itemView.findViewById(R.id.imageView2)).load(path)
                        .into((ImageView) itemView.findViewById(R.id.imageView2));

                // Video paths show the play icon and overlay, and both are set back to GONE
                // otherwise because a recycled view may come from a video tile.
                if (GeneralUtilsKt.isVideoUrl(path)) {
                    itemView.findViewById(R.id.play_icon).setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.perde).setVisibility(View.VISIBLE);
                } else {
                    itemView.findViewById(R.id.play_icon).setVisibility(View.GONE);
                    itemView.findViewById(R.id.perde).setVisibility(View.GONE);
                }

                // In selection mode the checkbox shows and the card shrinks to 0.7 scale, and the
                // check mirrors whether this path is in selectedPaths.
                if (!fragment.deleteMode) {
                    CheckBox radio = itemView.findViewById(R.id.radio);
                    View cards = itemView.findViewById(R.id.cards);
                    radio.setVisibility(fragment.selectionMode ? View.VISIBLE : View.GONE);
                    cards.setScaleX(fragment.selectionMode ? 0.7f : 1f);
                    cards.setScaleY(!fragment.selectionMode ? 1f : 0.7f);
                    radio.setChecked(fragment.selectedPaths.contains(path));
                }

                // New listeners are made on every bind so they hold this position's path rather
                // than one from a recycled view.
                itemView.setOnLongClickListener(new ImageLongClickListener(imageHolder, path));

                itemView.setOnClickListener(new ImageClickListener(itemView, imageHolder, path));
            } else {
                if (holder instanceof HelpViewHolder) {
                    holder.itemView.setOnClickListener(new HelpSheetClickListener((HelpViewHolder) holder));
                }
            }
        }

        public DiskFragment getFragment() {
            return DiskFragment.this;
        }
    }


    @Override
    public void setPlayerSwitcher(PlayerSwitcher state) {
        this.playerManager = state;
    }

    @Override
    public PlayerSwitcher getPlayerSwitcher() {
        return playerManager;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_disk, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The cache relies on getView, so this lookup works only after onCreateView has returned
        // the root.
        RecyclerView liblist = (RecyclerView) findCachedViewById(R.id.liblist);
        liblist.setLayoutManager(new GridLayoutManager(requireContext(), 3));

        photoViewModel = new ViewModelProvider(requireActivity()).get(DownloadViewModel.class);

        // The adapter starts with an empty list, so the grid shows only the help row until
        // loadFiles fills it.
        liblist.setAdapter(adapter);

        // The cancel icon leaves selection mode without deleting anything.
        findCachedViewById(R.id.icon_cancel).setOnClickListener(v -> resetSelection(this));

        loadFiles();
    }


    @SuppressLint("NotifyDataSetChanged")
    public final void loadFiles() {
        // listFiles returns null when the folder is missing or cannot be read, and the grid then
        // shows only the help row.
        File file =
                new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        "GDM"
                );

        ArrayList<String> listFile = new ArrayList<>();

        File[] files = file.listFiles();

        // Sorting is skipped for zero or one entry; the comparator puts names in descending order,
        // for example b.jpg before a.jpg.
        if (files != null && files.length > 1) {
            Arrays.sort(files, new FileNameComparator<File>());
        }
        if (files != null) {
            for (File it : files) {
                listFile.add(it.getAbsolutePath());
            }
        }

        // The whole list is replaced and rebound, which also refreshes the checkbox state after a
        // selection reset.
        adapter.paths = listFile;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment frees the ExoPlayer through the player switcher, and showing it
        // again does nothing here.
        if (hidden) {
            if (playerManager != null) {
                playerManager.releaseExoPlayer();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume picks up files written while the fragment was in the background.
        loadFiles();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player fully and drops the cached views, because the next onCreateView
        // inflates new ones.
        if (playerManager != null) {
            playerManager.release();
        }
        if (viewCache != null) {
            viewCache.clear();
        }
    }


    // Looks views up in the fragment's root view once and caches them until the view is destroyed.
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A missing root caches nothing, so a later call can still find the view. An id that is
        // not found caches null, and the next call searches again.
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


    /**
     * Leaves selection mode: it clears the flags and the selected paths, reloads the grid,
     * restores the idle animation, and hides the selection bar. Exceptions are printed, not
     * thrown, for example the null pointer raised when the cache returns null after the view is
     * gone.
     */
    public static void resetSelection(DiskFragment fragment) {
        try {
            fragment.deleteMode = false;
            fragment.selectedPaths.clear();
            fragment.selectionMode = false;
            fragment.loadFiles();
            LottieAnimationView anima = (LottieAnimationView) fragment.findCachedViewById(R.id.anima);
            anima.setAnimation("analyzing.json");
            anima.playAnimation();
            // Replaces the handler that opened the delete dialog, so tapping the animation after a
            // reset does nothing.
            anima.setOnClickListener(NoOpClickListener.INSTANCE);
            fragment.findCachedViewById(R.id.selection_layout).setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Created with the fragment, so it survives view recreation and keeps its paths until the next
     * loadFiles.
     */
    public final ImageAdapter adapter = new ImageAdapter(new ArrayList<>());
}
