// Stand-in for the Qoppa PDF SDK for Android (not served by any registry): com.qoppa.viewer.listeners.DocumentListener
package com.qoppa.viewer.listeners;

public interface DocumentListener {
    void documentOpened();

    void documentSaved(String fileName);

    void zoomChanged(float scale);
}
