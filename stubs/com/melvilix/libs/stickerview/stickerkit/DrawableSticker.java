// Stand-in for the sticker view library's DrawableSticker (library not served by Maven Central): a sticker that draws a Drawable through its Matrix.
package com.melvilix.libs.stickerview.stickerkit;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable at its intrinsic size (or its current bounds' size when it has no
 * intrinsic size; at least 1 x 1).
 */
public class DrawableSticker extends Sticker {

    private final Drawable drawable;
    private final int width;
    private final int height;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0) w = drawable.getBounds().width();
        if (h <= 0) h = drawable.getBounds().height();
        this.width = Math.max(1, w);
        this.height = Math.max(1, h);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }
}
