// The views of layout video_fragment that app.home.ui.VideoFragment reaches as properties (what the
// Kotlin Android Extensions plugin generated).
package kotlinx.android.synthetic.main.video_fragment.view

import android.view.View
import com.belnorex.fast.R
import com.belnorex.fast.view.CountDownLayout

/**
 * Searches below the receiver view and throws if no count_down is found.
 */
val View.count_down: CountDownLayout get() = findViewById(R.id.count_down)
