package com.dalnetec.map;

/**
 * Receives a captured frame of the map as PNG bytes.
 */
public interface ScreenCaptureListener {
	void notifyCapture(byte[] png);
}
