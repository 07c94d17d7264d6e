/*
 * Declares parameters as string values with a shared empty instance.
 */
package app.query

interface Parameters : StringValues {
    companion object {
        val Empty: Parameters = EmptyParameters
    }
}
