/*
 * Lets the Android print framework print the document shown in a Qoppa PDF viewer. The framework
 * calls onLayout first, which turns the chosen media size into page points, keeps the print
 * attributes and reports the viewer's page count. onWrite then reads those saved fields, paints
 * each viewer page into a new PrintedPdfDocument through drawPage, and writes the result to the
 * given file descriptor. The fields carry state from layout to write, so onWrite depends on an
 * earlier onLayout.
 */
package com.talnebex.go.util;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import com.talnebex.go.Static;
import com.qoppa.android.pdf.PDFException;
import com.qoppa.viewer.QPDFViewerView;
import com.qoppa.viewer.views.PDFPageView;

import java.io.FileOutputStream;

class QoppaPDFViewPrintAdapter extends PrintDocumentAdapter {

    /**
     * Page size in points, set by each onLayout and used for every page that onWrite starts.
     */
    private int pageHeight;
    private int pageWidth;
    /**
     * Created and released within one onWrite call, and null between calls.
     */
    private PrintedPdfDocument printedPdf;
    private PrintAttributes printAttributes;
    /**
     * Page count read from the viewer's document at layout time; onWrite draws pages 0 to
     * totalPages - 1.
     */
    private int totalPages;
    // The PDFViewerView to be printed.
    private QPDFViewerView qpdfView;

    public QoppaPDFViewPrintAdapter(QPDFViewerView qpdfView) {
        this.qpdfView = qpdfView;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {

        // Converts thousandths of an inch to points at 72 per inch; 11000 mils
        // gives 11000 * 72 / 1000 = 792.
        pageHeight = newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
        pageWidth = newAttributes.getMediaSize().getWidthMils() * 72 / 1000;

        // Each layout pass keeps the new attributes, and onWrite builds its document from them.
        printAttributes = newAttributes;

        // The attributes are stored before this check, so a cancelled layout still leaves the new
        // page size for a later write.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        totalPages = qpdfView.getDocument().getPageCount();

        // A document with zero pages is reported as a layout failure rather than as an empty print
        // job.
        if (totalPages > 0) {
            // Return print information to print framework.
            PrintDocumentInfo info = new PrintDocumentInfo
                    .Builder("document.pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(totalPages)
                    .build();
            // Passing true tells the framework the layout changed, so it asks for a fresh write.
            callback.onLayoutFinished(info, true);
        } else {
            callback.onLayoutFailed("Page count calculation failed.");
        }
    }


    @Override
    public void onWrite(PageRange[] pageRanges,
                        ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {

        try {
            printedPdf = new PrintedPdfDocument(Static.root, printAttributes);
            // The requested pageRanges are not read: every page is rendered, and the finish
            // callback below reports ALL_PAGES to match.
            for (int i = 0; i < totalPages; i++) {
                // Start the page
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, i).create();
                PdfDocument.Page page = printedPdf.startPage(pageInfo);

                // check for cancellation
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    printedPdf.close();
                    printedPdf = null;
                    return;
                }

                PDFPageView pageView = qpdfView.getPageView(i);
                drawPage(page, pageView);

                // Finish the page
                printedPdf.finishPage(page);
            }
            printedPdf.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // After any onWrite the document is closed and null.
            if (printedPdf != null) {
                printedPdf.close();
                printedPdf = null;
            }
        }
        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
    }

    /**
     * Draws onto the page's own canvas, whose size comes from the PageInfo built in onWrite.
     */
    private void drawPage(PdfDocument.Page page, PDFPageView pageView) throws PDFException {
        Canvas canvas = page.getCanvas();

        pageView.getPage().paintPage(canvas);

    }
}
