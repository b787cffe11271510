/*
 * Pager adapter built from an ordered map of fragment class names to show flags. Only entries
 * flagged true are instantiated, once and in map order, and the list is fixed afterwards. Only the
 * current page is resumed.
 */
package app.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentListPagerAdapter(fm: FragmentManager, fragmentShowMap: LinkedHashMap<String, Boolean>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    val fragments = ArrayList<Fragment>()
    init {
        // Example: {A=true, B=false, C=true} gives a count of 2, with A at position 0 and C at 1;
        // an empty or all-false map gives 0 pages.
        for (entry in fragmentShowMap) {
            if (entry.value) {
                val fragment: Fragment = fm.fragmentFactory.instantiate(
                    javaClass.classLoader!!,
                    entry.key
                )
                fragments.add(fragment)
            }
        }
    }
    override fun getCount(): Int = fragments.size
    override fun getItem(position: Int): Fragment = fragments[position]
}
