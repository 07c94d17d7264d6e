// Stand-in for the Google Mobile Ads SDK's VideoController (no ad service here): placeholder media has no video.
package com.google.android.gms.ads;

public final class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public VideoController() {}

    public boolean hasVideoContent() {
        return false;
    }

    /**
     * Never invoked here, unlike the SDK's video playback events.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public VideoLifecycleCallbacks() {}
    }
}
