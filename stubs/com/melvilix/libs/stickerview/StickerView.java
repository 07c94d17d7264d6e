// Stand-in for the sticker view library's StickerView (library not served by Maven Central): a FrameLayout that holds stickers, draws them over its children and lets the user drag them.
package com.melvilix.libs.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.melvilix.libs.stickerview.stickerkit.Sticker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds stickers and draws them, in the order added, over its background and children. A touch
 * on a sticker selects it (the topmost under the finger; a frame is drawn around it) and drags
 * it; a touch elsewhere drops the selection. {@link #setLocked(boolean) Locked}, it ignores
 * touches. {@link #setConstrained(boolean) Constrained}, a dragged sticker stays inside the view.
 */
public class StickerView extends FrameLayout {

    /** {@link #addSticker(Sticker, int)} position: centred in the view. */
    private static final int POSITION_CENTER = 1;

    private final List<Sticker> stickers = new ArrayList<>();
    /** Stickers added before the view had a size; placed once it has one. */
    private final List<Sticker> pending = new ArrayList<>();
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF tmpRect = new RectF();

    private Sticker handlingSticker;
    private boolean dragging;
    private float lastX;
    private float lastY;
    private boolean locked;
    private boolean constrained;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(Color.WHITE);
        selectionPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                getResources().getDisplayMetrics()));
    }

    /** The stickers in drawing order (read-only). */
    public List<Sticker> getStickers() {
        return Collections.unmodifiableList(stickers);
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * Adds a sticker on top of the others. Position 1 centres it in the view, scaled down to fit
     * if it is larger than the view (any other position is treated the same way). If the view
     * has no size yet, it is placed once it gets one.
     */
    public void addSticker(Sticker sticker, int position) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker, position);
        } else {
            pending.add(sticker);
        }
        invalidate();
    }

    private void place(Sticker sticker, int position) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        float scale = Math.min(1f, Math.min(viewWidth / w, viewHeight / h));
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        matrix.postScale(scale, scale);
        // Only the centre position is used by the app.
        matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && !pending.isEmpty()) {
            for (Sticker sticker : pending) {
                place(sticker, POSITION_CENTER);
            }
            pending.clear();
            invalidate();
        }
    }

    /** Drops the selected sticker (no frame is drawn, no drag continues). */
    public void clearSelection() {
        handlingSticker = null;
        dragging = false;
        invalidate();
    }

    /** Locked, the view takes no touches (stickers cannot be selected or moved). */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            dragging = false;
        }
    }

    /** Constrained, a dragged sticker is kept inside the view's bounds. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /**
     * Clears the selection and draws the view (background, children, stickers) into a bitmap of
     * the view's size. Throws IllegalArgumentException if the view has no size yet.
     */
    public Bitmap createBitmap() {
        clearSelection();
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null) {
            canvas.drawRect(handlingSticker.getMappedBounds(tmpRect), selectionPaint);
        }
    }

    private Sticker findStickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onInterceptTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && findStickerAt(event.getX(), event.getY()) != null) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                Sticker hit = findStickerAt(event.getX(), event.getY());
                handlingSticker = hit;
                invalidate();
                if (hit == null) {
                    dragging = false;
                    return super.onTouchEvent(event);
                }
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragging && handlingSticker != null) {
                    float x = event.getX();
                    float y = event.getY();
                    handlingSticker.getMatrix().postTranslate(x - lastX, y - lastY);
                    if (constrained) {
                        constrain(handlingSticker);
                    }
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the sticker back inside the view (aligned to the left/top edge if it is larger). */
    private void constrain(Sticker sticker) {
        RectF bounds = sticker.getMappedBounds(tmpRect);
        float dx = 0f;
        float dy = 0f;
        if (bounds.width() > getWidth() || bounds.left < 0f) {
            dx = -bounds.left;
        } else if (bounds.right > getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() > getHeight() || bounds.top < 0f) {
            dy = -bounds.top;
        } else if (bounds.bottom > getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        if (dx != 0f || dy != 0f) {
            sticker.getMatrix().postTranslate(dx, dy);
        }
    }
}
