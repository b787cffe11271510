package app.media.core.viewmodel

/**
 * What a view model posts for a screen: the data on success, otherwise the error text. The
 * screens read it both as properties and through the accessor functions.
 */
class Resource<T>(@JvmField val data: T? = null, @JvmField val success: Boolean = false, val error: String? = null) {
    /**
     * Fixed at construction, so the property and isSuccess() always agree.
     */
    @JvmField
    val isSuccess = success

    /** The error text, empty when there is none. */
    @JvmField
    val message: String = error ?: ""

    fun data(): T? = data

    fun isSuccess(): Boolean = success

    fun message(): String = message

    fun getMessage(): String = message
}
