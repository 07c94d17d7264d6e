// Stand-in for the sticker view library's Sticker base type (library not served by Maven Central): an item of known size placed by a Matrix.
package com.melvilix.libs.stickerview.stickerkit;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Something a {@link com.melvilix.libs.stickerview.StickerView} holds: content of a fixed size
 * ({@link #getWidth()} x {@link #getHeight()} in its own coordinates) drawn through
 * {@link #getMatrix()}, which maps those coordinates into the view's.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();

    /** The live matrix from sticker coordinates to view coordinates. */
    public Matrix getMatrix() {
        return matrix;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker, through its matrix, onto a canvas in view coordinates. */
    public abstract void draw(Canvas canvas);

    /** The sticker's bounds in view coordinates, written into {@code out}. */
    public RectF getMappedBounds(RectF out) {
        out.set(0f, 0f, getWidth(), getHeight());
        matrix.mapRect(out);
        return out;
    }

    /** Whether the view point (x, y) falls on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0f && point[0] <= getWidth() && point[1] >= 0f && point[1] <= getHeight();
    }
}
