package kotlinx.android.synthetic.main.view_task_header.view

import android.view.View
import android.widget.TextView
import com.belnorex.fast.R
import com.belnorex.fast.ad.view.AdBannerView

// The views of layout view_task_header that the code reads, as the Kotlin Android Extensions named them

val View.curr_total_integral: TextView get() = findViewById(R.id.curr_total_integral)

/**
 * Like the rest, each read searches the header view again, and a missing id throws.
 */
val View.today_integral: TextView get() = findViewById(R.id.today_integral)

val View.week_integral: TextView get() = findViewById(R.id.week_integral)

val View.total_integral: TextView get() = findViewById(R.id.total_integral)

val View.withdraw_desc: TextView get() = findViewById(R.id.withdraw_desc)

val View.ad_banner: AdBannerView get() = findViewById(R.id.ad_banner)
