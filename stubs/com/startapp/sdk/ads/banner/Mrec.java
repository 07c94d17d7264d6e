// Stand-in for the Start.io (StartApp) SDK's Mrec (medium rectangle) (no ad service here): the banner stand-in at 300 x 250.
package com.startapp.sdk.ads.banner;

import android.app.Activity;

public class Mrec extends Banner {
    public Mrec(Activity activity, BannerListener listener) {
        super(activity, listener, 300, 250);
    }
}
