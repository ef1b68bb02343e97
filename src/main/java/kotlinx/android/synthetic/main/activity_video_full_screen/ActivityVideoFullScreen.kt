package kotlinx.android.synthetic.main.activity_video_full_screen

import android.app.Activity
import android.view.View
import android.widget.VideoView
import com.ellerel.topdownload.R

// The views of activity_video_full_screen that VideoFullScreen uses, looked up by id.

val Activity.video: VideoView
    get() = findViewById(R.id.video)

val Activity.fullscreen_content_controls: View
    get() = findViewById(R.id.fullscreen_content_controls)

val Activity.back: View
    get() = findViewById(R.id.back)

val Activity.down: View
    get() = findViewById(R.id.down)
