// Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback (no ad service here).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public RewardedAdLoadCallback() {}

    public void onAdLoaded(RewardedAd ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
