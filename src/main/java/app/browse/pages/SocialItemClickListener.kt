/*
 * Opens one social item's fragment class through the host MainActivity; the row view's context
 * must be that activity, or the cast throws.
 */
package app.browse.pages

import android.view.View
import app.browse.pages.HomeFragment.SocialItem
import com.ellerel.topdownload.MainActivity

class SocialItemClickListener(
    private val itemView: View,
    private val socialItem: SocialItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = itemView.context as MainActivity
        activity.showFragment(socialItem.clazz)

    }
}
