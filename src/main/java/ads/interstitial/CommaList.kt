/*
 * Splits a comma-separated string into its non-empty items, so "1,,2" gives ["1", "2"] and ""
 * gives an empty list.
 */
package ads.interstitial

fun parseNetworks(data: String): ArrayList<String> {
    val result = ArrayList<String>()
    if (data.isNotEmpty()) {
        for (item in data.split(",")) {
            if (item.isNotEmpty()) {
                result.add(item)
            }
        }
    }
    return result
}
