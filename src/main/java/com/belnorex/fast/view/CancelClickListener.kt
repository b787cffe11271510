/*
 * Click listener that exits the whole app through AppUtils on any click.
 */
package com.belnorex.fast.view

import android.view.View
import com.blankj.utilcode.util.AppUtils

object CancelClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        AppUtils.exitApp()
    }
}
