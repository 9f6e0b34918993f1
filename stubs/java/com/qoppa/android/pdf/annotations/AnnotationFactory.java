// Stand-in for the Qoppa PDF SDK for Android (not served by any registry), backed by Apache PDFBox: com.qoppa.android.pdf.annotations.AnnotationFactory
package com.qoppa.android.pdf.annotations;

public final class AnnotationFactory {
    private AnnotationFactory() {
    }

    public static TypeWriter createTypeWriter(String text) {
        return new TypeWriter(text);
    }
}
