// Stand-in for the Google Mobile Ads SDK's NativeAd (no ad service here): placeholder texts, a colour icon and image-only media.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

public class NativeAd {
    private final VideoController videoController = new VideoController();
    private final MediaContent mediaContent = () -> videoController;
    private final Image icon = new Image() {
        @Override
        public Drawable getDrawable() {
            return new ColorDrawable(0xFF1A73E8);
        }
    };

    /** Made by the stand-in AdLoader. */
    public NativeAd() {}

    public String getHeadline() {
        return "AdMob";
    }

    public String getBody() {
        return "AdMob placeholder ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /**
     * Does nothing in this stub; the SDK's destroy releases the ad's resources.
     */
    public void destroy() {}

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
