// Stand-in for the Vungle 6 SDK's AdConfig (no ad service here): play options and the banner sizes the app uses.
package com.vungle.warren;

public class AdConfig {
    public AdConfig() {}

    public enum AdSize {
        BANNER(320, 50),
        VUNGLE_MREC(300, 250);

        final int widthDp;
        final int heightDp;

        AdSize(int widthDp, int heightDp) {
            this.widthDp = widthDp;
            this.heightDp = heightDp;
        }
    }
}
