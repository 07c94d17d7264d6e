package app.viewmodel

/**
 * Extras used to pass relevant data to [ViewModelProvider.Factory.create].
 *
 * This structure contains a map of optional, typed keys defined by factories, and their
 * corresponding value associated with a particular call to [ViewModelProvider.Factory.create].
 * For instance, extras can pass a dependency to ViewModel, terms [Empty] and [MutableCreationExtras]
 * serve as the default and mutable implementation.
 */
abstract class CreationExtras {
    /**
     * Keys carry the value type T, so get and set stay typed without a separate type argument.
     */
    interface Key<T>

    /**
     * Returns an existing value for the given [key], or `null`.
     */
    abstract operator fun <T> get(key: Key<T>): T?

    val extras = mutableMapOf<Key<*>, Any?>()


    /**
     * Empty and immutable implementation of [CreationExtras], there is no extras and [get] always
     * returns `null`.
     */
    object Empty : CreationExtras() {
        /**
         * Reads never consult the inherited extras map, so entries put into Empty's map are
         * invisible here but are still copied by MutableCreationExtras.
         */
        override fun <T> get(key: Key<T>): T? {
            return null
        }
    }
}
