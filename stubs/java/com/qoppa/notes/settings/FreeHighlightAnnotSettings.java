// Stand-in for the Qoppa PDF SDK for Android (not served by any registry): com.qoppa.notes.settings.FreeHighlightAnnotSettings
package com.qoppa.notes.settings;

/** Settings of new free-hand highlight strokes: colour and width in points. */
public final class FreeHighlightAnnotSettings {
    public static int BORDER_COLOR = 0x80FFFF00;
    public static int BORDER_WIDTH = 10;

    private FreeHighlightAnnotSettings() {
    }
}
