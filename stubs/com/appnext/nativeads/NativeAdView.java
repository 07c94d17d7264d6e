// Stand-in for the Appnext SDK's NativeAdView (no ad service here): a plain frame for the app's native ad layout.
package com.appnext.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }
}
