/*
 * Abstract page-change listener that ignores scroll and state changes, leaving onPageSelected for
 * subclasses to write.
 */
package app.listeners

import androidx.viewpager.widget.ViewPager

abstract class NoOpPageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
}
