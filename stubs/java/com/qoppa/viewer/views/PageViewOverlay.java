// Stand-in for the Qoppa PDF SDK for Android (not served by any registry): com.qoppa.viewer.views.PageViewOverlay
package com.qoppa.viewer.views;

import android.graphics.Canvas;

/** Draws over each page after the page itself. */
public interface PageViewOverlay {
    void onDraw(PDFPageView pageView, Canvas canvas);
}
