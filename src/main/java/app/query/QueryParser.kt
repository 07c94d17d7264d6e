/*
 * Splits a query string on '&' into name/value pairs and builds them into Parameters. parseQuery
 * makes one pass, tracking where the current pair starts and where its first '=' is, and hands
 * each segment to parsePair. parsePair trims whitespace, drops pairs whose name is empty, and
 * decodes the parts, treating '+' as a space only in values. A segment with no '=' becomes a name
 * with an empty value list.
 */
package app.query

/**
 * Parses [query] string into [Parameters]
 *
 * @param startIndex the start index (inclusive); default is 0
 * @param limit maximum entries to parse; further entries will be ignored
 */
public fun parse(query: String, startIndex: Int = 0, limit: Int = 1000): Parameters = when {
    // An empty query, or a start index past the end, returns Parameters.Empty without creating a
    // builder.
    startIndex > query.lastIndex -> Parameters.Empty
    else -> ParametersBuilder().apply { parseQuery(query, startIndex, limit) }.build()
}

private fun ParametersBuilder.parseQuery(query: String, startIndex: Int, limit: Int) {
    val endIndex = query.lastIndex
    var entries = 0
    var nameIndex = -1
    var lastAmpersand = startIndex
    for (i in startIndex..endIndex) {
        // The count includes segments that parsePair later drops, so "&&a=1" with a limit of 2
        // yields no entries.
        if (entries == limit) return
        when (query[i]) {
            '&' -> {
                parsePair(query, lastAmpersand, nameIndex, i)
                lastAmpersand = i + 1
                entries++
                nameIndex = -1
            }
            '=' -> if (nameIndex == -1) {
                // Only the first '=' splits the pair, so "a=b=c" gives name a and value "b=c".
                nameIndex = i
            }
        }
    }

    // Parses the text after the last '&', or the whole string if there is none, up to
    // query.length.
    if (entries == limit) return
    parsePair(query, lastAmpersand, nameIndex, query.length)
}

private fun ParametersBuilder.parsePair(query: String, startIndex: Int, equalIndex: Int, endIndex: Int) {
    if (equalIndex == -1) {
        val keyStart = skipLeadingSpace(query, startIndex, endIndex)
        val keyEnd = skipTrailingSpace(query, keyStart, endIndex)
        // Segments that are empty or contain only whitespace, as between "&&", add nothing.
        if (keyEnd <= keyStart) return

        val name = query.decodeQueryComponent(keyStart, keyEnd)
        appendAll(name, emptyList())
        return
    }

    val keyStart = skipLeadingSpace(query, startIndex, equalIndex)
    val keyEnd = skipTrailingSpace(query, keyStart, equalIndex)
    if (keyEnd <= keyStart) return // empty key

    val name = query.decodeQueryComponent(keyStart, keyEnd)

    val valueStart = skipLeadingSpace(query, equalIndex + 1, endIndex)
    val valueEnd = skipTrailingSpace(query, valueStart, endIndex)

    append(name, query.decodeQueryComponent(valueStart, valueEnd, decodePlusAsSpace = true))
}

/**
 * Returns the first non-whitespace index in [startIndex, endIndex), or endIndex if there is none.
 */
private fun skipLeadingSpace(query: String, startIndex: Int, endIndex: Int): Int {
    for (index in startIndex until endIndex) {
        if (!query[index].isWhitespace())
            return index
    }

    return endIndex
}

/**
 * Returns the exclusive end after trimming, never less than startIndex; for " a " with start 1 and
 * end 3 it returns 2.
 */
private fun skipTrailingSpace(query: String, startIndex: Int, endIndex: Int): Int {
    for (index in endIndex downTo startIndex + 1) {
        if (!query[index - 1].isWhitespace())
            return index
    }

    return startIndex
}
