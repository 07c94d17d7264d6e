/*
 * Every callback has an empty default, so implementers override only the events they need.
 */
package ads.interstitial

/** What RewardedAdManager reports about its rewarded ads. */
interface RewardListener {
    fun onRewarded(amount: Int, type: String) {}

    fun onVideoEnded() {}

    fun onAdShown() {}

    fun onAdClosed() {}

    fun onAdLoaded() {}

    fun onError() {}
}
