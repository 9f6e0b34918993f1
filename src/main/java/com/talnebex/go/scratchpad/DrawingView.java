/*
 * Draws finger strokes into an off-screen bitmap the size of the view. A stroke is built in a Path
 * while the finger moves and drawn by onDraw over the bitmap; on lift it is committed to the
 * bitmap and the path is reset. Colour, brush width and erase mode all live on the one stroke
 * Paint, so a change applies to the stroke in progress and to later ones. The bitmap is made in
 * onSizeChanged, so a stroke finished before the first layout is not kept.
 */
package com.talnebex.go.scratchpad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The scratch pad's drawing surface: finger strokes in the chosen colour and brush size, or an
 * eraser, drawn onto a bitmap the size of the view.
 */
public class DrawingView extends View {
    private final Path drawPath = new Path();
    private final Paint drawPaint = new Paint();
    /**
     * Used only to copy bitmaps, onto the screen and between bitmaps, with dithering.
     */
    private final Paint canvasPaint = new Paint(Paint.DITHER_FLAG);
    private int paintColor = Color.BLACK;
    private Canvas drawCanvas;
    private Bitmap canvasBitmap;
    private float brushSize;
    /**
     * Stored and returned as given; nothing in this view applies it.
     */
    private float lastBrushSize;
    private boolean erase;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 5 dp converted to pixels, e.g. 10 px at a display density of 2.
        brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        lastBrushSize = brushSize;
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(brushSize);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-size layout keeps the existing bitmap.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap old = canvasBitmap;
        // On resize the old drawing is copied to the top-left of the new bitmap; whatever lies
        // outside a smaller view is cut off.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
        if (old != null) {
            drawCanvas.drawBitmap(old, 0, 0, canvasPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvasBitmap != null) {
            canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);
        }
        // The stroke in progress is drawn on top, not yet part of the bitmap.
        canvas.drawPath(drawPath, drawPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only down, move and up are handled; any other action, such as a cancel, returns false
        // and leaves the path as it is.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(x, y);
                // Before the first layout there is no canvas, so the stroke is dropped by the
                // reset below.
                if (drawCanvas != null) {
                    drawCanvas.drawPath(drawPath, drawPaint);
                }
                drawPath.reset();
                // Lifting the finger counts as a click for accessibility.
                performClick();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** A colour as "#RRGGBB" (or "#AARRGGBB"). */
    public void setColor(String color) {
        invalidate();
        // Color.parseColor throws IllegalArgumentException for an unknown string, after the
        // invalidate above has already run.
        paintColor = Color.parseColor(color);
        drawPaint.setColor(paintColor);
    }

    public void setBrushSize(float size) {
        // The size is in dp, converted the same way as in the constructor.
        brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
        drawPaint.setStrokeWidth(brushSize);
    }

    public void setLastBrushSize(float size) {
        lastBrushSize = size;
    }

    public float getLastBrushSize() {
        return lastBrushSize;
    }

    public void setErase(boolean isErase) {
        erase = isErase;
        // With CLEAR, strokes turn bitmap pixels transparent instead of painting colour.
        drawPaint.setXfermode(erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public boolean isErase() {
        return erase;
    }

    /** Clears the drawing. */
    public void startNew() {
        if (drawCanvas != null) {
            // Clears every pixel of the bitmap to transparent.
            drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        drawPath.reset();
        invalidate();
    }

    /** The drawing (the view's own bitmap, so it can be drawn on). */
    public Bitmap getBitmap() {
        // The same bitmap the view draws into, not a copy; null before the first layout.
        return canvasBitmap;
    }

    /** Replaces the drawing by a picture, scaled to the view. */
    public void setDrawView(Bitmap bitmap) {
        if (bitmap == null || drawCanvas == null) {
            return;
        }
        drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // A null source rectangle takes the whole picture, stretched to fill the view without
        // keeping its aspect ratio.
        drawCanvas.drawBitmap(bitmap, null, new Rect(0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight()), canvasPaint);
        invalidate();
    }
}
