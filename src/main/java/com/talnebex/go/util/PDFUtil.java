/*
 * Prepares the PDF library and renders PDF files to bitmaps. setupQoppa registers the key and the
 * asset manager from Static.root, and pdfToBitmap turns the first page of a file into a Bitmap,
 * rotated when asked.
 */
package com.talnebex.go.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.talnebex.go.Static;
import com.qoppa.android.pdfProcess.PDFDocument;
import com.qoppa.android.pdfProcess.PDFPage;
import com.qoppa.android.pdfViewer.fonts.StandardFontTF;

import java.io.ByteArrayOutputStream;

public class PDFUtil {

    private static final String QOPPA_LICENSE = "YOUR_QOPPA_LICENSE_KEY";

    public static void setupQoppa() {
        // Static.root serves as the Context here, for the key registration and as the source of
        // the font class's assets.
        PDFDocument.setKey(QOPPA_LICENSE, Static.root);
        StandardFontTF.mAssetMgr = Static.root.getAssets();
    }

    /**
     * Renders only page 0, at scaleFactor, as a PNG in memory, decodes it, and rotates it by
     * rotation degrees. Any exception, including a missing file, yields null.
     */
    public static Bitmap pdfToBitmap(String path, int rotation, int scaleFactor) {
        Bitmap bitmap = null;

        try {
            PDFDocument pdfDocument = new PDFDocument(path, null);
            pdfDocument.setPageMode("FullScreen");
            pdfDocument.setMagnification("FitActual");

            PDFPage pdfPage = pdfDocument.getPage(0);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            pdfPage.savePageAsPNG(baos, scaleFactor, false);

            byte[] bytes = baos.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // createBitmap applies the matrix with filtering and returns a new bitmap sized to
                // the rotated bounds, so a rotation of 90 swaps width and height.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
