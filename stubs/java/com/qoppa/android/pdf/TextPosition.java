// Stand-in for the Qoppa PDF SDK for Android (not served by any registry), backed by Apache PDFBox: com.qoppa.android.pdf.TextPosition
package com.qoppa.android.pdf;

import android.graphics.RectF;

/** Where a found text lies on its page: the text and its bounds in PDF points (y up). */
public class TextPosition {
    private final String text;
    private final RectF bounds;

    public TextPosition(String text, RectF bounds) {
        this.text = text;
        this.bounds = bounds;
    }

    public String getText() {
        return text;
    }

    public RectF getBounds() {
        return bounds;
    }
}
