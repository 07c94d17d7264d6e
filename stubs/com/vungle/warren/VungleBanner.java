// Stand-in for the Vungle 6 SDK's VungleBanner (no ad service here): shows a placeholder.
package com.vungle.warren;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VungleBanner extends RelativeLayout {
    private boolean destroyed;

    VungleBanner(Context context, AdConfig.AdSize size) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        TextView label = new TextView(context);
        // A fixed label replaces ad content; its size is the AdSize in dp scaled by screen
        // density.
        label.setText("Vungle");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0xFF2E7D32);
        LayoutParams params = new LayoutParams(Math.round(size.widthDp * density),
                Math.round(size.heightDp * density));
        params.addRule(CENTER_IN_PARENT);
        addView(label, params);
    }

    public void destroyAd() {
        destroyed = true;
        removeAllViews();
    }
}
