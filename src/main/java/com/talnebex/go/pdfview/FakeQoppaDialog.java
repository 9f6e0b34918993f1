/*
 * Subclasses the Qoppa page context-menu dialog with a show() that does nothing, so callers of
 * show() get no menu on screen.
 */
package com.talnebex.go.pdfview;

import android.graphics.PointF;

import com.qoppa.notes.QPDFNotesView;
import com.qoppa.notes.dialogs.PageContextMenuDialog;
import com.qoppa.viewer.views.PDFPageView;

class FakeQoppaDialog extends PageContextMenuDialog {

    public FakeQoppaDialog(QPDFNotesView qpdfNotesView, PDFPageView pdfPageView, PointF pointF) {
        super(qpdfNotesView, pdfPageView, pointF);
    }

    @Override
    public void show() {
        // dont show anything
    }
}
