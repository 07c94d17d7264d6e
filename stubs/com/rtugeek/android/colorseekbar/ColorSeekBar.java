// Stand-in for the ColorSeekBar library's ColorSeekBar (not served by Maven Central): a horizontal colour bar that reports the colour picked by touch.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Draws a horizontal bar with a gradient running black, red, yellow, green, cyan, blue, magenta,
 * white (evenly spaced). Touching or dragging on it picks the colour under the finger, moves the
 * thumb there and calls the {@link OnColorChangeListener} with the progress (0..{@value #MAX})
 * and that colour.
 */
public class ColorSeekBar extends View {

    /** Called when the user picks a colour on the bar. */
    public interface OnColorChangeListener {
        /**
         * @param progress position of the pick, 0 (left end) .. {@value ColorSeekBar#MAX} (right end)
         * @param color    the opaque ARGB colour under the finger
         */
        void onColorChangeListener(int progress, int color);
    }

    private static final int MAX = 100;

    private static final int[] COLORS = {
            Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE
    };

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float barHeight;
    private final float thumbRadius;

    private OnColorChangeListener listener;
    private float fraction = 0f;
    private int color = COLORS[0];

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = dp(6f);
        thumbRadius = dp(10f);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(dp(2f));
        thumbStrokePaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedHeight = (int) Math.ceil(thumbRadius * 2 + thumbStrokePaint.getStrokeWidth())
                + getPaddingTop() + getPaddingBottom();
        int wantedWidth = (int) Math.ceil(thumbRadius * 4) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(
                resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBar(w, h);
    }

    private void updateBar(int w, int h) {
        // The thumb may sit on either end of the bar, so the bar is inset by its radius.
        float inset = thumbRadius + thumbStrokePaint.getStrokeWidth();
        float left = getPaddingLeft() + inset;
        float right = Math.max(left + 1f, w - getPaddingRight() - inset);
        float centerY = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        barRect.set(left, centerY - barHeight / 2f, right, centerY + barHeight / 2f);
        barPaint.setShader(new LinearGradient(barRect.left, 0f, barRect.right, 0f,
                COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = barHeight / 2f;
        canvas.drawRoundRect(barRect, radius, radius, barPaint);
        float thumbX = barRect.left + fraction * barRect.width();
        float thumbY = barRect.centerY();
        thumbPaint.setColor(color);
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                pick(event.getX(), true);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                pick(event.getX(), false);
                return true;
            case MotionEvent.ACTION_UP:
                pick(event.getX(), false);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Reports on a new touch, and afterwards only when the colour or progress changes. */
    private void pick(float x, boolean alwaysReport) {
        if (barRect.width() <= 0f) {
            updateBar(getWidth(), getHeight());
        }
        float f = (x - barRect.left) / barRect.width();
        if (f < 0f) f = 0f;
        if (f > 1f) f = 1f;
        int oldProgress = Math.round(fraction * MAX);
        int oldColor = color;
        fraction = f;
        color = colorAt(f);
        invalidate();
        int progress = Math.round(f * MAX);
        boolean changed = progress != oldProgress || color != oldColor;
        if (listener != null && (alwaysReport || changed)) {
            listener.onColorChangeListener(progress, color);
        }
    }

    /** The colour the gradient shows at fraction f (0..1) of the bar. */
    private static int colorAt(float f) {
        float position = f * (COLORS.length - 1);
        int i = (int) Math.floor(position);
        if (i >= COLORS.length - 1) {
            return COLORS[COLORS.length - 1];
        }
        float t = position - i;
        int from = COLORS[i];
        int to = COLORS[i + 1];
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
