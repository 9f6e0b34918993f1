package com.dalnetec.units;

import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import com.dalnetec.units.util.UnitPrecisionRange;

import java.util.List;
import java.util.Locale;

/**
 * Base of the unit formatters: numbers to text by precision ranges and the joining of value and
 * units texts, plain or with fonts.
 */
public class UnitFormatter {

    public UnitFormatter() {
    }

    /**
     * The value with the decimals of the first range that holds its magnitude (the last range when
     * none does; no decimals for an empty list).
     */
    public String dataValueStringForValue(Float value, List<UnitPrecisionRange> precision) {
        int decimals = 0;
        if (precision != null && !precision.isEmpty()) {
            decimals = precision.get(precision.size() - 1).precision;
            for (UnitPrecisionRange range : precision) {
                if (range.contains(value)) {
                    decimals = range.precision;
                    break;
                }
            }
        }
        String s = String.format(Locale.US, "%." + decimals + "f", value);
        // no "-0" for values that round to zero
        if (s.startsWith("-") && s.matches("-0(\\.0+)?")) {
            s = s.substring(1);
        }
        return s;
    }

    public String dataValueStringForValue(float value, List<UnitPrecisionRange> precision) {
        return dataValueStringForValue(Float.valueOf(value), precision);
    }

    /** Value followed by its units (either may be null). */
    public String buildStringForDataValue(String dataValue, String units) {
        return (dataValue == null ? "" : dataValue) + (units == null ? "" : units);
    }

    /** The non-null parts joined in order. */
    public String buildStringForPrefix(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public SpannableStringBuilder buildAttributedStringForDataValue(String dataValue, String units, FormatterFont dataFont, FormatterFont unitsFont) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        append(sb, dataValue, dataFont);
        append(sb, units, unitsFont);
        return sb;
    }

    /** Prefix and units in the units font, the value in the value font. */
    public SpannableStringBuilder buildAttributedStringForPrefix(String prefix, String dataValue, String units, FormatterFont dataFont, FormatterFont unitsFont) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        append(sb, prefix, unitsFont);
        append(sb, dataValue, dataFont);
        append(sb, units, unitsFont);
        return sb;
    }

    /**
     * Two values with their units: value1, units1, separator, value2, units2, suffix. The values
     * take the value font, all else the other font.
     */
    public SpannableStringBuilder buildAttributedStringForPrefix(String dataValue1, String units1, String separator, String dataValue2, String units2, String suffix, FormatterFont dataFont, FormatterFont unitsFont) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        append(sb, dataValue1, dataFont);
        append(sb, units1, unitsFont);
        append(sb, separator, unitsFont);
        append(sb, dataValue2, dataFont);
        append(sb, units2, unitsFont);
        append(sb, suffix, unitsFont);
        return sb;
    }

    private static void append(SpannableStringBuilder sb, String text, FormatterFont font) {
        if (text == null || text.isEmpty()) {
            return;
        }
        int start = sb.length();
        sb.append(text);
        int end = sb.length();
        if (font == null) {
            return;
        }
        if (font.typeface != null) {
            if (Build.VERSION.SDK_INT >= 28) {
                sb.setSpan(new TypefaceSpan(font.typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sb.setSpan(new StyleSpan(font.typeface.getStyle()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (font.textSizePx > 0) {
            sb.setSpan(new AbsoluteSizeSpan(font.textSizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (font.color != null) {
            sb.setSpan(new ForegroundColorSpan(font.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
