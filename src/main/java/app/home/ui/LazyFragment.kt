package app.home.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belnorex.fast.view.registerEventBus
import com.belnorex.fast.view.unregisterEventBus

/**
 * A main-screen page: its view model is made in onCreate, its view is initView'ed when created, and
 * loadLazyData runs once, the first time the page is both shown (setUserVisible(true)) and has its
 * view. A page with event handlers receives events while its view exists.
 */
abstract class LazyFragment : Fragment() {
    private var userVisible = false
    /**
     * Set before loadLazyData runs and never reset, so a recreated view does not load again.
     */
    private var loaded = false

    val hostContext: Context
        get() = requireContext()

    abstract fun getLayoutRes(): Int

    abstract fun initViewModel()

    open fun initView(rootView: View) {}

    open fun loadLazyData() {}

    /**
     * Hiding the page does not undo a load that already happened.
     */
    fun setUserVisible(visible: Boolean) {
        userVisible = visible
        loadIfShown()
    }

    private fun loadIfShown() {
        // Works in either order: being shown before the view exists defers the load to
        // onViewCreated.
        if (userVisible && !loaded && view != null) {
            loaded = true
            loadLazyData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so initView can observe the view model.
        initViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Registered only while the view exists, paired with onDestroyView, so handlers can touch
        // views.
        registerEventBus(this)
        loadIfShown()
    }

    override fun onDestroyView() {
        unregisterEventBus(this)
        super.onDestroyView()
    }
}
