// Stand-in for the Qoppa PDF SDK for Android (not served by any registry): com.qoppa.notes.settings.InkAnnotSettings
package com.qoppa.notes.settings;

/** Settings of new ink annotations. */
public final class InkAnnotSettings {
    public static int BORDER_COLOR = 0xFFFF0000;

    private InkAnnotSettings() {
    }
}
