package app.tab

/**
 * Called by com.belnorex.tablayout.QMUITabSegment when a tab becomes the selected one.
 */
interface TabSelectedListener {
    /**
     * Called for the tab that becomes selected, not for the one left.
     */
    fun onTabSelected(index: Int)
}
