/*
 * Draws a weather station symbol: a cloud-cover glyph coloured by a flight-condition category,
 * optionally over the inherited pill that shows the label. Two nested enums turn report strings
 * into values, and FlightCondition also owns a prebuilt stroke and fill paint per category, in a
 * standard and an alternate colour set. draw sizes the symbol from the label text height. It then
 * either reuses a cached GL tile keyed by cover, colour, condition and pill flag, or paints the
 * glyph into a fresh bitmap and hands it to the painter for rendering and caching. updateValues
 * swaps cover and condition between draws.
 */
package com.dalnetec.pilot.map.wxmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.dalnetec.map.SurfacePainter;
import com.dalnetec.pilot.map.PillMarker;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Represents the flight category and cloud cover type.
 */
public class SkyCoverMarker extends PillMarker {

    private static final float UNKNOWN_CIRCLE_SIZE = 12;

    public enum CloudCoverType
    {
        CLR("CLR"),
        SKC("SKC"),
        FEW("FEW"),
        SCT("SCT"),
        BKN("BKN"),
        OVC("OVC"),
        OBS("OBS"),
        UNKNOWN("N/A");

        /**
         * Filled once in the static block below from each constant's string, so lookups are exact
         * and case-sensitive. UNKNOWN is reachable through its "N/A" string.
         */
        private static final Map<String,CloudCoverType> MAP =  new HashMap<String, CloudCoverType>();

        static
        {
            for(CloudCoverType e: values())
            {
                if ( e.mCloudsString != null )
                    MAP.put(e.mCloudsString, e);
            }
        }

        private final String mCloudsString;

        CloudCoverType(final String cloudsString)
        {
            mCloudsString = cloudsString;
        }

        /**
         * Looks up a constant by its exact string: "BKN" gives BKN, while "N/A" and any unlisted
         * string such as "bkn" give UNKNOWN.
         */
        public static CloudCoverType GetByCloudsString(final String cloudcover)
        {
            // a missing cloud cover string counts as clear
            CloudCoverType e = MAP.get(cloudcover);
            // HashMap.get(null) returns null without throwing, so the lookup above is harmless for
            // a null argument and this check then picks CLR.
            if ( cloudcover == null )
                e = CLR;

            return e == null ? UNKNOWN : e;
        }

    }

    /**
     * Each constant's string equals its name, except UNKNOWN, which has none and so never enters
     * MAP. The _ALT constants are the same categories drawn with the alternate colour set.
     */
    public enum FlightCondition
    {
        VFR("VFR"),
        MVFR("MVFR"),
        IFR("IFR"),
        LIFR("LIFR"),
        VFR_ALT("VFR_ALT"),
        MVFR_ALT("MVFR_ALT"),
        IFR_ALT("IFR_ALT"),
        LIFR_ALT("LIFR_ALT"),
        UNKNOWN(null);

        private static final String ALT = "_ALT";

        private static final Map<String,FlightCondition> MAP =  new HashMap<String, FlightCondition>();

        /**
         * Runs after every constant is built, so each instance's paints already exist here. The
         * VFR_ALT and VFR strokes are configured first because the other constants of each set
         * copy them with set() and change only the colour. Each fill paint is a copy of its stroke
         * switched to FILL, so both paints of a category share colour, the 3-unit width and
         * anti-aliasing.
         */
        static
        {
            VFR_ALT.mStrokePaint.setColor(WeatherMapMarker.VFR_ALTERNATE);
            VFR_ALT.mStrokePaint.setStrokeWidth(3);
            VFR_ALT.mStrokePaint.setStyle(Paint.Style.STROKE);
            VFR_ALT.mStrokePaint.setAntiAlias(true);
            VFR_ALT.mFillPaint.set(VFR_ALT.mStrokePaint);
            VFR_ALT.mFillPaint.setStyle(Paint.Style.FILL);

            MVFR_ALT.mStrokePaint.set(VFR_ALT.mStrokePaint);
            MVFR_ALT.mStrokePaint.setColor(WeatherMapMarker.MVFR_ALTERNATE);
            MVFR_ALT.mFillPaint.set(MVFR_ALT.mStrokePaint);
            MVFR_ALT.mFillPaint.setStyle(Paint.Style.FILL);


            IFR_ALT.mStrokePaint.set(VFR_ALT.mStrokePaint);
            IFR_ALT.mStrokePaint.setColor(WeatherMapMarker.IFR_ALTERNATE);
            IFR_ALT.mFillPaint.set(IFR_ALT.mStrokePaint);
            IFR_ALT.mFillPaint.setStyle(Paint.Style.FILL);


            LIFR_ALT.mStrokePaint.set(VFR_ALT.mStrokePaint);
            LIFR_ALT.mStrokePaint.setColor(WeatherMapMarker.LIFR_ALTERNATE);
            LIFR_ALT.mFillPaint.set(LIFR_ALT.mStrokePaint);
            LIFR_ALT.mFillPaint.setStyle(Paint.Style.FILL);

            VFR.mStrokePaint.setColor(WeatherMapMarker.VFR_STANDARD);
            VFR.mStrokePaint.setStrokeWidth(3);
            VFR.mStrokePaint.setStyle(Paint.Style.STROKE);
            VFR.mStrokePaint.setAntiAlias(true);
            VFR.mFillPaint.set(VFR.mStrokePaint);
            VFR.mFillPaint.setStyle(Paint.Style.FILL);

            MVFR.mStrokePaint.set(VFR.mStrokePaint);
            MVFR.mStrokePaint.setColor(WeatherMapMarker.MVFR_STANDARD);
            MVFR.mFillPaint.set(MVFR.mStrokePaint);
            MVFR.mFillPaint.setStyle(Paint.Style.FILL);


            IFR.mStrokePaint.set(VFR.mStrokePaint);
            IFR.mStrokePaint.setColor(WeatherMapMarker.IFR_STANDARD);
            IFR.mFillPaint.set(IFR.mStrokePaint);
            IFR.mFillPaint.setStyle(Paint.Style.FILL);


            LIFR.mStrokePaint.set(VFR.mStrokePaint);
            LIFR.mStrokePaint.setColor(WeatherMapMarker.LIFR_STANDARD);
            LIFR.mFillPaint.set(LIFR.mStrokePaint);
            LIFR.mFillPaint.setStyle(Paint.Style.FILL);

            UNKNOWN.mStrokePaint.set(VFR.mStrokePaint);
            // UNKNOWN takes the standard stroke settings with its own fixed colour. This is also
            // the paint set used whenever a lookup fails.
            UNKNOWN.mStrokePaint.setColor(0xFF333333);
            UNKNOWN.mFillPaint.set(UNKNOWN.mStrokePaint);
            UNKNOWN.mFillPaint.setStyle(Paint.Style.FILL);

            for(FlightCondition e: values())
            {
                if ( e.mFlightCondition != null )
                    MAP.put(e.mFlightCondition, e);
            }
        }

        public final String mFlightCondition;
        public final Paint mFillPaint = new Paint();
        public final Paint mStrokePaint = new Paint();

        FlightCondition(final String flightCondition)
        {
            mFlightCondition = flightCondition;
        }

        /**
         * Builds the key from the category plus "_ALT" when alt is set, e.g. ("IFR", true) gives
         * "IFR_ALT" and so IFR_ALT. An unlisted category gives UNKNOWN. A null category with alt
         * becomes the key "null_ALT", which also gives UNKNOWN.
         */
        public static FlightCondition GetByFlightConditionString(final String flightCondition, final boolean alt)
        {
            String key = flightCondition;
            if (alt){
                key +=ALT;
            }

            FlightCondition e = MAP.get(key);
            return e == null ? UNKNOWN : e;
        }
    }

    private static final Paint PILL_PAINT = new Paint();
    static {
        PILL_PAINT.setColor(Color.BLACK);

        PILL_PAINT.setStyle(Paint.Style.FILL_AND_STROKE);
        PILL_PAINT.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Black 6-unit outline drawn under the 3-unit condition stroke when no pill is shown. This
     * leaves a black edge of 1.5 units on each side of the coloured line.
     */
    private static final Paint BORDER_STROKE_PAINT = new Paint();
    static {
        BORDER_STROKE_PAINT.setAntiAlias(true);
        BORDER_STROKE_PAINT.setStyle(Paint.Style.STROKE);
        BORDER_STROKE_PAINT.setColor(Color.BLACK);

        BORDER_STROKE_PAINT.setStrokeWidth(6.0f);
    }

    /**
     * Copies the border stroke including its STROKE style, so wedges drawn with it are outlined in
     * black rather than filled.
     */
    private static final Paint BORDER_FILL_PAINT = new Paint();
    static {
        BORDER_FILL_PAINT.set(BORDER_STROKE_PAINT);
        BORDER_FILL_PAINT.setStrokeWidth(6.0f);
    }

    private static final Paint MISSING_CONDITION_STROKE_PAINT = new Paint();
    static {
        MISSING_CONDITION_STROKE_PAINT.setAntiAlias(true);
        MISSING_CONDITION_STROKE_PAINT.setStyle(Paint.Style.STROKE);
        MISSING_CONDITION_STROKE_PAINT.setColor(Color.WHITE);

        MISSING_CONDITION_STROKE_PAINT.setStrokeWidth(3.0f);
    }
    private static final Paint MISSING_CONDITION_FILL_PAINT = new Paint();
    static {
        MISSING_CONDITION_FILL_PAINT.setAntiAlias(true);
        MISSING_CONDITION_FILL_PAINT.setColor(Color.BLACK);
        MISSING_CONDITION_FILL_PAINT.setAntiAlias(true);
    }

    /**
     * Centred white text. draw resets its size to density times 14 before each use, so the 14 here
     * is only the starting value.
     */
    private static final Paint MISSING_PAINT_TEXT = new Paint();
    static {
        MISSING_PAINT_TEXT.setStrokeWidth(1);
        MISSING_PAINT_TEXT.setStyle(Paint.Style.FILL);
        MISSING_PAINT_TEXT.setAntiAlias(true);
        MISSING_PAINT_TEXT.setTypeface(Typeface.SANS_SERIF);
        MISSING_PAINT_TEXT.setTextSize(14);
        MISSING_PAINT_TEXT.setTextAlign(Paint.Align.CENTER);
        MISSING_PAINT_TEXT.setColor(Color.WHITE);
    }

    private static final Paint MISSING_WHITE_CIRCLE = new Paint();
    static {
        MISSING_WHITE_CIRCLE.setColor(Color.WHITE);
    }

    /**
     * Both must be non-null, since the constructor and draw dereference them.
     */
    private CloudCoverType mCloudCoverType;
    private FlightCondition mFlightCondition;
    /**
     * Set to sideLength on each draw, and zero until the first draw.
     */
    private float mDotRadius = 0;
    private Integer mVerticalVisibility;
    public boolean showPill = true;
    /**
     * When false, the symbol is drawn 2 units right and 2 units up from the marker point.
     */
    private boolean centerOnPosition = true;

    private boolean useAlternateColors;
    private final float density;
    private final PointF tmpPointF1 = new PointF();
    private final RectF tmpRectF1 = new RectF();

    /**
     * The density is passed as the base constructor's third argument. The label starts as the
     * cover type's string, e.g. "SCT".
     */
    public SkyCoverMarker(final CloudCoverType type, final FlightCondition condition, float x, float y, float density, boolean useAlternateColors)
    {
        super(x, y, density);
        this.density = density;
        this.useAlternateColors = useAlternateColors;
        mCloudCoverType = type;
        mFlightCondition = condition;

        updateData(mCloudCoverType.mCloudsString, null);
        overridesDot = true;
    }

    public void setCenterOnPosition(boolean centerOnPosition) {
        this.centerOnPosition = centerOnPosition;
    }

	@Override
	public void draw(SurfacePainter painter, int zoomLevel, float x, float y, float z) {
        // The pill is drawn before save/rotate, so the rotation by z does not apply to it.
        if (showPill) super.draw(painter, zoomLevel, x, y, z);
        final float textHeight = painter.getTextHeight(TEXT_PAINT);
        final float w = mPadding;
        float sideLength = textHeight / 2 + w;
        mDotRadius = sideLength;

        /**
         * set up a push/pop template for later
         */
        painter.save();
        // Rotates about the marker point; the restore at the end of the method undoes it.
        painter.rotate(z, x, y);

        Paint strokePaint;
        // The outline width set here drives the symbol's size: 3 from the condition stroke with
        // the pill, or 6 from BORDER_STROKE_PAINT without it.
        if(showPill) {
            strokePaint = mFlightCondition.mStrokePaint;
        }
        else {
            strokePaint = BORDER_STROKE_PAINT;
        }
        final float lineWidth = strokePaint.getStrokeWidth();
        // Example: text height 20 and mPadding 4 give sideLength 14. Without the pill, radius is
        // 14 + 3 = 17 and the bitmap is 28 + 6 = 34 square, centred on (17, 17). With the pill,
        // radius is 15.5 and the bitmap is 31 square.
        final float radius = (sideLength + lineWidth / 2);

        PointF tmpPointF = tmpPointF1;
        if(centerOnPosition){
            tmpPointF.set(x, y);
        }else{
            tmpPointF.set(x + 2, y - 2);
        }

        // Only markerBounds carries the position, so the centerOnPosition offset needs no part in
        // the tile key.
        RectF markerBounds = tmpRectF1;
        markerBounds.set(tmpPointF.x - sideLength, tmpPointF.y - sideLength, tmpPointF.x + sideLength, tmpPointF.y + sideLength);

        // Set on every draw because these static paints are shared by all instances, whose
        // densities may differ.
        MISSING_PAINT_TEXT.setTextSize((density*14));
        MISSING_WHITE_CIRCLE.setColor(Color.WHITE);
        String tileKey = "CLOUD_COVER_" + mCloudCoverType.mCloudsString + "_COLOR_" + String.valueOf(mFlightCondition.mFillPaint.getColor()) + "_CONDITION_" + mFlightCondition.mFlightCondition + "_PILL_" + showPill;
        Object glTile = painter.getMapMarkerDrawable(tileKey);
        if (glTile != null)
        {
            painter.renderTileInBounds(glTile, markerBounds, zoomLevel);
        }
        else
        {
            // Centre plus radius sideLength plus half the stroke is exactly 2 × sideLength +
            // stroke width, so the outlined circle reaches the bitmap edge without spilling over.
            float bitmapWidth = (sideLength * 2) + strokePaint.getStrokeWidth();
            float bitmapHeight = (sideLength * 2) + strokePaint.getStrokeWidth();
            // the icon is drawn into its own small bitmap, which is then handed to the painter
            RectF bitmapBounds = new RectF(0, 0, bitmapWidth, bitmapHeight);
            Bitmap drawingBitmap = Bitmap.createBitmap((int) bitmapBounds.width(), (int) bitmapBounds.height(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(drawingBitmap);
            // With the 3-unit condition stroke this is sideLength - 0.5, e.g. 13.5 for sideLength
            // 14. arcBounds is the square of that half-width around (radius, radius).
            float arcSize = sideLength - (mFlightCondition.mStrokePaint.getStrokeWidth()/2 - 1);
                float potentialLeft = radius - arcSize;
                float potentialRight = radius + arcSize;
                RectF arcBounds = new RectF(potentialLeft, potentialLeft, potentialRight, potentialRight);
                switch (mCloudCoverType) {
                    case CLR:
                        // A clear sky with no known condition gets two white rings, a small one of
                        // radius 2 × density and the full-size one, instead of a coloured square.
                        if(mFlightCondition.equals(FlightCondition.UNKNOWN)) {
                            bitmapCanvas.drawCircle(radius, radius, (density * 2), MISSING_CONDITION_STROKE_PAINT);
                            bitmapCanvas.drawCircle(radius, radius, sideLength, MISSING_CONDITION_STROKE_PAINT);
                        } else {
                            // Clear sky is a square outline. Without the pill the black border
                            // goes down first and the coloured stroke over it, the same order as
                            // in each case below.
                            RectF rectBounds = new RectF(potentialLeft, potentialLeft, potentialRight, potentialRight);
                            if (!showPill) {
                                bitmapCanvas.drawRect(rectBounds, BORDER_STROKE_PAINT);
                            }
                            bitmapCanvas.drawRect(rectBounds, mFlightCondition.mStrokePaint);
                        }
                        break;
                    case SKC:
                        if (!showPill) {
                            bitmapCanvas.drawCircle(radius, radius, sideLength, BORDER_STROKE_PAINT);
                        }
                        bitmapCanvas.drawCircle(radius, radius, sideLength, mFlightCondition.mStrokePaint);
                        break;
                    case FEW:
                        if (!showPill) {
                            bitmapCanvas.drawCircle(radius, radius, sideLength, BORDER_STROKE_PAINT);
                            bitmapCanvas.drawLine(radius, radius - sideLength, radius, radius + sideLength, BORDER_STROKE_PAINT);
                        }
                        bitmapCanvas.drawCircle(radius, radius, sideLength, mFlightCondition.mStrokePaint);
                        // A vertical line through the centre, from the top to the bottom of the
                        // circle.
                        bitmapCanvas.drawLine(radius, radius - sideLength, radius, radius + sideLength, mFlightCondition.mStrokePaint);
                        break;
                    case OBS:
                    {
                        // two crossing lines through the circle
                        if (!showPill) {
                            bitmapCanvas.drawCircle(radius, radius, sideLength, BORDER_STROKE_PAINT);
                            // Math.cos and Math.sin take radians. Since cos² + sin² = 1, both ends
                            // of each line lie on the circle, and the two lines mirror each other
                            // about the vertical through the centre, crossing there.
                            bitmapCanvas.drawLine((float) (radius + (sideLength * Math.cos((float) (40)))), (float) (radius - (sideLength * Math.sin((float) (40)))), (float) (radius - (sideLength * Math.cos((float) (40)))), (float) (radius + (sideLength * Math.sin((float) (40)))), BORDER_STROKE_PAINT);
                            bitmapCanvas.drawLine((float) (radius - (sideLength * Math.cos((float) (40)))), (float) (radius - (sideLength * Math.sin((float) (40)))), (float) (radius + (sideLength * Math.cos((float) (40)))), (float) (radius + (sideLength * Math.sin((float) (40)))), BORDER_STROKE_PAINT);
                        }
                        bitmapCanvas.drawCircle(radius, radius, sideLength, mFlightCondition.mStrokePaint);
                        bitmapCanvas.drawLine((float) (radius + (sideLength * Math.cos((float) (40)))), (float) (radius - (sideLength * Math.sin((float) (40)))), (float) (radius - (sideLength * Math.cos((float) (40)))), (float) (radius + (sideLength * Math.sin((float) (40)))), mFlightCondition.mStrokePaint);
                        bitmapCanvas.drawLine((float) (radius - (sideLength * Math.cos((float) (40)))), (float) (radius - (sideLength * Math.sin((float) (40)))), (float) (radius + (sideLength * Math.cos((float) (40)))), (float) (radius + (sideLength * Math.sin((float) (40)))), mFlightCondition.mStrokePaint);
                        break;
                    }
                    case SCT:
                        if (!showPill) {
                            bitmapCanvas.drawCircle(radius, radius, sideLength, BORDER_STROKE_PAINT);
                            // Starts at 270 degrees (twelve o'clock) and sweeps 90 clockwise,
                            // giving the upper-right quarter as a wedge from the centre.
                            bitmapCanvas.drawArc(arcBounds, 270, 90, true, BORDER_FILL_PAINT);
                        }

                        bitmapCanvas.drawCircle(radius, radius, sideLength, mFlightCondition.mStrokePaint);
                        bitmapCanvas.drawArc(arcBounds, 270, 90, true, mFlightCondition.mFillPaint);
                        break;
                    case BKN:
                        if (!showPill) {
                            bitmapCanvas.drawCircle(radius, radius, sideLength, BORDER_STROKE_PAINT);
                            // Starts at 0 degrees (three o'clock) and sweeps 270 clockwise,
                            // covering every quarter except the upper-right one.
                            bitmapCanvas.drawArc(arcBounds, 0, 270, true, BORDER_FILL_PAINT);
                        }
                        bitmapCanvas.drawCircle(radius, radius, sideLength, mFlightCondition.mStrokePaint);
                        bitmapCanvas.drawArc(arcBounds, 0, 270, true, mFlightCondition.mFillPaint);
                        break;
                    case OVC:
                        if (!showPill) {
                            bitmapCanvas.drawCircle(radius, radius, sideLength, BORDER_STROKE_PAINT);
                        }
                        bitmapCanvas.drawCircle(radius, radius, sideLength, mFlightCondition.mStrokePaint);
                        // The fill goes over the stroke of the same colour, giving a solid disc.
                        bitmapCanvas.drawCircle(radius, radius, sideLength, mFlightCondition.mFillPaint);
                        break;
                    // Reached for UNKNOWN cover, with no border whatever the pill flag. Centre
                    // alignment centres the letter horizontally, and y is its baseline, so it sits
                    // just above the centre.
                    default:
                        bitmapCanvas.drawText("M", radius, radius, MISSING_PAINT_TEXT);
                        break;
                }
            // store the output in cache as well and send it out
            glTile = painter.drawReusableBitmap(drawingBitmap, markerBounds, mFlightCondition.mFillPaint, zoomLevel);
            // A null tile is not cached, so the next draw paints the bitmap again.
            if(glTile != null)
            {
                painter.cacheGLTile(tileKey, glTile);
            }
        }

          painter.restore();
	}

    /**
     * Truncates the radius from the latest draw, e.g. 14.8 gives 14; it returns 0 before the first
     * draw.
     */
    public int getDotRadius()
    {
        return (int) mDotRadius;
    }

    /**
     * A non-null visibility forces the OBS cover whatever cloudCoverType is passed, and the label
     * becomes "N/A" when the condition is UNKNOWN. The tile key is rebuilt on every draw, so the
     * next draw picks up the new values.
     */
    void updateValues(final CloudCoverType cloudCoverType, final FlightCondition flightCondition, Integer visibilitySize)
    {
        if ( visibilitySize != null )
            mCloudCoverType = CloudCoverType.OBS;
        else
            mCloudCoverType = cloudCoverType;

        mFlightCondition = flightCondition;
        mVerticalVisibility = visibilitySize;

        updateData(mFlightCondition == FlightCondition.UNKNOWN ? "N/A" : mCloudCoverType.mCloudsString, null);
    }

    
}
