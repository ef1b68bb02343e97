/*
 * Plays one video URL full screen in a VideoView and offers to download it. Controls and system
 * bars are toggled by three Runnables on one shared Handler. hide() removes the action bar and
 * controls, then hides the system UI 300 ms later, while a tap on the video's parent shows them
 * again; every touch restarts a 3-second countdown to hide. The download button asks for
 * confirmation, then either enqueues the URL with DownloadManager at once or, on Android M and
 * later, stores it in pendingUrl until the storage permission result arrives.
 */
package com.ellerel.downloadsdk.view.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View
import android.widget.MediaController
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.ellerel.topdownload.R
import kotlinx.android.synthetic.main.activity_video_full_screen.*

class VideoFullScreen : AppCompatActivity() {

    private val handler = Handler()

    private var controlsVisible: Boolean = false

    // Immersive sticky with hidden status and navigation bars; hide() posts this 300 ms after
    // removing the controls, so the bars go after the controls do.
    private val hideSystemUi = Runnable {

        video.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LOW_PROFILE
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }


    // Reached only through the tap handler's 300 ms post, after that tap has already cleared the
    // fullscreen and hide-navigation flags.
    private val showControls = Runnable {


        val actionBar = supportActionBar
        if (actionBar != null) {
            // shows the action bar
            actionBar.show()

        }

        fullscreen_content_controls.visibility = View.VISIBLE


    }

    private val hideControls = Runnable { hide() }

    // Also clears controlsVisible so the next tap takes the show path, and cancels a pending
    // showControls so an earlier tap cannot bring the controls back after this hide.
    fun hide() {

        val actionBar = supportActionBar
        if (actionBar != null) {
            // hides the action bar
            actionBar.hide()
        }

        fullscreen_content_controls.visibility = View.GONE

        controlsVisible = false

        handler.removeCallbacks(showControls)

        handler.postDelayed(hideSystemUi, 300)

    }

    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener { _, _ ->

        handler.removeCallbacks(hideControls)

        handler.postDelayed(hideControls, 3000)

        false
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Hides the controls 100 ms after creation; onCreate also schedules a hide at 1 s on a
        // separate Handler, which removeCallbacks on this handler cannot cancel.
        handler.removeCallbacks(hideControls)
        handler.postDelayed(hideControls, 100)
    }

    companion object {

        const val initialIndex = 0

        @JvmStatic
        fun start(context: Context, url: String) {
            val starter = Intent(context, VideoFullScreen::class.java)
            starter.putExtra("url", url)

            context.startActivity(starter)
        }
    }

    // Holds the confirmed URL while the permission dialog is open, because
    // onRequestPermissionsResult receives no URL of its own.
    var pendingUrl = ""

    fun downloadMedia(url: String) {
        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        val request = DownloadManager.Request(
                Uri.parse(url))

        request.allowScanningByMediaScanner()

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        // The file name comes from a case-sensitive suffix test; for example, ".../clip.mp4"
        // becomes "<millis>__video.mp4" in the public Downloads folder. A URL ending any other
        // way, such as ".MP4" or one with a query string, gets no destination, so
        // DownloadManager's default location applies.
        if (url.endsWith(".mp4")) {


            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "" + System.currentTimeMillis().toString() + "__video.mp4")


        } else if (url.endsWith(".png")) {


            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "" + System.currentTimeMillis().toString() + "__photo.png")


        } else if (url.endsWith(".jpg")) {


            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "" + System.currentTimeMillis().toString() + "__photo.jpg")


        } else if (url.endsWith(".jpeg")) {

            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "" + System.currentTimeMillis().toString() + "__photo.jpeg")


        }

        manager.enqueue(request)

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)


        // Any orientation other than landscape closes the activity, so rotating back to portrait
        // ends playback.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {

            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_full_screen)


        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        // Starts true because the action bar and controls are showing when the layout first
        // appears.
        controlsVisible = true

        val url = this.intent?.extras?.getString("url") ?: "auto"

        back.setOnClickListener { finish() }


        down.setOnClickListener {
            val builder = AlertDialog.Builder(this@VideoFullScreen)
            // text, icon and buttons are set on the dialog builder
            builder.setTitle(getString(R.string._download_video))
            builder.setIcon(R.drawable.ic_file_download_white_24dp)
            val positiveListener = object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {

                        pendingUrl = url
                        // From Android M, storage permission is requested at run time, so the
                        // download waits for onRequestPermissionsResult with request code 47;
                        // older versions download immediately.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            requestPermissions(
                                arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ), 47
                            )

                        } else {
                            try {
                                downloadMedia(url)

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                }
            builder.setPositiveButton(android.R.string.ok, positiveListener)

            builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })


            builder.create().show()
        }

        val uri = Uri.parse(url)


        val mediaController = MediaController(this)
        mediaController.setMediaPlayer(video)
        mediaController.setPadding(20, 20, 20, 120)
        video.setMediaController(mediaController)

        video.setVideoURI(uri)



        video.setOnPreparedListener {

            // Integer division: 720 / 1280 is 0, so a view wider than it is tall switches to
            // landscape, while 1280 / 720 is 1 and leaves the orientation unchanged.
            if (video.height / video.width < 1) {

               requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        video.start()

        Handler().postDelayed({ hide() }, 1000)


        (video.parent as View).setOnClickListener {

            if (controlsVisible) {

                hide()
            } else {

                // Keeps only the layout flags, so the status and navigation bars come back. The
                // pending hideSystemUi is then cancelled so it cannot hide them again before
                // showControls runs.
                video.systemUiVisibility =
                        (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)


                controlsVisible = true

                handler.removeCallbacks(hideSystemUi)

                handler.postDelayed(showControls, 300)
            }
        }

        (video.parent as View).setOnTouchListener(touchListener)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Downloads only when request 47 returns a first grant. A denial or an empty result leaves
        // pendingUrl unused, and nothing is enqueued.
        if (requestCode == 47 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            try {

                downloadMedia(pendingUrl)

            } catch (e: Exception) {
                e.printStackTrace()

            }

        }

    }
}
