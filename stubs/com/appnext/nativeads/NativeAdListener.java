// Stand-in for the Appnext SDK's NativeAdListener (no ad service here).
package com.appnext.nativeads;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public abstract class NativeAdListener {
    public NativeAdListener() {}

    public void onAdLoaded(NativeAd ad, AppnextAdCreativeType creativeType) {}

    public void onError(NativeAd ad, AppnextError error) {}
}
