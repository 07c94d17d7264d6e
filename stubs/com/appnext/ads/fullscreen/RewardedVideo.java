// Stand-in for the Appnext SDK's RewardedVideo (no ad service here): the interstitial stand-in that also reports the video's end (the reward) before it closes.
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnVideoEnded;

public class RewardedVideo extends Interstitial {
    private OnVideoEnded onVideoEnded;

    public RewardedVideo(Context context, String placementId) {
        super(context, placementId);
    }

    public void setOnVideoEndedCallback(OnVideoEnded callback) {
        onVideoEnded = callback;
    }

    @Override
    protected void onShown() {
        // Every show fires this; the SDK fires it only when playback ends.
        if (onVideoEnded != null) onVideoEnded.videoEnded();
    }
}
