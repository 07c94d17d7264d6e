// Stand-in for the Start.io (StartApp) SDK's NativeAdDetails (no ad service here): placeholder texts, no images.
package com.startapp.sdk.ads.nativead;

import android.view.View;

public class NativeAdDetails {
    NativeAdDetails() {}

    public String getTitle() {
        return "Start.io";
    }

    public String getDescription() {
        return "Start.io placeholder ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    /** No image service here: null, which image loaders treat as a missing image. */
    public String getSecondaryImageUrl() {
        return null;
    }

    /** No image service here: null, which image loaders treat as a missing image. */
    public String getImageUrl() {
        return null;
    }

    /**
     * Empty here; the SDK's version tracks impressions and clicks on the view.
     */
    public void registerViewForInteraction(View view) {}
}
