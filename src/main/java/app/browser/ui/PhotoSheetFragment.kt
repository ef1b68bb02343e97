/*
 * Shows one media URL, passed as the "imageUrl" argument, in a bottom sheet. Video URLs play
 * through a PlayerSwitcher and anything else loads into an image view with Glide. The player is
 * kept on the parent fragment, which must implement SessionHolder, and is released when the sheet
 * is dismissed. A download button passes the URL to the host MainActivity, and a share button
 * sends local files through a FileProvider. Without the argument, no view is filled and no
 * listener is attached.
 */
package app.browser.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import com.ellerel.topdownload.MainActivity
import app.browser.tabs.TabbedActivity
import app.player.PlayerSwitcher
import app.resources.isVideoUrl
import com.bumptech.glide.Glide
import com.ellerel.topdownload.R
import com.google.android.exoplayer2.ext.cast.MediaItem
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File
import java.net.URLConnection

class PhotoSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.item_photo_sheet, container, false /* attachToRoot */)
    }


    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Set only when a URL argument is present. onDismiss reads it null-safely, so a sheet opened
     * without a URL releases nothing.
     */
    private var sessionHolder:SessionHolder?=null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val url = arguments?.getString("imageUrl")
        if (url != null) {
            sessionHolder=getParentFragment() as SessionHolder

            // The choice rests on isVideoUrl's substring test, and the two views are toggled so
            // that only one is visible.
            if (isVideoUrl(url)){
                val imageView=requireView().findViewById<AppCompatImageView>(R.id.imageView4)
                imageView.visibility=View.GONE

                val playerView=requireView().findViewById<PlayerView >(R.id.videoView).apply {
                    visibility=View.VISIBLE
                }

                val targetUri = Uri.parse(url)
                // The host must be a TabbedActivity, because the switcher needs its castContext.
                val activity = getActivity() as TabbedActivity


              // The player must be set before addItem below, which reaches it through
              // sessionHolder.playerSwitcher.
              sessionHolder?.setPlayerSwitcher(
                        PlayerSwitcher(object : PlayerSwitcher.Listener {
                            // Both callbacks are empty, so item and state changes are ignored
                            // here.
                            override fun onItemChanged(currentItem: Int, targetItem: Int) {}
                            override fun onStateChanged(playerState: Int) {}
                        }, playerView,requireView().findViewById<PlayerControlView>(R.id.cast_control_view), view.context, activity.castContext)
                )

                // Every URL that counts as video is given the MIME type video/mp4, whatever its
                // actual extension.
                val media = MediaItem.Builder()
                        .setUri(targetUri)
                        .setMimeType("video/mp4")
                        .build()


                sessionHolder?.playerSwitcher?.addItem(media, context)

            }else{
                val imageView=requireView().findViewById<AppCompatImageView>(R.id.imageView4)
                imageView.visibility=View.VISIBLE
                Glide.with(imageView).load(url)
                        .into(imageView)
                requireView().findViewById<PlayerView >(R.id.videoView).apply {
                    visibility=View.GONE
                }
            }



            requireView().findViewById<AppCompatButton>(R.id.down).setOnClickListener {

                // Here the host is cast to MainActivity, while the video branch casts the same
                // activity to TabbedActivity.
                val activity = requireActivity() as MainActivity
                activity.requestDownload(url)
            }

            requireView().findViewById<AppCompatImageButton>(R.id.sdf).setOnClickListener {
                val path:String=url

                // Only paths without "http" are shared, as local files. For web URLs the button
                // does nothing.
                if (!path.contains("http")) {
                    val imageFile = File(path)
                    val intentShareFile = Intent(Intent.ACTION_SEND)
                    context?.let { context ->

                        val shareFileUri: Uri =
                            FileProvider.getUriForFile(context,context.applicationContext.packageName + ".provider", imageFile)

                        // The MIME type is guessed from the file name, so photo.jpg gives
                        // image/jpeg and an unknown extension gives null.
                        intentShareFile.type =
                            URLConnection.guessContentTypeFromName(imageFile.name)

                        intentShareFile.putExtra(Intent.EXTRA_STREAM, shareFileUri)
                        startActivity(Intent.createChooser(intentShareFile, "Share File"))
                    }
                }
            }


        }
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Releases the player through the parent's switcher when the sheet closes.
        sessionHolder?.playerSwitcher?.releaseExoPlayer()
    }
}
