/*
 * Contract for handling a back press, whose result reports whether it was handled.
 */
package app.listeners

interface OnBackPressedListener {
    /**
     * 返回是否消耗事件
     */
    fun onBackPressed(): Boolean
}
