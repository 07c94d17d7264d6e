/*
 * Combines a key-parameterized property with a readable value.
 */
package reactive.property

interface KeyedProperty<T, V> :
    ParameterizedProperty<T, V>,
    ReadableValue<V>
