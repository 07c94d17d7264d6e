// Stand-in for the Vungle 6 SDK's BannerAdConfig (no ad service here): banner size and mute flag.
package com.vungle.warren;

public class BannerAdConfig {
    AdConfig.AdSize adSize = AdConfig.AdSize.BANNER;
    private boolean muted;

    public BannerAdConfig() {}

    public void setAdSize(AdConfig.AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Muting has no effect in this stub.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
