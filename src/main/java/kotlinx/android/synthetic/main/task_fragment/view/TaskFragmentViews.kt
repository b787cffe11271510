package kotlinx.android.synthetic.main.task_fragment.view

import android.view.View
import com.belnorex.fast.R
import com.belnorex.fast.ad.view.AdIntegralView

// The views of layout task_fragment that the code reads, as the Kotlin Android Extensions named them

val View.toolbar: View get() = findViewById(R.id.toolbar)

/**
 * On a View receiver the search covers that view's subtree, so call it on the inflated
 * task_fragment root.
 */
val View.integral_list: AdIntegralView get() = findViewById(R.id.integral_list)
