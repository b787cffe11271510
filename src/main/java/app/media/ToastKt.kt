package app.media

import android.app.Activity
import androidx.fragment.app.Fragment
import d.b.a.b.v

fun Activity.showToast(toast: String) {

        v.a(toast)

}

fun Fragment.showToast(toast: String) {
    v.a(toast)
}
