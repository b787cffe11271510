/*
 * Callback with a single method, invoked when something becomes selected.
 */
package app.listeners

interface SelectCallback {

    /**
     * 被选中
     */
    fun onSelect()
}
