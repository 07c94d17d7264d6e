/*
 * Writes parameters into an Appendable as form-urlencoded text, expanding each multi-valued key
 * into repeated pairs joined by "&".
 */
package app.query

fun Parameters.formUrlEncodeTo(out: Appendable): Unit {
    // A key with an empty value list still emits its bare name, with no "=".
    val rawList = entries().flatMap { (key, value) ->
        value.takeIf { it.isNotEmpty() }?.map { key to it }
            ?: listOf(key to null)
    }
    rawList.formUrlEncodeTo(out)
}

fun List<Pair<String, String?>>.formUrlEncodeTo(out: Appendable): Unit {
    this.joinTo(out, "&") { entry ->
        val key = entry.first.encodeURLEncodedComponent(true)
        if (entry.second != null) "$key=${entry.second.toString().encodeURLEncodedComponent(true)}" else key
    }
}
