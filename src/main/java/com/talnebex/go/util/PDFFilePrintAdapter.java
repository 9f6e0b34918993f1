/*
 * Feeds an existing PDF file, unchanged, to the Android print framework. The framework calls
 * onLayout first, which reports one document of type CONTENT_TYPE_DOCUMENT with no page count. It
 * then calls onWrite, which copies the file's bytes into the destination descriptor and reports
 * every page as written. Exceptions during the copy go back through onWriteFailed with the
 * exception text.
 */
package com.talnebex.go.util;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class PDFFilePrintAdapter extends PrintDocumentAdapter {

    /**
     * Holds the PDF whose bytes are sent to the printer; only the constructor sets it.
     */
    File pdfFile;

    public PDFFilePrintAdapter(File pdfFile) {
        this.pdfFile = pdfFile;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        // A cancelled layout is reported through onLayoutCancelled instead of finishing.
        if (cancellationSignal.isCanceled())
            callback.onLayoutCancelled();
        else {
            PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("document.pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
            // true marks the layout as changed, so the framework goes on to request a write.
            callback.onLayoutFinished(pdi, true);
        }
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(pdfFile);
            out = new FileOutputStream(destination.getFileDescriptor());

            byte[] buf = new byte[1024];
            int bytesRead;
            // The requested page ranges are not used; the whole file is copied and reported as
            // ALL_PAGES.
            while ((bytesRead = in.read(buf)) > 0) {
                out.write(buf, 0, bytesRead);
            }

            callback.onWriteFinished(new PageRange[]{
                    PageRange.ALL_PAGES
            });

        } catch (Exception e) {
            e.printStackTrace();
            callback.onWriteFailed(e.toString());
        } finally {
            if (in != null && out != null) {
                try {
                    in.close();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
