/*
 * Paired callbacks for when something is shown and when it is dismissed.
 */
package app.listeners

interface ShowHideCallback {

    /**
     * 显示
     */
    fun onShow()

    /**
     * 隐藏
     */
    fun onDismiss()
}
