// Stand-in for the Qoppa PDF SDK for Android (not served by any registry): com.qoppa.viewer.views.PDFPageView
package com.qoppa.viewer.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.qoppa.android.pdf.PDFException;
import com.qoppa.android.pdfProcess.PDFPage;
import com.qoppa.viewer.QPDFViewerView;

/** Shows one rendered page at the viewer's scale, then the viewer's page overlay. */
public class PDFPageView extends View {
    private static final int MAX_SIDE = 2048;
    private final QPDFViewerView viewer;
    private final PDFPage page;
    private Bitmap rendered;

    public PDFPageView(Context context, QPDFViewerView viewer, PDFPage page) {
        super(context);
        this.viewer = viewer;
        this.page = page;
    }

    public PDFPage getPage() {
        return page;
    }

    /** Drops the rendered image, so the page is drawn anew (after a rotation or an edit). */
    public void clearTiles() {
        rendered = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float s = viewer.getCurrentScale();
        setMeasuredDimension(Math.max(1, Math.round(page.getDisplayWidth() * s)),
                Math.max(1, Math.round(page.getDisplayHeight() * s)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rendered == null) {
            float s = viewer.getCurrentScale();
            float longest = Math.max(page.getDisplayWidth(), page.getDisplayHeight()) * s;
            if (longest > MAX_SIDE) s *= MAX_SIDE / longest;
            try {
                rendered = page.renderBitmap(s);
            } catch (PDFException e) {
                rendered = null;
            }
        }
        if (rendered != null) canvas.drawBitmap(rendered, null, new Rect(0, 0, getWidth(), getHeight()), null);
        viewer.drawOverlay(this, canvas);
    }
}
