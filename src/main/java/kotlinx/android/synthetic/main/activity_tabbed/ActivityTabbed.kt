package kotlinx.android.synthetic.main.activity_tabbed

import android.app.Activity
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ellerel.downloadsdk.view.CustomViewPager
import com.ellerel.topdownload.R

// The views of activity_tabbed that TabbedActivity2 uses, looked up by id.

val Activity.container: CustomViewPager
    get() = findViewById(R.id.container)

val Activity.counter_parent: ConstraintLayout
    get() = findViewById(R.id.counter_parent)

val Activity.i_counter: TextView
    get() = findViewById(R.id.i_counter)
