package com.dalnetec.units;

import android.graphics.Typeface;

/**
 * Look of one part (value or units) of a formatted string: typeface, text size in pixels (0 keeps
 * the view's size) and colour (null keeps the view's colour).
 */
public class FormatterFont {
    public final Typeface typeface;
    public final int textSizePx;
    public final Integer color;

    public FormatterFont(Typeface typeface, int textSizePx, Integer color) {
        this.typeface = typeface;
        this.textSizePx = textSizePx;
        this.color = color;
    }
}
