/*
 * Draws a marker as a circle filled with one colour, or split into two coloured halves, optionally
 * over the inherited pill that carries the label text. The constructor turns the colour arguments
 * into fill paints once. draw rotates the painter around the marker point and looks up a cached GL
 * tile by a key built from the colour and pill settings. Only when no tile is cached does it paint
 * a fresh bitmap and hand it to the painter to render and cache. The rotation is wrapped in
 * save/restore, so the painter's transform is unchanged after the call.
 */
package com.dalnetec.pilot.map.wxmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dalnetec.map.SurfacePainter;
import com.dalnetec.pilot.map.PillMarker;

public class ColoredCircleMarker extends PillMarker {

    private static final Paint BORDER_STROKE_PAINT = new Paint();
    static {
        BORDER_STROKE_PAINT.setAntiAlias(true);
        BORDER_STROKE_PAINT.setStyle(Paint.Style.STROKE);
        BORDER_STROKE_PAINT.setColor(Color.BLACK);
        BORDER_STROKE_PAINT.setStrokeWidth(6.0f);
    }
    private boolean showPill = true;
    private boolean hasTwoColors = false;
    private Integer color1;
    private Integer color2;

    private Paint circlePaint = null;
    private Paint upperSemiCirclePaint = null;
    private Paint lowerSemiCirclePaint = null;

    private RectF tmpRectF1 = new RectF();
    private RectF tmpRectF2 = new RectF();
    private PointF tmpPointF1 = new PointF();

    public ColoredCircleMarker(float x, float y, float z, int alpha, String text, Integer color1, Integer color2, boolean showPill)
    {
        super(x, y, z);
        overridesDot = true;
        super.updateData(text, null);
        this.color1 = color1;
        this.color2 = color2;
        this.showPill = showPill;
        // Two-colour mode needs both colours. If only color2 is given, neither branch below builds
        // a paint, and the bitmap drawn later stays transparent.
        if(color1 != null && color2 != null) {
            hasTwoColors = true;
        }
        RectF bitmapBounds = new RectF();
        if(hasTwoColors)
        {
            upperSemiCirclePaint = new Paint();
            upperSemiCirclePaint.setColor(color1);
            upperSemiCirclePaint.setStyle(Paint.Style.FILL);
            upperSemiCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            upperSemiCirclePaint.setStrokeWidth(2);
            // The alpha argument is applied only to the two half paints, not to the single-colour
            // paint.
            upperSemiCirclePaint.setAlpha(alpha);

            lowerSemiCirclePaint = new Paint();
            lowerSemiCirclePaint.setColor(color2);
            lowerSemiCirclePaint.setStyle(Paint.Style.FILL);
            lowerSemiCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            lowerSemiCirclePaint.setStrokeWidth(2);
            lowerSemiCirclePaint.setAlpha(alpha);
        }
        else if (color1 != null)
        {
            circlePaint = new Paint();
            circlePaint.setColor(color1);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setStrokeWidth(10);
        }
    }


	@Override
	public void draw(SurfacePainter painter, int zoomLevel, float x, float y, float z) {
        // The pill is drawn before save/rotate, so the rotation by z below does not apply to it.
        if (showPill) super.draw(painter, zoomLevel, x, y, z);
        painter.save();
        painter.rotate(z, x, y);
        int originalTextColor = TEXT_PAINT.getColor();

        float textHeight = painter.getTextHeight(TEXT_PAINT);
        float w = mPadding;
        // Example: a text height of 20 and mPadding of 4 give sideLength 14, so markerBounds spans
        // 14 units on each side of (x, y) and the tile bitmap is 28 by 28.
        float sideLength = textHeight / 2 + w;
        float lineWidth = BORDER_STROKE_PAINT.getStrokeWidth();
        float radius = (sideLength + lineWidth);

        PointF tmpPointF = tmpPointF1;
        tmpPointF.set(x, y);
        RectF markerBounds = tmpRectF1;
        markerBounds.set(tmpPointF.x - sideLength, tmpPointF.y - sideLength, tmpPointF.x + sideLength, tmpPointF.y + sideLength);
        // The cache key has the colours, the pill flag and, for two colours, the applied alpha.
        // Every marker with the same values reuses one tile.
        String tileKey = "COLORED_CIRCLE_COLOR1_" + color1 + "_COLOR2_" + color2 + "_PILL_" + showPill
                + "_ALPHA_" + (hasTwoColors ? upperSemiCirclePaint.getAlpha() : 0);
        Object glTile = painter.getMapMarkerDrawable(tileKey);
        // On a hit the cached tile is only placed into markerBounds, and no bitmap is created.
        if (glTile != null)
        {
            painter.renderTileInBounds(glTile, markerBounds, zoomLevel);
        }
        else
        {
            float bitmapWidth = 2 * (sideLength);
            float bitmapHeight = 2 * (sideLength);
            RectF bitmapBounds = new RectF(0, 0, bitmapWidth, bitmapHeight);
            Bitmap drawingBitmap = Bitmap.createBitmap((int) bitmapBounds.width(), (int) bitmapBounds.height(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(drawingBitmap);
            if (hasTwoColors)
            {
                float potentialLeft = radius - sideLength;
                float potentialRight = radius + sideLength;
                RectF arcBounds = tmpRectF2;
                arcBounds.set(potentialLeft, potentialLeft, potentialRight, potentialRight);
                // The black outline goes down first, and both filled wedges are then painted over
                // it.
                bitmapCanvas.drawCircle(sideLength, sideLength, sideLength, BORDER_STROKE_PAINT);
                // On the Android canvas angle 0 is at three o'clock and positive sweeps run
                // clockwise. So this wedge gives color1 the bottom half of the bitmap, and the
                // -180 sweep below gives color2 the top half.
                bitmapCanvas.drawArc(bitmapBounds, 0, 180, true, upperSemiCirclePaint);

                bitmapCanvas.drawArc(bitmapBounds, 0, -180, true, lowerSemiCirclePaint);
            }
            else if (color1 != null)
            {
                bitmapCanvas.drawCircle(sideLength, sideLength, sideLength, circlePaint);
            }
            // A null result is not cached, so the next draw builds and paints the bitmap again.
            glTile = painter.drawReusableBitmap(drawingBitmap, markerBounds, BORDER_STROKE_PAINT, zoomLevel);
            if(glTile != null)
            {
                painter.cacheGLTile(tileKey, glTile);
            }
        }
        // Puts back the shared TEXT_PAINT colour read at the start, before restore undoes the
        // rotation.
        TEXT_PAINT.setColor(originalTextColor);
        painter.restore();
	}
}
