// Stand-in for the PhotoView library's PhotoView (not served by Maven Central): a plain ImageView, since the app only uses ImageView members (visibility, Glide target).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView; the zoom/pan gestures of the real library are not reproduced. */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
