package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

/**
 * Builder class for [ViewModelProvider.Factory].
 *
 * Allows registering [ViewModelInitializer] of different [ViewModel] types,
 * before building the builds a factory using [build].
 */
class ViewModelFactoryBuilder {
    private val initializers = mutableListOf<ViewModelInitializer<*>>()

    /**
     * Add an [initializer] function to build a ViewModel for the given [clazz].
     */
    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (CreationExtras) -> T) {
        // Stored as a Java Class because the factory compares against the Class it is asked for;
        // duplicates are kept, and the later one wins.
        initializers.add(ViewModelInitializer(clazz.java, initializer))
    }

    /**
     * Create a [ViewModelProvider.Factory] that can instantiate ViewModels using any added
     * [ViewModelInitializer].
     */
    fun build(): ViewModelProvider.Factory {
        // The array is a copy, so initializers added after build do not reach this factory.
        return ViewModelFactory(*initializers.toTypedArray())
    }
}
