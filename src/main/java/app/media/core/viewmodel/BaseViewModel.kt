package app.media.core.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Every view model is also the factory the screens pass to ViewModelProvider: the provider asks
 * it for a fresh instance of its own kind.
 */
abstract class BaseViewModel : ViewModel(), ViewModelProvider.Factory {

    abstract fun newInstance(): BaseViewModel

    /**
     * The cast holds only when the requested class is this model's own kind.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = newInstance() as T
}
