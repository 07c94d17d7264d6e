// Stand-in for the sticker view library's TextSticker (library not served by Maven Central): renders styled text with its TextPaint into a bitmap sticker.
package com.melvilix.libs.stickerview.stickerkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * Builds a text sticker: set the text (spans are honoured), colour and typeface, adjust
 * {@link #getPaint()} (e.g. a shader for a gradient, a shadow layer), then {@link #render()}.
 * The text is laid out with a {@link StaticLayout} as wide as its widest line, wrapping only at
 * the screen width. {@link #gradientWidth()} / {@link #gradientHeight()} give that layout's size,
 * and the layout's origin is the origin of the paint's shader, so a gradient from (0, 0) to
 * (gradientWidth, gradientHeight) spans the text exactly.
 */
public class TextSticker {

    private final Context context;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";

    public TextSticker(Context context) {
        this.context = context;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 48f,
                context.getResources().getDisplayMetrics()));
    }

    /** The paint the text is drawn with (colour, typeface, shader, shadow layer...). */
    public TextPaint getPaint() {
        return paint;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
    }

    /** {@code null} restores the default typeface. */
    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /** Width of the laid-out text with the current text and paint. */
    public float gradientWidth() {
        return buildLayout().getWidth();
    }

    /** Height of the laid-out text with the current text and paint. */
    public float gradientHeight() {
        return buildLayout().getHeight();
    }

    /**
     * Draws the text with the paint into a bitmap (with a margin for the shadow layer and glyph
     * overhang) and returns a {@link DrawableSticker} of it.
     */
    public Sticker render() {
        StaticLayout layout = buildLayout();
        float margin = paint.getTextSize() / 8f;
        float left = margin, top = margin, right = margin, bottom = margin;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            float radius = paint.getShadowLayerRadius();
            if (radius > 0f) {
                float dx = paint.getShadowLayerDx();
                float dy = paint.getShadowLayerDy();
                left += Math.max(0f, radius - dx);
                right += Math.max(0f, radius + dx);
                top += Math.max(0f, radius - dy);
                bottom += Math.max(0f, radius + dy);
            }
        } else {
            // The shadow layer cannot be read back here; leave room for a blur of the text size.
            float extra = paint.getTextSize();
            left += extra;
            right += extra;
            top += extra;
            bottom += extra;
        }
        int width = Math.max(1, (int) Math.ceil(left + layout.getWidth() + right));
        int height = Math.max(1, (int) Math.ceil(top + layout.getHeight() + bottom));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(left, top);
        layout.draw(canvas);
        return new DrawableSticker(new BitmapDrawable(context.getResources(), bitmap));
    }

    @SuppressWarnings("deprecation")
    private StaticLayout buildLayout() {
        int maxWidth = Math.max(1, context.getResources().getDisplayMetrics().widthPixels);
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        width = Math.min(Math.max(1, width), maxWidth);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setIncludePad(true)
                    .build();
        }
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
    }
}
