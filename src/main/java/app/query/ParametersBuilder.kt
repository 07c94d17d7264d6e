/*
 * Collects case-insensitive parameters and freezes them into one read-only Parameters instance.
 */
package app.query

class ParametersBuilder(size: Int = 8) : StringValuesBuilderImpl(caseInsensitiveKey = true, size = size) {

    fun build(): Parameters {
        // A builder serves one build only; a second call throws.
        require(!built) { "ParametersBuilder can only build a single Parameters instance" }

        built = true
        return ReadOnlyParameters(values)
    }
}
