/*
 * Shows one welcome step, chosen by the "section_number" argument, inside a HelpActivity.
 * onViewCreated uses that position to pick the background color, icon, description and title from
 * parallel per-step lists. onViewCreated and onResume both show the activity's floating action
 * button only at position 2 and hide it otherwise.
 */
package app.ui.welcome

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.ellerel.topdownload.R
import com.ellerel.topdownload.view.HelpActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton

class WelcomeFragment : Fragment() {
    /**
     * The step lists are indexed by the same position, so each needs three entries in matching
     * order, and positions outside 0..2 throw IndexOutOfBoundsException.
     */
    companion object {
        private val icons = listOf(
            R.drawable.ic_welcome_orange,
            R.drawable.ic_welcome_blue,
            R.drawable.ic_welcome_red
        ) //Step images

        private val descriptions = listOf(
            R.string.welcome_desc_1,
            R.string.welcome_desc_2,
            R.string.welcome_desc_3
        ) //Step descriptions

        private val titles = listOf(
            R.string.welcome_step_1,
            R.string.welcome_step_2,
            R.string.welcome_step_3
        ) //Step titles

        /**
         * Hex color strings are parsed with Color.parseColor when the view is built; for example,
         * position 1 gives "#03A9F4".
         */
        private val backgroundColors = listOf("#00BCD4", "#03A9F4", "#00BCD4")

        private val imageUrls = listOf(
            "https://docs.google.com/drawings/d/e/2PACX-1vRsyT-1D4-e4VLFejR4YHLd48_Oa2x5K3yaT0-aSLsB6HSskUlhpOFZfQPf1qkUVTpXiH2iZmFr106-/pub?w=",
            "https://docs.google.com/drawings/d/e/2PACX-1vTvSfOHEWnh2cp5bSwRvv7XY_KXXSToFCFv6wJNILhMJWRZRY1JTT2_bDzx38iRqn9O2iCiKOWjHAci/pub?w=",
            "https://docs.google.com/drawings/d/e/2PACX-1vRATKjEaGZBSeQflSOtmc5Iqv3Pb4YtgimQVEnGQoeTP33vD6ZwI-ZDp28a0FpTZYJmbJKuvtJXCR-P/pub?w="
        )
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?):
            View? {
        return inflater.inflate(R.layout.fragment_main, container,
                false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Bundle.getInt gives 0 for a missing key, so the default of 1 only applies when there are
        // no arguments. The button is re-applied on each resume so the shared button matches this
        // step whenever it returns.
        val position: Int = arguments?.getInt("section_number") ?: 1
        if (position==2){
            (activity as HelpActivity).findViewById<FloatingActionButton>(R.id.fab).show()
        }else {
            (activity as HelpActivity).findViewById<FloatingActionButton>(R.id.fab).hide()
        }
    }
    /**
     * The host activity must be a HelpActivity or these casts throw.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val position: Int = arguments?.getInt("section_number") ?: 1
        if (position==2){
(activity as HelpActivity).findViewById<FloatingActionButton>(R.id.fab).show()
        }else {
            (activity as HelpActivity).findViewById<FloatingActionButton>(R.id.fab).hide()

        }

            // Example: position 2 gives "#00BCD4", ic_welcome_red, welcome_desc_3 and
            // welcome_step_3 with the button shown.
            requireView().findViewById<ConstraintLayout>(R.id.back_fr).setBackgroundColor(Color.parseColor(backgroundColors[position]))
            requireView().findViewById<AppCompatImageView>(R.id.img).setImageResource(icons[position])

            var descTextView = requireView().findViewById<AppCompatTextView>(R.id.text1)
            descTextView.setText(getString(descriptions[position]))


            var titleView = requireView().findViewById<AppCompatTextView>(R.id.title)
            titleView.setText(getString(titles[position]))

    }

}
