/*
 * Shows a dialog whose text reads a fixed congratulation followed by the coin count, with the
 * count drawn in the color_ff8404 colour.
 */
package app.ads

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.belnorex.fast.R
import com.blankj.utilcode.util.ColorUtils

/**
 * 鱼币奖励 Dialog
 */
class CoinRewardDialog(
    context: Context,
    val coins: Int
) : Dialog(context, R.style.CoinRewardDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_coin_reward_dialog)
        val spanUtils = SpanUtils.with(findViewById<TextView>(R.id.text))
        spanUtils.append("恭喜你恭喜你！鱼币+")
        // SpanUtils styles the segment appended last, so the colour set next touches only the
        // number; create() then writes the built text into the TextView.
        spanUtils.append(coins.toString())
        spanUtils.setForegroundColor(ColorUtils.getColor(R.color.color_ff8404))
        spanUtils.create()
    }

}
