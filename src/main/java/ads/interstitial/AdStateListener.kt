/*
 * Being a fun interface, a lambda supplies onAdClosed, and the other events default to no-ops.
 */
package ads.interstitial

/** What InterstitialProvider reports about its full-screen ads; only the close must be handled. */
fun interface AdStateListener {
    fun onAdClosed()

    fun onAdLoaded() {}

    fun onAdOpened() {}

    fun onAdError() {}
}
