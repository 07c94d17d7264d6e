/*
 * Exposes a value map as read-only Parameters that print their entries.
 */
package app.query

internal class ReadOnlyParameters(values: Map<String, List<String>>) : StringValuesImpl(true, values), Parameters {
    override fun toString(): String = "Parameters ${entries()}"
}
