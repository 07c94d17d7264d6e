// Stand-in for the IronSource SDK's ISBannerSize (no ad service here): the two sizes the app uses, in dp.
package com.ironsource.mediationsdk;

public final class ISBannerSize {
    /**
     * SMART is fixed at 320x50 here, while IronSource's smart banner becomes 728x90 on tablets.
     */
    public static final ISBannerSize SMART = new ISBannerSize(320, 50);
    public static final ISBannerSize RECTANGLE = new ISBannerSize(300, 250);

    final int widthDp;
    final int heightDp;

    private ISBannerSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
