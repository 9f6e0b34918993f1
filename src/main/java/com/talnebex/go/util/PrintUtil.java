/*
 * Starts Android print jobs for a PDF file, a PDF viewer view, a WebView or an HTML file, each
 * through the PrintManager obtained from Static.root. Every print method returns without doing
 * anything below API level MINVERSION, and canPrint lets callers check this first. printHTMLFile
 * loads the file into a new WebView and passes it to printWebView only once the page has finished
 * loading.
 */
package com.talnebex.go.util;

import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnebex.go.Static;
import com.qoppa.viewer.QPDFViewerView;

import java.io.File;

public class PrintUtil {

    /**
     * PrintManager and print adapters exist from KITKAT on, so this is the floor for every method
     * here.
     */
    public static final int MINVERSION = Build.VERSION_CODES.KITKAT; // 19

    public static boolean canPrint() {
        return Build.VERSION.SDK_INT >= MINVERSION;
    }

    public static void printPDFFile(File file) {
        if (Build.VERSION.SDK_INT < MINVERSION)
            return;

        PrintManager printManager = (PrintManager) Static.root.getSystemService(Context.PRINT_SERVICE);
        PDFFilePrintAdapter printAdapter = new PDFFilePrintAdapter(file);
        PrintAttributes.Builder builder = null;
        // With a null builder no attributes are passed, so the print dialog starts from its own
        // defaults.
        printManager.print("document.pdf", printAdapter, builder != null ? builder.build() : null);
    }

    public static void printPDFView(QPDFViewerView pdfView) {
        if (Build.VERSION.SDK_INT < MINVERSION)
            return;

        PrintManager printManager = (PrintManager) Static.root.getSystemService(Context.PRINT_SERVICE);
        QoppaPDFViewPrintAdapter printAdapter = new QoppaPDFViewPrintAdapter(pdfView);
        PrintAttributes.Builder builder = null;
        printManager.print("document.pdf", printAdapter, builder != null ? builder.build() : null);
    }

    public static void printWebView(WebView view) {
        if (Build.VERSION.SDK_INT < MINVERSION)
            return;

        PrintManager printManager = (PrintManager) Static.root.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter();
        // An empty builder yields attributes with nothing set.
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        printManager.print("document.html", printAdapter, builder.build());
    }

    public static void printHTMLFile(File file) {
        if (Build.VERSION.SDK_INT < MINVERSION)
            return;

        WebView view = new WebView(Static.root);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load any navigation itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Printing waits for onPageFinished so the adapter is created from the loaded page
                // rather than from a blank view.
                printWebView(view);
            }
        });

        view.loadUrl("file://" + file.getAbsolutePath());
    }
}
