// Stand-in for the Qoppa PDF SDK for Android (not served by any registry): com.qoppa.notes.dialogs.PageContextMenuDialog
package com.qoppa.notes.dialogs;

import android.app.Dialog;
import android.graphics.PointF;
import android.widget.Button;

import com.qoppa.notes.QPDFNotesView;
import com.qoppa.viewer.views.PDFPageView;

/** The menu of a long-pressed page: turn the page a quarter clockwise. */
public class PageContextMenuDialog extends Dialog {
    public PageContextMenuDialog(QPDFNotesView notesView, PDFPageView pageView, PointF point) {
        super(notesView.getContext());
        Button rotate = new Button(notesView.getContext());
        rotate.setText("Rotate page");
        rotate.setOnClickListener(v -> {
            pageView.getPage().setPageRotation(pageView.getPage().getPageRotation() + 90);
            notesView.redrawContent(pageView);
            dismiss();
        });
        setContentView(rotate);
    }
}
