// Stand-in for the Qoppa PDF SDK for Android (not served by any registry): com.qoppa.notes.settings.CircleAnnotSettings
package com.qoppa.notes.settings;

/** Settings of new circle annotations. */
public final class CircleAnnotSettings {
    public static int BORDER_COLOR = 0xFFFF0000;

    private CircleAnnotSettings() {
    }
}
