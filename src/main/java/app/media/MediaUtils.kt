/*
 * Stateless helpers used by the screens for intent parsing, sizing an image by its width,
 * converting dp, caching a drawable as PNG, formatting and rounding money, colouring template
 * arguments and closing quietly. The three formatHighlighted variants all end in the private
 * highlight, which builds one span per %s.
 */
package app.media

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.belnorex.fast.R
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ImageUtils
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

object MediaUtils {

    /** A server target such as "intent:#Intent;component=...;end" as an Intent. */
    @JvmStatic
    fun parseIntentUri(uri: String?): Intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)

    /** Sets the view's height so its drawable keeps its aspect ratio at the view's width. */
    @JvmStatic
    fun fitImageHeightToWidth(imageView: ImageView) {
        val drawable = imageView.drawable ?: return
        // Before layout the width is 0, and a drawable without an intrinsic size would divide by
        // zero, so the current height is left as it is.
        if (imageView.width <= 0 || drawable.intrinsicWidth <= 0) return
        imageView.layoutParams = imageView.layoutParams.apply {
            // Multiplication comes first to keep integer precision. A 1080 px wide view with a
            // 400x300 drawable gets 1080 * 300 / 400 = 810.
            height = imageView.width * drawable.intrinsicHeight / drawable.intrinsicWidth
        }
    }

    /**
     * Adding 0.5 rounds to the nearest pixel. For example, 10 dp at density 2.75 is 27.5 + 0.5,
     * which becomes 28.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** Writes the drawable to cacheDir/<name>.png and returns that file's path. */
    @JvmStatic
    fun saveDrawableToCache(context: Context, @DrawableRes resId: Int, name: String): String {
        val file = File(context.cacheDir, "$name.png")
        // The same name always maps to the same cache path. The !! throws when resId resolves to
        // no drawable.
        ImageUtils.save(ImageUtils.drawable2Bitmap(ContextCompat.getDrawable(context, resId)!!), file, Bitmap.CompressFormat.PNG)
        return file.absolutePath
    }

    /** Two decimals, "12.50". */
    @JvmStatic
    fun formatPrice(value: Double): String = String.format(Locale.CHINA, "%.2f", value)

    /**
     * BigDecimal.valueOf works from the double's shortest decimal text, so 2.675 rounds half-up to
     * 2.68.
     */
    @JvmStatic
    fun roundTwoDecimals(value: Double): Double = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toDouble()

    /**
     * toPlainString keeps trailing zeros and never uses an exponent, so (2, 1.5) gives "1.50".
     */
    @JvmStatic
    fun roundToDecimals(decimals: Int, value: Double): String =
        BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString()

    /** The template's %s filled with arg, shown in the app colour. */
    @JvmStatic
    fun formatHighlighted(context: Context, template: String, arg: String): CharSequence =
        formatHighlightedArgs(context, template, arg)

    /** Each %s of the template filled with the next arg, shown in the app colour. */
    @JvmStatic
    fun formatHighlightedArgs(context: Context, template: String, vararg args: String): CharSequence =
        highlight(template, ColorUtils.getColor(R.color.app_primary_color), args)

    /**
     * Colours a single argument in the caller's colour, not the app colour.
     */
    @JvmStatic
    fun formatHighlightedColor(context: Context?, template: String, highlight: String, @ColorInt color: Int): CharSequence =
        highlight(template, color, arrayOf(highlight))

    /**
     * Splits on the literal "%s". "Earn %s coins" with "5" gives the parts "Earn " and " coins",
     * and the 5 is coloured. A missing argument becomes an empty coloured span, and surplus
     * arguments are ignored.
     */
    private fun highlight(template: String, @ColorInt color: Int, args: Array<out String>): CharSequence {
        val parts = template.split("%s")
        val builder = SpannableStringBuilder(parts[0])
        for (i in 1 until parts.size) {
            val start = builder.length
            builder.append(args.getOrElse(i - 1) { "" })
            // EXCLUSIVE_EXCLUSIVE keeps the following template text from taking on the colour.
            builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(parts[i])
        }
        return builder
    }

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        // Only IOException is swallowed; other exceptions still propagate.
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }
}
