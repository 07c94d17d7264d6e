// Stand-in for the Start.io (StartApp) SDK's Banner (no ad service here): shows a placeholder.
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.startapp.sdk.adsbase.StartAppSDK;

public class Banner extends FrameLayout {
    /** Loads at once: reports a received ad (or, with StartAppSDK.failLoads, a failure) on the main thread. */
    public Banner(Activity activity, BannerListener listener) {
        this(activity, listener, 320, 50);
    }

    /** A placeholder of [width] x [height] dp (the Mrec's is 300 x 250). */
    protected Banner(Activity activity, BannerListener listener, int width, int height) {
        super(activity);
        float density = getResources().getDisplayMetrics().density;
        TextView label = new TextView(activity);
        label.setText("Start.io");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0xFF00695C);
        addView(label, new LayoutParams(Math.round(width * density), Math.round(height * density), Gravity.CENTER));
        // The flag is read once here, and one callback is posted with no network request;
        // onImpression and onClick are never called, unlike the SDK's banner.
        boolean fail = StartAppSDK.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fail) {
                listener.onFailedToReceiveAd(this);
            } else {
                listener.onReceiveAd(this);
            }
        });
    }
}
