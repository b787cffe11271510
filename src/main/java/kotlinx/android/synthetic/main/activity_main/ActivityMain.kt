package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.belnorex.fast.R

// The views of activity_main that MainActivity reads by id, as the Kotlin Android Extensions
// plugin (dropped from Kotlin) used to give them.
val Activity.main_pager: ViewPager get() = findViewById(R.id.main_pager)
/**
 * Every read looks the view up again, and it throws if the activity's content lacks the id.
 */
val Activity.fragment_tab_host: LinearLayout get() = findViewById(R.id.fragment_tab_host)
