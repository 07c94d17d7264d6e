/*
 * Describes a keyless property read through get, invocation or its accessor.
 */
package reactive.property

interface ValueProperty<V : Any?> : ReadableValue<V>, () -> V {
    val accessor: Accessor<V>

    fun get(): V

    interface Accessor<V : Any?> : CallableFunction, () -> V
}
