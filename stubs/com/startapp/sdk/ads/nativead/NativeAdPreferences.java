// Stand-in for the Start.io (StartApp) SDK's NativeAdPreferences (no ad service here).
package com.startapp.sdk.ads.nativead;

public class NativeAdPreferences {
    private int primaryImageSize;

    public NativeAdPreferences() {}

    public NativeAdPreferences setPrimaryImageSize(int size) {
        // Only stored; nothing here reads it, unlike the SDK.
        primaryImageSize = size;
        return this;
    }
}
