// The views of layout activity_web as the Kotlin Android Extensions plugin (gone since
// Kotlin 1.8) made them for `import kotlinx.android.synthetic.main.activity_web.*`.
package kotlinx.android.synthetic.main.activity_web

import android.app.Activity
import android.widget.RelativeLayout
import com.belnorex.fast.R
import com.belnorex.fast.view.CircleBarView

/**
 * activity_withdraw has a toolbar too; the imported package decides which one a call uses.
 */
val Activity.toolbar: RelativeLayout get() = findViewById(R.id.toolbar)
val Activity.count_down: CircleBarView get() = findViewById(R.id.count_down)
