/*
 * Rotates every page of the document shown in a viewer by -90 degrees when the type string is
 * exactly "$rotate_left" and by +90 for any other value, then has each page view drawn again and
 * the whole viewer invalidated.
 */
package com.talnebex.go.pdfview.adapters;

import android.view.View;

import com.qoppa.android.pdfProcess.PDFDocument;
import com.qoppa.android.pdfProcess.PDFPage;
import com.qoppa.viewer.QPDFViewerView;
import com.qoppa.viewer.views.PDFPageView;

public class RotationOnClickListenter implements View.OnClickListener {

    private String type;
    private QPDFViewerView view;

    public RotationOnClickListenter(String type, QPDFViewerView view){
        this.type = type;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        int rot = type.equals("$rotate_left") ? -90:90;
        PDFDocument doc = view.getDocument();
        int numPages = doc.getPageCount();

        for (int i=0; i < numPages; i++){
            PDFPage pg = doc.getPage(i);
            // The new angle is the page's current rotation plus the step, so repeated clicks add
            // up: two left clicks from 0 give -180.
            pg.setPageRotation(pg.getPageRotation() + rot);
            PDFPageView pageView = view.getPageView(i);
            // The page view's tiles are cleared before redrawContent, and the view is then laid
            // out again.
            pageView.clearTiles();
            view.redrawContent(pageView);
            pageView.requestLayout();
        }
        view.invalidate();
    }
}
