package app.viewmodel

/**
 * Mutable map implementation of [CreationExtras].
 *
 * Holds a map of [CreationExtras.Key]-value pairs and returns value associated with
 * a [key][CreationExtras.Key] of [get]. You can create an instance with empty
 * stored extras, or copy extras from [initialExtras].
 */
class MutableCreationExtras(
    initialExtras: CreationExtras = Empty
) : CreationExtras() {

    init{
        // Copies the entries at construction, so later changes to initialExtras are not seen here.
        extras.putAll(initialExtras.extras)
    }


    override fun <T> get(key: Key<T>): T? {
        // Unchecked because set only stores a T under Key<T>; null is returned for absent keys.
        @Suppress("UNCHECKED_CAST")
        return extras[key] as T?
    }

    /**
     * Populate the map with [key] - [t] pair.
     */
    operator fun <T> set(key: Key<T>, t: T?) {
        extras[key] = t
    }
}
