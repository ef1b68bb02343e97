package com.ellerel.topdownload.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.welcome.WelcomeFragment
import com.ellerel.topdownload.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The help screen: pages through the three welcome steps. Each page shows or hides the fab, which
 * closes the screen.
 */
class HelpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)

        findViewById<ViewPager>(R.id.container).adapter = SectionsPagerAdapter(supportFragmentManager)

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            finish()
        }
    }

    /**
     * Only the current page is resumed, so the page that resumes is the one that sets the fab.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            val fragment = WelcomeFragment()
            val arguments = Bundle()
            arguments.putInt("section_number", position)
            fragment.arguments = arguments
            return fragment
        }

        override fun getCount() = 3
    }
}
