package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory to construct different types of ViewModels from the given initializers, so it can be
 * registered as a [ViewModelProvider.Factory].
 *
 * @see [ViewModelFactoryBuilder]
 */
class ViewModelFactory(vararg initializers: ViewModelInitializer<*>) : ViewModelProvider.Factory {

    private val initializers = initializers

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: T? = null
        // Every matching initializer runs; the result of the last match is used
        for (initializer in initializers) {
            // Matching needs exact class equality, so an initializer for a superclass or subclass
            // never matches.
            if (initializer.clazz == modelClass) {
                @Suppress("UNCHECKED_CAST")
                viewModel = initializer.initializer(extras) as? T
            }
        }
        // Initializers return non-null, so null here means no initializer matched modelClass.
        return viewModel
                ?: throw IllegalArgumentException(
                        "No initializer set for given class ${modelClass.name}"
                )
    }
}
