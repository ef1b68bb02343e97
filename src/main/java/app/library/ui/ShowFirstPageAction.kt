/*
 * Resets the TempFragment's analyzing state, then smooth-scrolls the parent fragment's pager to
 * index 1, the second page.
 */
package app.library.ui

import androidx.viewpager.widget.ViewPager
import app.browser.ui.DownloadMainFragment
import com.rallelor.face.fragments.TempFragment
import com.ellerel.topdownload.R

class ShowFirstPageAction(private val fragment: TempFragment) : Function0<Unit> {
    override fun invoke() {
        // The reset runs before the page change; the parent must be a DownloadMainFragment or the
        // cast throws, while a null view or missing pager skips the scroll.
        TempFragment.resetAnalyzingState(fragment)
        (fragment.parentFragment as DownloadMainFragment).view?.findViewById<ViewPager>(
            R.id.pager
        )?.setCurrentItem(1, true)
    }
}
