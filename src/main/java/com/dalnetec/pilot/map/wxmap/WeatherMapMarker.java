/*
 * Draws one weather station as a sky cover symbol and centred text lines under it. The symbol
 * appears only while the flight-category value is selected, and each other selected value the
 * METAR reports adds one line. setMetar turns the latest METAR into the symbol's cover, category
 * and vertical visibility, and keeps the METAR for getValueTexts, which formats the values through
 * the injected unit formatters. The Selection may be shared and is read on every draw, so changing
 * it takes effect on the next redraw. Night mode and the alternate palette are fixed at
 * construction.
 */
package com.dalnetec.pilot.map.wxmap;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.dalnetec.map.DpiMapMarker;
import com.dalnetec.map.SurfacePainter;
import com.dalnetec.pilot.data.metar.CloudLayer;
import com.dalnetec.pilot.data.metar.Metar;
import com.dalnetec.units.PressureUnitFormatter;
import com.dalnetec.units.TemperatureUnitFormatter;
import com.dalnetec.units.VisibilityUnitFormatter;
import com.dalnetec.units.WindSpeedUnitFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The marker of one weather station: the sky cover symbol in the colour of the flight category,
 * with the selected observation values written under it. Until its METAR arrives it shows an
 * unknown condition.
 */
public class WeatherMapMarker extends DpiMapMarker {

    public static final int VFR_STANDARD = 0xFF00C000;
    public static final int MVFR_STANDARD = 0xFF0000FF;
    public static final int IFR_STANDARD = 0xFFFF0000;
    public static final int LIFR_STANDARD = 0xFFFF00FF;
    public static final int VFR_ALTERNATE = 0xFF00E5FF;
    public static final int MVFR_ALTERNATE = 0xFFFFFFFF;
    public static final int IFR_ALTERNATE = 0xFFFFC000;
    public static final int LIFR_ALTERNATE = 0xFFFF5000;

    /**
     * Ranks cover codes from least to most covering, and setMetar keeps the layer with the highest
     * index. A code not in this list gets index -1 and never wins.
     */
    private static final List<String> COVER_ORDER = Arrays.asList("CLR", "SKC", "FEW", "SCT", "BKN", "OVC");
    /**
     * This size is in density-independent units that the constructor scales, so density 2 gives 28
     * px.
     */
    private static final float TEXT_SIZE = 14;

    /**
     * Which observation values the markers show. One selection is shared by all markers of a
     * layer, so changing it changes every marker.
     */
    public static class Selection {
        /**
         * FLIGHT_CATEGORY only switches the symbol in draw. The other five types each add at most
         * one text line in getValueTexts, in this order.
         */
        public enum Type {
            FLIGHT_CATEGORY(0, "Flight Category"),
            TEMPERATURE(1, "Temperature"),
            DEWPOINT(2, "Dewpoint"),
            WIND(3, "Wind"),
            VISIBILITY(4, "Visibility"),
            ALTIMETER(5, "Altimeter");

            private final int mId;
            private final String mDescription;

            Type(int id, String description) {
                mId = id;
                mDescription = description;
            }

            public int getId() {
                return mId;
            }

            public String getDescription() {
                return mDescription;
            }
        }

        /**
         * Both accessors synchronize on the Selection because EnumSet does no locking itself.
         * Adding a present type or removing an absent one changes nothing.
         */
        private final Set<Type> mSelected = EnumSet.noneOf(Type.class);

        public synchronized void setSelected(Type type, boolean selected) {
            if (selected) {
                mSelected.add(type);
            } else {
                mSelected.remove(type);
            }
        }

        public synchronized boolean isSelected(Type type) {
            return mSelected.contains(type);
        }
    }

    private final Selection mSelection;
    private final float mDensity;
    private final boolean mNightMode;
    private final boolean mUseAlternateColors;
    private final VisibilityUnitFormatter mVisibilityFormatter;
    private final PressureUnitFormatter mPressureFormatter;
    private final TemperatureUnitFormatter mTemperatureFormatter;
    private final WindSpeedUnitFormatter mWindSpeedFormatter;
    private final SkyCoverMarker mSkyCover;
    private final TextPaint mTextPaint = new TextPaint();
    /**
     * Volatile, so a METAR stored by setMetar is seen by later reads on any thread.
     */
    private volatile Metar mMetar;

    public WeatherMapMarker(Selection selection, float x, float y, float density, boolean isNightMode, boolean useAlternateColors,
                            VisibilityUnitFormatter visibilityFormatter, PressureUnitFormatter pressureFormatter,
                            TemperatureUnitFormatter temperatureFormatter, WindSpeedUnitFormatter windSpeedFormatter) {
        super(x, y);
        mSelection = selection;
        mDensity = density;
        mNightMode = isNightMode;
        mUseAlternateColors = useAlternateColors;
        mVisibilityFormatter = visibilityFormatter;
        mPressureFormatter = pressureFormatter;
        mTemperatureFormatter = temperatureFormatter;
        mWindSpeedFormatter = windSpeedFormatter;
        // The symbol starts with unknown cover and condition, so a marker drawn before any METAR
        // shows that state.
        mSkyCover = new SkyCoverMarker(SkyCoverMarker.CloudCoverType.UNKNOWN, SkyCoverMarker.FlightCondition.UNKNOWN, x, y, density, useAlternateColors);
        mSkyCover.setNightMode(isNightMode);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TEXT_SIZE * density);
        // Text is black in night mode and white otherwise.
        mTextPaint.setColor(isNightMode ? Color.BLACK : Color.WHITE);
    }

    public Metar getMetar() {
        return mMetar;
    }

    /**
     * The symbol shows the most covering cloud layer (none reported counts as clear) and the
     * METAR's flight category; a vertical visibility shows as obscured.
     */
    public void setMetar(Metar metar) {
        mMetar = metar;
        // A null METAR resets the symbol to unknown and drops the vertical visibility.
        // getValueTexts then returns an empty list.
        if (metar == null) {
            mSkyCover.updateValues(SkyCoverMarker.CloudCoverType.UNKNOWN, SkyCoverMarker.FlightCondition.UNKNOWN, null);
            return;
        }
        String cover = null;
        if (metar.skyConditionList != null) {
            for (CloudLayer layer : metar.skyConditionList) {
                // indexOf(null) is -1, so the first known cover replaces the starting null. For
                // layers FEW, BKN and SCT, FEW (2) beats -1 and BKN (4) beats 2, but SCT (3) does
                // not beat 4, so BKN is used. On equal ranks the earlier layer stays.
                if (layer.cover != null && COVER_ORDER.indexOf(layer.cover) > COVER_ORDER.indexOf(cover)) {
                    cover = layer.cover;
                }
            }
        }
        // When the list is null, empty or holds only unranked covers, cover is still null here and
        // is passed on as null.
        mSkyCover.updateValues(SkyCoverMarker.CloudCoverType.GetByCloudsString(cover),
                SkyCoverMarker.FlightCondition.GetByFlightConditionString(metar.flightCategory, mUseAlternateColors),
                metar.verticalVisibility);
    }

    public boolean isNightMode() {
        return mNightMode;
    }

    public boolean useAlternateColors() {
        return mUseAlternateColors;
    }

    /**
     * The texts of the selected values the METAR has, in Type order.
     */
    List<String> getValueTexts() {
        final List<String> texts = new ArrayList<>();
        // The volatile field is read once, so every check below uses the same METAR even if
        // setMetar runs meanwhile.
        final Metar metar = mMetar;
        if (metar == null) {
            return texts;
        }
        if (mSelection.isSelected(Selection.Type.TEMPERATURE) && metar.temperature != null) {
            texts.add(mTemperatureFormatter.unitsStringForTemperatureInCelsius(metar.temperature));
        }
        if (mSelection.isSelected(Selection.Type.DEWPOINT) && metar.dewpoint != null) {
            texts.add(mTemperatureFormatter.unitsStringForTemperatureInCelsius(metar.dewpoint));
        }
        if (mSelection.isSelected(Selection.Type.WIND) && metar.windSpeed != null) {
            // Variable wind or a missing direction shows VRB. Otherwise the direction is three
            // digits and a degree sign, so 90 becomes 090°. No wind line is added without a speed.
            final String direction = Boolean.TRUE.equals(metar.windVariable) || metar.windDir == null
                    ? "VRB" : String.format("%03d\u00B0", metar.windDir);
            String wind = direction + " " + mWindSpeedFormatter.unitsStringForWindSpeedInKnots(metar.windSpeed.floatValue());
            if (metar.windGust != null) {
                // The gust is appended only when reported. Direction 270 with speed 15 and gust 25
                // gives 270°, the formatted 15, then G and the formatted 25.
                wind += " G" + mWindSpeedFormatter.unitsStringForWindSpeedInKnots(metar.windGust.floatValue());
            }
            texts.add(wind);
        }
        if (mSelection.isSelected(Selection.Type.VISIBILITY) && metar.visibility != null) {
            texts.add(mVisibilityFormatter.unitsStringForVisibilityInStatuteMiles(metar.visibility));
        }
        if (mSelection.isSelected(Selection.Type.ALTIMETER) && metar.altimeter != null) {
            texts.add(mPressureFormatter.unitsStringForPressureInInchesHg(metar.altimeter));
        }
        return texts;
    }

    @Override
    public void draw(SurfacePainter painter, int alpha, float x, float y, float rotation) {
        if (mSelection.isSelected(Selection.Type.FLIGHT_CATEGORY)) {
            mSkyCover.showPill = false;
            mSkyCover.draw(painter, alpha, x, y, rotation);
        }
        final List<String> texts = getValueTexts();
        if (texts.isEmpty()) {
            return;
        }
        // The line pitch is the text height plus 2 scaled pixels. With text height 28 and density
        // 2 the pitch is 32, so with y 100 and dot radius 10 the lines sit at 142, 174 and 206.
        final float lineHeight = painter.getTextHeight(mTextPaint) + 2 * mDensity;
        float textY = y + mSkyCover.getDotRadius() + lineHeight;
        // The rotation is about the marker point, and restore undoes it so that later drawing on
        // the painter is not rotated.
        painter.save();
        painter.rotate(rotation, x, y);
        for (String text : texts) {
            painter.drawText(text, x, textY, mTextPaint, true);
            textY += lineHeight;
        }
        painter.restore();
    }
}
