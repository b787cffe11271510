// The views of layout activity_withdraw as the Kotlin Android Extensions plugin (gone since
// Kotlin 1.8) made them for `import kotlinx.android.synthetic.main.activity_withdraw.*`.
package kotlinx.android.synthetic.main.activity_withdraw

import android.app.Activity
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.belnorex.fast.R

val Activity.toolbar: RelativeLayout get() = findViewById(R.id.toolbar)
val Activity.today_rate: TextView get() = findViewById(R.id.today_rate)
/**
 * These only work after setContentView with activity_withdraw. Each read runs findViewById, and a
 * missing id throws.
 */
val Activity.withdraw_money: EditText get() = findViewById(R.id.withdraw_money)
val Activity.withdraw_all: TextView get() = findViewById(R.id.withdraw_all)
val Activity.curr_withdraw_money: TextView get() = findViewById(R.id.curr_withdraw_money)
val Activity.withdraw_account: EditText get() = findViewById(R.id.withdraw_account)
val Activity.withdraw_user_name: EditText get() = findViewById(R.id.withdraw_user_name)
val Activity.withdraw: TextView get() = findViewById(R.id.withdraw)
