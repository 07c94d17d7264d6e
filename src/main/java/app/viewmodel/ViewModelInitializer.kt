package app.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Defines an initializer for a specific [ViewModel] class, you can create an initializer with
 * class instance, and a lambda that receives all the extras associated with a [ViewModel]
 * creation. You can use [CreationExtras] to pass relevant data (ex: dependencies) to ViewModel
 * creation, then put the extra to the map in the lambda. The last step is to create the actual
 * instance of ViewModel in the lambda.
 *
 * @param clazz: the class of a specific [ViewModel] subtype.
 * @param initializer: a lambda that takes [CreationExtras] as the parameter, and [T] (subtype
 * of ViewModel) as the return value.
 */
class ViewModelInitializer<T : ViewModel>(
    val clazz: Class<T>,
    val initializer: (extras: CreationExtras) -> T
)
