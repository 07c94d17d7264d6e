/*
 * Pairs an ad network name with an optional type that defaults to "1".
 */
package ads.interstitial

data class AdvertNetwork(
    val network: String,
    val type: String? = "1"
)
