// Stand-in for the IronSource SDK's IronSourceBannerLayout (no ad service here): shows a placeholder.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    BannerListener listener;
    boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        float density = getResources().getDisplayMetrics().density;
        TextView label = new TextView(activity);
        label.setText("IronSource");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0xFF3D2C8D);
        addView(label, new LayoutParams(Math.round(size.widthDp * density),
                Math.round(size.heightDp * density), Gravity.CENTER));
    }

    /**
     * This class never calls the listener, unlike the SDK's banner, which reports load results and
     * clicks to it.
     */
    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }
}
