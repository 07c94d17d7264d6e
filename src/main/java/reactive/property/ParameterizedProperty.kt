/*
 * Describes a value read by key, by direct call, by indexing or through the accessor.
 */
package reactive.property

interface ParameterizedProperty<T : Any?, V : Any?> : ReadableValue<V>, (T) -> V {
    val accessor: Accessor<T, V>

    operator fun get(key: T): V

    interface Accessor<T : Any?, V : Any?> : CallableFunction, (T) -> V
}
