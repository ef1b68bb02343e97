/*
 * Shows the links gathered in the activity's DownloadViewModel as a three-column grid, followed by
 * one help cell, and lets the user pick and download them. Two flags and two sets decide how each
 * cell is drawn: isSelected, isSelectionMode, pendingDownloads and selectedUrls. prepareDownload
 * ends the picking, and then downloadFrom fetches each pending link one at a time through the
 * TabbedActivity's single progressListener. DownloadDialogFragment runs as a child of this
 * fragment and previews one link, as a video through a PlayerSwitcher kept in playerManager or as
 * an image, then downloads it. resetAnalyzingState puts the selection state and header back to
 * their start.
 */
package com.rallelor.face.fragments

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.net.toUri
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import app.library.ui.NoOpViewClickListener
import app.library.ui.TempImageClickListener
import app.library.ui.TempImageLongClickListener
import app.resources.collectSortedLinks
import app.resources.isVideoUrl
import app.download.DataItem
import app.download.DownloadViewModel
import app.player.PlayerSwitcher
import app.browser.tabs.TabbedActivity
import app.browser.ui.HelpSheetClickListener
import app.browser.ui.HelpViewHolder
import app.browser.ui.PhotoSheetFragment
import app.browser.ui.SessionHolder

import com.google.android.exoplayer2.ext.cast.MediaItem
import com.liulishuo.okdownload.DownloadTask

import com.bumptech.glide.Glide
import com.ellerel.topdownload.R
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.cast.framework.CastButtonFactory

/**
 * Meets SessionHolder by reading and writing playerManager, so whoever holds the fragment as a
 * SessionHolder shares the player the dialog creates.
 */
class TempFragment : Fragment() , SessionHolder{
    /**
     * When true, every image cell shows its checkbox and shrinks its card to 0.7 scale, whatever
     * isSelectionMode is.
     */
    @JvmField
    var isSelected = false
    /**
     * Picks which set decides a checkbox's checked state: pendingDownloads when true, selectedUrls
     * when false.
     */
    @JvmField
    var isSelectionMode = false
    val selectedUrls = mutableSetOf<String>()
    /**
     * Set by DownloadDialogFragment. onDestroyView fully releases it, while dialog dismiss and
     * becoming visible only release its ExoPlayer.
     */
    var playerManager: PlayerSwitcher? = null
    /**
     * Created on first lookup and emptied in onDestroyView, so views from a destroyed hierarchy
     * are not handed out again.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Assigned in onViewCreated. Touching it earlier, for example from a downloadFrom callback,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var photoViewModel: DownloadViewModel
    override fun getPlayerSwitcher(): PlayerSwitcher? = this.playerManager

    override fun setPlayerSwitcher(value: PlayerSwitcher?) {
        this.playerManager = value
    }

    /**
     * mutableSetOf keeps insertion order and drops duplicates, so elementAt(index) in downloadFrom
     * walks links in the order they were picked, each once.
     */
    @JvmField

    val pendingDownloads = mutableSetOf<String>()

    // Ends the picking before the chain starts: taps no longer change pendingDownloads while
    // downloadFrom walks it, and the animation view no longer starts a second chain.
    fun prepareDownload() {
        isSelected = false
        // Rebinding with isSelected false hides every checkbox and brings cards back to full
        // scale.
        adapter.notifyDataSetChanged()
        findCachedViewById(R.id.anima)?.setOnClickListener(NoOpViewClickListener.INSTANCE)
    }

    // Looks views up in the fragment's root view once and caches them until the view is destroyed.
    fun findCachedViewById(id: Int): View? {
        // The map is created lazily, so a lookup after onDestroyView starts a fresh cache.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        if (view == null) {
            // A missing root view or id returns null without caching, so a later call tries again.
            view = getView()?.findViewById(id) ?: return null
            cache[id] = view
        }
        return view
    }

    // Downloads the pending items one after another, starting at the given position.
    fun downloadFrom(index:Int, onComplete: (() -> Unit)?) {

        val title = view?.findViewById<TextView>(R.id.title)
        // Shows the count still to go, e.g. 5 pending at index 2 gives "Downloading 3 files."
        // The chain goes on when the view is gone.
        title?.text = "Downloading ${(pendingDownloads.size-index)} files."

        // An index at or past the size ends the chain, including on the first call when the set is
        // empty.
        if (pendingDownloads.size > index) {
            // Finished links stay in the set, so index counts completed items. For example, index
            // 2 means the first two links are done.
            val item = pendingDownloads.elementAt(index)
            // The listener is set before the request, as the download reports to the one set when
            // it starts.
            ( context as TabbedActivity).progressListener = object :
                TabbedActivity.ProgressListener {
                // Each step sets a new listener, and only this item's download reports to it.
                override fun onFinished(task: DownloadTask) {
                    // An entry leaves the model only if it equals DataItem(item, 0) under
                    // DataItem's equality.
                    photoViewModel.items.remove(DataItem(item, 0))
                    // The link leaves the grid but not pendingDownloads, which is why the next
                    // step moves to index+1 instead of reusing 0.
                    adapter.urls.remove(item)
                    adapter.notifyDataSetChanged()

                    // The next request starts only from this callback, so the chain has one
                    // request in flight at a time.
                    downloadFrom(index+1,onComplete)

                }

                override fun onProgress(progress: Float) {

                }

            }
            ( context as TabbedActivity).requestDownload(item)
        } else {
            // The set is emptied only after the last item, and onComplete then runs once.
            pendingDownloads.clear()
            onComplete?.invoke()
        }
    }
    /**
     * Built at construction with an empty list and kept across view recreation. onViewCreated
     * attaches it to each new RecyclerView.
     */
    val adapter = ImageAdapter(mutableListOf())

    companion object {
        fun resetAnalyzingState(fragment: TempFragment) {
            // The fields are cleared before any view access, so they are reset even when
            // requireView throws because the view is gone. Only the view updates are then skipped.
            try {
                fragment.isSelectionMode = false
                fragment.selectedUrls.clear()
                fragment.pendingDownloads.clear()
                fragment.isSelected = false
                fragment.adapter.notifyDataSetChanged()

                val anims = fragment.requireView().findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.anima)
                // Loads the Lottie animation from the named asset and restarts it.
                anims.setAnimation("analyzing.json")
                anims.playAnimation()

                val title = fragment.requireView().findViewById<TextView>(R.id.title)
                title.text = fragment.getString(R.string.temp_folder)

                // Tapping the animation view now does nothing.
                fragment.requireView().findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.anima).setOnClickListener(NoOpViewClickListener.INSTANCE)

                fragment.requireView().findViewById<LinearLayout>(R.id.selection_layout).visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun onDestroyView() {
        // The player is fully released here, together with the cache, because the views it was
        // bound to are gone.
        super.onDestroyView()
        playerManager?.release()
        viewCache?.clear()
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            // Only the ExoPlayer is released. playerManager itself stays set.
            playerManager?.releaseExoPlayer()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Three cells per row. The help cell takes the next slot after the last link.
        requireView().findViewById<RecyclerView>(R.id.listem).layoutManager = GridLayoutManager(requireContext(),3)

        // The ViewModel is scoped to the activity, so every fragment that asks the same activity
        // gets this instance.
        photoViewModel = ViewModelProvider(requireActivity()).get(DownloadViewModel::class.java)
        requireView().findViewById<RecyclerView>(R.id.listem).adapter = adapter

        // The observer is tied to the view lifecycle and stops when the view is destroyed. Each
        // non-empty link rebuilds the whole list from items rather than appending the new one.
        photoViewModel.latestItem.observe(viewLifecycleOwner, Observer { photo ->
            if (!photo.link.isNullOrEmpty()) {
                // collectSortedLinks gets a copy of items, and its result is copied again so the
                // adapter owns a separate list.
                val uniqueSortedPhotos = collectSortedLinks(photoViewModel.items.toMutableList()).toMutableList()
                adapter.urls = uniqueSortedPhotos
                adapter.notifyDataSetChanged()
            }
        })

        requireView().findViewById<AppCompatImageView>(R.id.icon_cancel).setOnClickListener {
            resetAnalyzingState(this)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_temp, container, false)
    }

    /**
     * urls is replaced as a whole on each update. Its size fixes where the help cell sits.
     */
    inner class ImageAdapter(var urls: MutableList<String>) : RecyclerView.Adapter<ViewHolder>() {

        inner class ImageViewHolder(view: View) : ViewHolder(view) {
            val adapter get() = this@ImageAdapter
        }

        val fragment get() = this@TempFragment

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Image binding needs both an ImageViewHolder and type 0. The last position goes to
            // the help branch.
            if(holder is ImageViewHolder && getItemViewType(position) == 0)  {
            val url = urls[position]
            val view  = holder.itemView
                val img = view.findViewById<android.widget.ImageView>(R.id.imageView2)
                Glide
                    .with(img)
                    .load(url)
                    .into(img)

                // Video links get a play icon and the perde overlay. Other links have both hidden,
                // so a recycled cell does not keep them from an earlier video.
                if (isVideoUrl(url)){
                    view.findViewById<android.widget.ImageView>(R.id.play_icon).visibility = View.VISIBLE
                    view.findViewById<View>(R.id.perde).visibility = View.VISIBLE
                }else{
                    view.findViewById<android.widget.ImageView>(R.id.play_icon).visibility = View.GONE
                    view.findViewById<View>(R.id.perde).visibility = View.GONE
                }
                // Both branches set the same visibility and scale and differ only in the set
                // checked. For example, with isSelected and isSelectionMode true and the url in
                // pendingDownloads, the checkbox shows, is checked, and the card sits at 0.7.
                if (isSelectionMode) {
                    view.findViewById<androidx.appcompat.widget.AppCompatCheckBox>(R.id.radio).visibility = if (isSelected) View.VISIBLE else View.GONE
                    view.findViewById<CardView>(R.id.cards).scaleX = if (isSelected) 0.7f else 1f
                    view.findViewById<CardView>(R.id.cards).scaleY = if (isSelected) 0.7f else 1f
                    view.findViewById<androidx.appcompat.widget.AppCompatCheckBox>(R.id.radio).isChecked = pendingDownloads.contains(url)

                }else{
                    view.findViewById<androidx.appcompat.widget.AppCompatCheckBox>(R.id.radio).visibility = if (isSelected) View.VISIBLE else View.GONE
                    view.findViewById<CardView>(R.id.cards).scaleX = if (isSelected) 0.7f else 1f
                    view.findViewById<CardView>(R.id.cards).scaleY = if (isSelected) 0.7f else 1f
                    view.findViewById<androidx.appcompat.widget.AppCompatCheckBox>(R.id.radio).isChecked = selectedUrls.contains(url)
                }


                // Listeners are set again on every bind, so a recycled cell never acts on its
                // previous url.
                view.setOnLongClickListener(TempImageLongClickListener(holder,url))
                holder.itemView.setOnClickListener(TempImageClickListener(view,holder,url))

        }else if(holder is HelpViewHolder){

                holder.itemView.setOnClickListener(HelpSheetClickListener(holder))

            }
        }

        /**
         * One extra slot holds the help cell. With no urls, the count is 1 and position 0 is the
         * help cell.
         */
        override fun getItemCount() = urls.size +1

        // The last position holds the help item.
        override fun getItemViewType(position: Int): Int {
            // With 4 urls, positions 0 to 3 are type 0 and position 4 is type 1.
            return if (position == urls.size) 1 else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            if (viewType == 0) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_image, parent, false)
                return ImageViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.help_item_image, parent, false)
                // The help holder gets the child fragment manager, so sheets it opens belong to
                // this fragment.
                return HelpViewHolder(view,childFragmentManager)
            }
        }
    }

    /**
     * Needs this TempFragment as parent and a TabbedActivity as host. Both are cast directly and
     * throw ClassCastException otherwise.
     */
    class DownloadDialogFragment : DialogFragment() {
        var tempFragment : TempFragment?= null

        override fun onStart() {
            super.onStart()
            // Called in onStart, after the dialog window exists, so the dialog fills the screen.
            dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }


        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            CastButtonFactory.setUpMediaRouteButton(context?.applicationContext,requireView().findViewById(R.id.media))
            // The cast fails when the dialog is not shown through this fragment's child fragment
            // manager.
            tempFragment = parentFragment as TempFragment
            // Without a keyUrl argument there is no preview and the download button gets no
            // listener. Cancel still works.
            arguments?.getString("keyUrl")?.let { url ->
                if (isVideoUrl(url)){
                    requireView().findViewById<PlayerView>(R.id.videoView).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.top_image).visibility = View.VISIBLE
                    val uri = url.toUri()

                    // The player is kept on the parent fragment so the parent can release it on
                    // dismiss and when its view is destroyed. One from an earlier dialog goes first.
                    tempFragment?.playerManager?.release()
                    tempFragment?.playerManager = PlayerSwitcher(object :PlayerSwitcher.Listener{
                        override fun onStateChanged(state: Int) {
                            Toast.makeText(requireContext(), state.toString(), Toast.LENGTH_SHORT).show()
                        }

                        override fun onItemChanged(oldIndex: Int, newIndex: Int) {

                        }

                    },
                    requireView().findViewById(R.id.videoView) ,
                    requireView().findViewById(R.id.cast_control_view),
                    view.context,
                     (activity as TabbedActivity).castContext)

                    // Every video link is given the fixed type video/mp4, whatever its actual
                    // format.
                    val mediaItem = MediaItem(uri, null, "video/mp4", null, null)
                    tempFragment?.playerManager?.addItem(mediaItem,context)

                }else {
                    requireView().findViewById<PlayerView>(R.id.videoView).visibility = View.GONE
                    // The top image stays visible for videos as well as pictures. Only the player
                    // view is toggled.
                    requireView().findViewById<AppCompatImageView>(R.id.top_image).visibility = View.VISIBLE

                    Glide.with(requireView().findViewById<AppCompatImageView>(R.id.top_image))
                        .load(url)
                        .into(requireView().findViewById<AppCompatImageView>(R.id.top_image))
                }
                // Receives both the dialog and its root view so the click can reach them after the
                // download starts.
                requireView().findViewById<AppCompatButton>(R.id.down_btn).setOnClickListener(DownloadClickListener(url,this,view))
            }
            requireView().findViewById<AppCompatButton>(R.id.cancel_btn).setOnClickListener {
                dismiss()
            }
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)

            // Only the ExoPlayer is released here. The PlayerSwitcher stays on the parent until
            // the next video dialog or the parent's onDestroyView.
            tempFragment?.playerManager?.releaseExoPlayer()


        }
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
                View? {
            return inflater.inflate(R.layout.file_dialog, container, true)
        }



        class DownloadClickListener(val url: String,val dialogFragment: DownloadDialogFragment,val view: View) :
            View.OnClickListener {

            /**
             * Registering this listener leaves a running downloadFrom chain's downloads reporting
             * to the chain.
             */
            override fun onClick(button: View) {

                url.let {


                    (dialogFragment.context as TabbedActivity).progressListener = object :
                        TabbedActivity.ProgressListener {
                        // On success, the same button is relabelled and rewired, so a second tap
                        // opens the file instead of downloading again.
                        override fun onFinished(task: DownloadTask) {
                            val tempFragment = dialogFragment.tempFragment
                            // The dialog may be gone by now: its views are then left alone.
                            dialogFragment.view?.findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.lottie)?.pauseAnimation()
                            (button as Button).text = "Read"
                            button.setOnClickListener{
                                dialogFragment.dismiss()
                                // A task with no file passes an empty path to the sheet.
                                val filePath = task.file?.absolutePath ?: ""
                                val bottomSheetDialog = PhotoSheetFragment()
                                val bundle = Bundle()
                                bundle.putString("imageUrl", filePath)
                                bottomSheetDialog.arguments = bundle
                                // The sheet goes on the dialog's parent manager because the dialog
                                // has just been dismissed. It is shown under the tag "k".
                                bottomSheetDialog.show(dialogFragment.parentFragmentManager, "k")

                            }
                        }

                        override fun onProgress(progress: Float) {
                            // Shows one decimal place, e.g. progress = 42.37 gives "% 42.4" while
                            // the bar gets 42.
                            dialogFragment.view?.findViewById<TextView>(R.id.coutn_tv)?.text = "% ${String.format("%.1f",progress)}"
                            // The animated setProgress(int, boolean) exists only from API 24, so
                            // older devices set progress without animation.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                dialogFragment.view?.findViewById<ProgressBar>(R.id.file_progress)?.setProgress(progress.toInt(),true)
                            } else {
                                dialogFragment.view?.findViewById<ProgressBar>(R.id.file_progress)?.progress = progress.toInt()
                            }
                        }

                    }
                    (dialogFragment.context as TabbedActivity).requestDownload(it)
                    // The animation starts right after the request and is paused in onFinished.
                    // requireView is reached synchronously here while the dialog is still shown.
                    dialogFragment.requireView().findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.lottie).playAnimation()

                }
            }
        }

    }

}
