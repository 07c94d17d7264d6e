// Stand-in for the Google Mobile Ads SDK's AdListener (no ad service here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public AdListener() {}

    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
