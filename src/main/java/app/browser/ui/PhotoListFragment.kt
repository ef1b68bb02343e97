/*
 * Shows a full-screen dialog that pages through media links and downloads the page on screen. Each
 * link emitted by the activity-scoped DownloadViewModel is appended to the pager's list. The
 * download button stores the current page's link on the host activity, then asks for storage
 * permission, or downloads at once before Android M. The host must be a TabbedActivity, whose
 * floating button is shown again when this view is destroyed.
 */
package app.browser.ui

import android.Manifest
import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.browser.tabs.TabbedActivity
import app.download.DownloadViewModel
import com.ellerel.topdownload.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

class PhotoListFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen black theme with no title bar, so the dialog covers the whole activity
        // rather than floating over it.
        setStyle(DialogFragment.STYLE_NO_TITLE,
        android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.photo_list, container, false /* attachToRoot */)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        val tabbedActivity = activity as TabbedActivity
        // The button is looked up on the host activity's layout, not on this dialog, and a null
        // result is skipped.
        val fab = tabbedActivity.findViewById<FloatingActionButton>(R.id.floata)
        fab?.show()
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tabbedActivity = activity as TabbedActivity
        // The list starts empty, so pages appear only as the observer below adds links.
        val adapter = UrlPagerAdapter(
                childFragmentManager,
                ArrayList()
        )
        requireView().findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 1
        requireView().findViewById<ViewPager>(R.id.pager).adapter = adapter
        val viewModel = ViewModelProvider(tabbedActivity).get(DownloadViewModel::class.java)
        // Tied to viewLifecycleOwner, so updates stop with the view. Example: links A then B
        // arrive, urls becomes [A, B], and the pager shows index 0, which is A rather than the
        // newest link.
        viewModel?.latestItem?.observe(viewLifecycleOwner, Observer { item ->
            item.apply {
                // A null link still adds a page, with an empty string as its URL.
                adapter.urls.add(
                        link ?: ""
                )
                adapter.notifyDataSetChanged()
                requireView().findViewById<ViewPager>(R.id.pager)
                        .currentItem = 0

            }
        })

        requireView().findViewById<ImageButton>(R.id.down).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val currentItem=    requireView().findViewById<ViewPager>(R.id.pager)
                            .currentItem

                        // The URL stays empty when the activity's viewModel or its items are null,
                        // and that empty string is what gets stored and downloaded.
                        var url=""
                        tabbedActivity.viewModel?.items?.let {
                            // The link saved is the one of the page on screen.
                            url=adapter.urls[currentItem]
                            ?: ""
                        }
                        // Stored before asking, because requestPermissions returns at once and the
                        // outcome reaches the activity later.
                        tabbedActivity.pendingDownloadUrl =url


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tabbedActivity.requestPermissions(
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    995
                            )
                        } else {
                            // Pre-marshmallow
                            try {
                                tabbedActivity.downloadFile(url)
                            } catch (e: Exception) {
                                // Failures are only logged, and the user sees nothing.
                                e.printStackTrace()
                            }
                        }


                    }
                }
        )

        requireView().findViewById<ImageButton>(R.id.close).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dismiss()
                    }
                }
        )

        (requireView().findViewById<ViewPager>(R.id.pager)).setPageTransformer(
                true,
                DepthPageTransformer()
        )

    }
}
