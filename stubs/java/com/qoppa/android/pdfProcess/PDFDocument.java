// Stand-in for the Qoppa PDF SDK for Android (not served by any registry), backed by Apache PDFBox: com.qoppa.android.pdfProcess.PDFDocument
package com.qoppa.android.pdfProcess;

import android.content.Context;

import com.qoppa.android.pdf.PDFException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PageMode;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/** A PDF document opened from a file (or made empty), its pages and saving. */
public class PDFDocument {
    private final PDDocument document;
    private final File file;
    private final Map<Integer, PDFPage> pages = new HashMap<>();
    private String magnification;

    /** A new document without pages. */
    public PDFDocument() {
        document = new PDDocument();
        file = null;
    }

    /** Opens the file; password null for a document without one. */
    public PDFDocument(String fileName, String password) throws PDFException {
        file = new File(fileName);
        try {
            document = PDDocument.load(file, password == null ? "" : password);
        } catch (IOException e) {
            throw new PDFException("Cannot open " + fileName + ": " + e.getMessage(), e);
        }
    }

    /** The stand-in holds no licence keys: no key is accepted and the SDK runs as it does unlicensed. */
    public static boolean setKey(String key, Context context) {
        return false;
    }

    public File getFile() {
        return file;
    }

    public int getPageCount() {
        synchronized (document) {
            return document.getNumberOfPages();
        }
    }

    public PDFPage getPage(int index) {
        synchronized (document) {
            if (index < 0 || index >= document.getNumberOfPages()) return null;
            PDFPage p = pages.get(index);
            if (p == null) {
                p = new PDFPage(this, document.getPage(index), index);
                pages.put(index, p);
            }
            return p;
        }
    }

    /** Adds a page of the given size in points at the end. */
    public PDFPage appendNewPage(float width, float height) {
        synchronized (document) {
            document.addPage(new PDPage(new PDRectangle(width, height)));
            return getPage(document.getNumberOfPages() - 1);
        }
    }

    public void saveCopy(String fileName) throws IOException, PDFException {
        // written in memory first, so the file the document was read from can be overwritten
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        saveCopy(bytes);
        try (OutputStream out = new FileOutputStream(fileName)) {
            bytes.writeTo(out);
        }
    }

    public void saveCopy(OutputStream out) throws IOException, PDFException {
        synchronized (document) {
            document.save(out);
        }
    }

    /** The page mode a viewer opens with, e.g. "FullScreen", "UseOutlines" or "UseNone". */
    public void setPageMode(String mode) {
        synchronized (document) {
            document.getDocumentCatalog().setPageMode(PageMode.fromString(mode));
        }
    }

    /** The zoom a viewer opens with (e.g. "FitActual"); kept with the document. */
    public void setMagnification(String magnification) {
        this.magnification = magnification;
    }

    /** Closes the file. */
    public void close() {
        synchronized (document) {
            try {
                document.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
        }
    }

    PDDocument pdDocument() {
        return document;
    }
}
