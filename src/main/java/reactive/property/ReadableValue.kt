/*
 * Marks a callable value as readable and adds no members of its own.
 */
package reactive.property

interface ReadableValue<V> : CallableValue<V>
