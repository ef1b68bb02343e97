/*
 * Start page with a snapping horizontal list of shortcuts and a URL field. Tapping a shortcut
 * opens that item's fragment through SocialItemClickListener. The Go button accepts text
 * containing "http" and stores it in UrlHolder, the holder that BaseWebFragment.loadPendingUrl
 * consumes. It then opens a fragment chosen by a substring of the URL.
 */
package app.browse.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browse.UrlHolder
import com.ellerel.topdownload.MainActivity
import com.ellerel.topdownload.R
import com.rallelor.face.fragments.TempFragment
import androidx.recyclerview.widget.LinearSnapHelper

class HomeFragment : BaseWebFragment() {
    override fun onDestroyView() {
        super.onDestroyView()

    }


    override val layoutId: Int = R.layout.first_fragment

    /**
     * No custom client, so any WebView keeps its default client.
     */
    override fun createWebViewClient(webView: WebView): WebViewClient? {
       return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        var recycler = requireView().findViewById<RecyclerView>(R.id.id_rc)
        // Horizontal and not reversed, so items run left to right in list order.
        val layoutManager: LinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        recycler.layoutManager = layoutManager

        // List order is display order; each item carries the fragment class its tap opens.
        val socialItems = listOf(
            SocialItem(R.drawable.ic_instagram_sketched, "Instagram", InstagramFragment::class.java),
            SocialItem(R.drawable.ic_facebook, "Facebook", FacebookFragment::class.java),
            SocialItem(R.drawable.ic_tiktok, "Tiktok", TikTokFragment::class.java),
            SocialItem(R.drawable.ic_fb_watch, "F. Watch", FacebookWatchFragment::class.java),
            SocialItem(R.drawable.nav_library, "Library", TempFragment::class.java)

        )

        // Snaps the item nearest the center into place after a scroll or fling.
        LinearSnapHelper().attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.id_rc))
        val adapter = SocialAdapter(socialItems )
        requireView().findViewById<RecyclerView>(R.id.id_rc).setAdapter(adapter)

        requireView().findViewById<AppCompatButton>(R.id.go_btn).setOnClickListener  {
            val urlField = requireView().findViewById<AppCompatEditText>(R.id.ed1)
            val url = urlField.getText().toString()
            // Text without "http" is ignored, and nothing is stored or opened.
            if(url.contains("http")) {
                val activity = getActivity() as MainActivity

                // Stored before the match below, so a URL that matches no fragment stays pending
                // in UrlHolder until some loadPendingUrl call consumes it.
                UrlHolder.currentUrl = url

                val clazz = if (url.contains(("instag"))){
                    InstagramFragment::class.java
                }else if(url.contains("facebook")){
                    FacebookFragment::class.java
                }else if(url.contains("tiktok")){
                    TikTokFragment::class.java
                }else null

                clazz?.let {
                    activity.showFragment(it)
                }
            }
        }
    }

    /**
     * Binds a fixed list; the count never changes after construction.
     */
    class SocialAdapter(private val items: List<SocialItem>) : RecyclerView.Adapter<SocialViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SocialViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_social, parent, false)
            return SocialViewHolder(view)
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: SocialViewHolder, position: Int) {
            val item = items[position]



            holder.itemView.apply {
                findViewById<AppCompatImageView>(R.id.s_icon).setImageResource(item.icon)
                findViewById<AppCompatTextView>(R.id.s_text).text = item.text
                // A new listener is made on each bind, so a recycled row always opens its current
                // item.
                setOnClickListener(SocialItemClickListener(this,item))

            }
        }
    }

    class SocialViewHolder(v: View): RecyclerView.ViewHolder(v)
    /**
     * One shortcut: its icon resource, its label and the fragment class to open.
     */
    data class SocialItem(
        val icon: Int,
        val text: String,
        val clazz: Class<out Fragment>
    )
}
