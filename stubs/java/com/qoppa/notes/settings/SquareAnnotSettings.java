// Stand-in for the Qoppa PDF SDK for Android (not served by any registry): com.qoppa.notes.settings.SquareAnnotSettings
package com.qoppa.notes.settings;

/** Settings of new square annotations. */
public final class SquareAnnotSettings {
    public static int BORDER_COLOR = 0xFFFF0000;

    private SquareAnnotSettings() {
    }
}
