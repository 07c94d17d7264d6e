// Stand-in for the Appnext SDK's BannerSize (no ad service here): the two sizes the app uses, in dp.
package com.appnext.banners;

public enum BannerSize {
    BANNER(320, 50),
    MEDIUM_RECTANGLE(300, 250);

    final int widthDp;
    final int heightDp;

    BannerSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
