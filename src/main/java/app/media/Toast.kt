package app.media

import android.app.Activity
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils

/**
 * All three forms show the same short ToastUtils toast.
 */
fun Activity.showToast(toast: String) {

        ToastUtils.showShort(toast)

}

fun Fragment.showToast(toast: String) {
    ToastUtils.showShort(toast)
}

/**
 * The same toast for callers that pass their activity, context or fragment along.
 */
fun showToast(host: Any?, toast: String?) {
    ToastUtils.showShort(toast)
}
