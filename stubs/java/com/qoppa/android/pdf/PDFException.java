// Stand-in for the Qoppa PDF SDK for Android (not served by any registry), backed by Apache PDFBox: com.qoppa.android.pdf.PDFException
package com.qoppa.android.pdf;

public class PDFException extends Exception {
    public PDFException(String message) {
        super(message);
    }

    public PDFException(String message, Throwable cause) {
        super(message, cause);
    }
}
