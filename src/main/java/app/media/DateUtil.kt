package app.media

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates as the server writes them; a bill's date is "yyyy-MM-dd".
 */
object DateUtil {
    /**
     * The server's day format, used by format and the one-argument parse.
     */
    private const val DAY = "yyyy-MM-dd"

    /** Empty for a null date. */
    @JvmStatic
    fun formatDate(date: Date?, pattern: String): String =
        if (date == null) "" else SimpleDateFormat(pattern, Locale.CHINA).format(date)

    @JvmStatic
    fun format(date: Date): String = formatDate(date, DAY)

    /** Throws ParseException when the text does not start with a date in the pattern. */
    @JvmStatic
    fun parse(text: String?, pattern: String = DAY): Date = SimpleDateFormat(pattern, Locale.CHINA).parse(text ?: "")!!

    /** Null when the text does not start with a date in the pattern. */
    @JvmStatic
    fun parseDate(text: String?, pattern: String): Date? =
        try {
            // A null text parses as empty, which throws, so it gives null here.
            parse(text, pattern)
        } catch (e: ParseException) {
            null
        }

    /**
     * Unlike the two-argument form, this one throws on bad text.
     */
    @JvmStatic
    fun parseDate(text: String): Date = parse(text)

    /** The month number, "3" for March. */
    @JvmStatic
    fun getMonth(date: Date?): String = formatDate(date, "M")

    /** Equal for two dates of the same day. */
    @JvmStatic
    fun toDayValue(date: Date): String = format(date)
}
