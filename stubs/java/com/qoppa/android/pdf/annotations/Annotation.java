// Stand-in for the Qoppa PDF SDK for Android (not served by any registry), backed by Apache PDFBox: com.qoppa.android.pdf.annotations.Annotation
package com.qoppa.android.pdf.annotations;

import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

/** An annotation of a page, over the PDF annotation dictionary it stands for. */
public class Annotation {
    protected PDAnnotation pdAnnotation;

    protected Annotation() {
    }

    public Annotation(PDAnnotation pdAnnotation) {
        this.pdAnnotation = pdAnnotation;
    }

    /** The PDF annotation this one writes to (made on first use). */
    public PDAnnotation getPDAnnotation() {
        return pdAnnotation;
    }

    /** The annotation's area in PDF points (top is the lower y). */
    public RectF getRectangle() {
        PDRectangle r = getPDAnnotation().getRectangle();
        return r == null ? new RectF() : new RectF(r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Annotation && getPDAnnotation() != null
                && getPDAnnotation().getCOSObject() == ((Annotation) o).getPDAnnotation().getCOSObject();
    }

    @Override
    public int hashCode() {
        return getPDAnnotation() == null ? 0 : System.identityHashCode(getPDAnnotation().getCOSObject());
    }
}
