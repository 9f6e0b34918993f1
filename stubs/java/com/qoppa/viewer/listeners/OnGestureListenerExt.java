// Stand-in for the Qoppa PDF SDK for Android (not served by any registry): com.qoppa.viewer.listeners.OnGestureListenerExt
package com.qoppa.viewer.listeners;

import android.view.GestureDetector;

/** The viewer's touch gestures, handed to the app while its touch listener is active. */
public interface OnGestureListenerExt extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
}
