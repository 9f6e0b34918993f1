/*
 * Reacts to a PDF document opening in the Qoppa viewer by limiting zoom-out to the fit-to-width
 * scale. For documents of type "$approach_chart" with isTOAltMinimum set, it shows a progress
 * dialog that cannot be cancelled and searches the pages on a background thread for the airport id
 * in parentheses. It jumps to the first page that contains the id. Every UI change from that
 * thread is posted to the viewer, and the dialog is dismissed when the search ends, with or
 * without a match.
 */
package com.talnebex.go.pdfview;

import android.app.ProgressDialog;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talnebex.go.Static;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.qoppa.android.pdf.TextPosition;
import com.qoppa.android.pdfProcess.PDFPage;
import com.qoppa.viewer.QPDFViewerView;
import com.qoppa.viewer.listeners.DocumentListener;

import java.util.List;

public class PDFViewListener implements DocumentListener {

    public final QPDFViewerView pdfview;
    public final String type;
    public final boolean isTOAltMinimum;
    /**
     * Must be set whenever the isTOAltMinimum search runs, since its id is read there; the
     * three-argument constructor leaves it null.
     */
    public Airport airport;


    public PDFViewListener(QPDFViewerView pdfview, String type, boolean isTOAltMinimum, Airport airport) {
        this.type = type;
        this.airport = airport;
        this.pdfview = pdfview;
        this.isTOAltMinimum = isTOAltMinimum;
    }
    public PDFViewListener(QPDFViewerView pdfview, String type, boolean isTOAltMinimum) {
        this.type = type;
        this.pdfview = pdfview;
        this.isTOAltMinimum = isTOAltMinimum;
    }

    @Override
    public void documentOpened() {
        pdfview.setMinimumScale(pdfview.getFitToWidth());
        if(type != null && type.equalsIgnoreCase("$approach_chart")){
            if (isTOAltMinimum) {
                final ProgressDialog pdialog = new CommonProgressDialog(Static.root);
                pdialog.setIndeterminate(true);
                pdialog.setCancelable(false);
                // substring(1) drops the id's first character, so an id of KXY searches for XY;
                // the progress count starts at page 0.
                pdialog.setMessage(String.format("Searching for \"%s\"\n\nPage %d of %d", airport.id.substring(1), 0, this.pdfview.getDocument().getPageCount()));
                pdialog.show();

                // The width is fixed at 300 dp and the window is shifted horizontally by
                // Static.getXOffset().
                pdialog.getWindow().setLayout(Static.dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams params = pdialog.getWindow().getAttributes();
                params.x += Static.getXOffset();
                pdialog.getWindow().setAttributes(params);

                // Search the pages in the background for the airport id and jump to the first match
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int count = pdfview.getDocument().getPageCount();
                        for (int i = 0; i < count; i++) {
                            PDFPage page = pdfview.getDocument().getPage(i);
                            // Searches for the trimmed id wrapped in parentheses, such as (XY).
                            List<TextPosition> positions = page.findTextOccurrences(String.format("(%s)", airport.id.substring(1)));
                            if (positions == null || positions.size() == 0) {
                                final int currentPage = i;
                                // Views are changed only on the main thread, so progress updates
                                // are posted to the viewer; currentPage is copied into a final
                                // local for the inner class.
                                pdfview.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pdialog.setMessage(String.format("Searching for \"%s\"\n\nPage %d of %d", airport.id.substring(1), currentPage + 1, count));
                                    }
                                });
                            } else {
                                // getPage takes a zero-based index and one is added for goToPage,
                                // so a match at index 2 opens page 3.
                                final int pageno = page.getPageIndex() + 1;
                                pdfview.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pdfview.goToPage(pageno);
                                    }
                                });
                                break;
                            }
                        }
                        // Runs after the loop whether or not a page matched; posted tasks run in
                        // order, so the dialog closes after any pending update or page jump.
                        pdfview.post(new Runnable() {
                            @Override
                            public void run() {
                                pdialog.dismiss();
                            }
                        });
                    }
                });
                thread.start();
            }
        }
    }

    /**
     * Required by DocumentListener; saves and zoom changes need no handling here.
     */
    @Override
    public void documentSaved(String fileWritten) {
    }

    @Override
    public void zoomChanged(float scale) {

    }

}
