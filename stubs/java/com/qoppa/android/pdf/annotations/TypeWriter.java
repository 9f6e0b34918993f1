// Stand-in for the Qoppa PDF SDK for Android (not served by any registry), backed by Apache PDFBox: com.qoppa.android.pdf.annotations.TypeWriter
package com.qoppa.android.pdf.annotations;

import android.graphics.RectF;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;

import java.io.IOException;

/** Plain text written on a page (a PDF FreeText annotation in Helvetica). */
public class TypeWriter extends Annotation {
    private final String text;
    private RectF rectangle = new RectF();
    private int fontSize = 12;
    private int rotation;

    TypeWriter(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** The live rectangle in PDF points; changes to it move the annotation. */
    public RectF getRectangle() {
        return rectangle;
    }

    public void setRectangle(RectF rectangle) {
        this.rectangle = rectangle;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setRotation(int rotation) {
        this.rotation = ((rotation % 360) + 360) % 360;
    }

    /** Sizes the rectangle to the text from its left/top corner (width and height swap at 90 and 270). */
    public void resizeToText() {
        float w;
        try {
            w = PDType1Font.HELVETICA.getStringWidth(text) / 1000f * fontSize;
        } catch (IOException | IllegalArgumentException e) {
            w = text.length() * fontSize * 0.5f;
        }
        float h = fontSize * 1.2f;
        boolean sideways = rotation == 90 || rotation == 270;
        rectangle.right = rectangle.left + (sideways ? h : w);
        rectangle.bottom = rectangle.top + (sideways ? w : h);
    }

    @Override
    public PDAnnotation getPDAnnotation() {
        if (pdAnnotation == null) {
            PDAnnotationMarkup a = new PDAnnotationMarkup();
            a.getCOSObject().setName(COSName.SUBTYPE, "FreeText");
            pdAnnotation = a;
        }
        PDAnnotationMarkup a = (PDAnnotationMarkup) pdAnnotation;
        a.setContents(text);
        a.setDefaultAppearance("/Helv " + fontSize + " Tf 0 g");
        a.getCOSObject().setInt(COSName.ROTATE, rotation);
        float l = Math.min(rectangle.left, rectangle.right), b = Math.min(rectangle.top, rectangle.bottom);
        a.setRectangle(new PDRectangle(l, b, Math.abs(rectangle.width()), Math.abs(rectangle.height())));
        return a;
    }
}
