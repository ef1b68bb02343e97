/*
 * Connects a tab's WebView to the hosting TabbedActivity: progress updates schedule a delayed link
 * scan in the tab's fragment, location requests go through an allow/deny dialog, and file inputs
 * open a chooser. The activity holds the shared state (the last seen URL, the pending file
 * callback and the camera file URI), so these methods read and write its fields rather than their
 * own.
 */
package app.browser.tabs

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.browser.ui.WebTabFragment
import com.ellerel.downloadsdk.view.CustomWebView
import java.io.File
import java.io.IOException

class ChromeClientHandler(private val activity: TabbedActivity) : WebChromeClient() {


    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // Only a URL that differs from the one stored on the activity schedules a scan. Storing it
        // first means later callbacks for the same page, say at 40 and then 80 percent, find a
        // match and schedule nothing more.
        if (newProgress >= 0 && newProgress <= 100 && view.url != activity.currentUrl) {
            val url = view.url
            if (url == null)
                return
            activity.currentUrl = url
            // The scan runs one second later on this thread's looper and reads whatever URL the
            // view has at that moment.
            Handler().postDelayed(UrlReloadTask(view), 1000)
        }

        super.onProgressChanged(view, newProgress)
    }

    override fun onJsAlert(
        view: WebView,
        url: String,
        message: String,
        result: JsResult
    ): Boolean {
        // Returning false leaves the alert to the WebView's default handling.
        return false;
    }

    class UrlReloadTask(val view: WebView) : Runnable {


        override fun run() {
            // The view must be a CustomWebView; any other WebView throws ClassCastException here.
            val webView = view as CustomWebView
            val fragment = webView.webViewFragment
            if (fragment is WebTabFragment) {
                fragment.scanPageLinks(webView.url)
            }
        }
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        AlertDialog.Builder(activity)
            .setMessage("$origin wants to use your device's location.")
            .setPositiveButton("Allow") { _, _ -> callback.invoke(origin, true, false) }
            .setNegativeButton("Deny") { _, _ -> callback.invoke(origin, false, false) }
            .setOnCancelListener { callback.invoke(origin, false, false) }
            .show()
    }



    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {

        // A request that is still pending is answered with null first, which releases the page
        // waiting on it before the new callback replaces it.
        activity.filePathCallback?.onReceiveValue(null)
        activity.filePathCallback = filePathCallback

        var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera option is offered only when some app handles image capture and a target file
        // could be created; otherwise the chooser shows the content picker alone.
        if (takePictureIntent!!.resolveActivity(activity.packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = TabbedActivity.createImageFile(activity)
                takePictureIntent.putExtra("PhotoPath", activity.cameraUri)
            } catch (ex: IOException) {
                Log.e(activity.activityName, "Image file creation failed", ex)
            }

            if (photoFile != null) {
                activity.cameraUri = "file:" + photoFile.absolutePath
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photoFile)
                )
            } else {
                takePictureIntent = null
            }
        }

        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
        contentSelectionIntent.type = "*/*"

        val intentArray: Array<Intent?> =
            if (takePictureIntent != null)
                arrayOf(takePictureIntent)
            else
                arrayOf()

        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)

        // Returning true tells the WebView that the request is handled and the stored callback
        // will be answered later.
        activity.startActivityForResult(chooserIntent, activity.fileChooserRequestCode)

        return true
    }
}
