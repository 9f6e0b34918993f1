// Stand-in for the Qoppa PDF SDK for Android (not served by any registry): com.qoppa.notes.views.annotcomps.drawingtools.FreeHighlightDrawingTool
package com.qoppa.notes.views.annotcomps.drawingtools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;

import com.qoppa.android.pdf.PDFException;
import com.qoppa.android.pdf.annotations.Annotation;
import com.qoppa.android.pdfProcess.PDFPage;
import com.qoppa.notes.settings.FreeHighlightAnnotSettings;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;

import java.util.ArrayList;
import java.util.List;

/** Free-hand strokes that become ink annotations in the colour and width of the settings. */
public class FreeHighlightDrawingTool {
    private final List<PointF> stroke = new ArrayList<>();

    public FreeHighlightDrawingTool(Context context) {
    }

    /** Starts a stroke at a point of the page (PDF space). */
    public void begin(PointF pdfPoint) {
        stroke.clear();
        stroke.add(pdfPoint);
    }

    public void extend(PointF pdfPoint) {
        stroke.add(pdfPoint);
    }

    /** Ends the stroke and adds it to the page; a stroke of one point is dropped. */
    public Annotation finish(PDFPage page) throws PDFException {
        if (stroke.size() < 2) {
            stroke.clear();
            return null;
        }
        float[] path = new float[stroke.size() * 2];
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < stroke.size(); i++) {
            PointF p = stroke.get(i);
            path[2 * i] = p.x;
            path[2 * i + 1] = p.y;
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        stroke.clear();
        float w = FreeHighlightAnnotSettings.BORDER_WIDTH;
        PDAnnotationMarkup ink = new PDAnnotationMarkup();
        ink.getCOSObject().setName(COSName.SUBTYPE, "Ink");
        ink.setInkList(new float[][]{path});
        ink.setRectangle(new PDRectangle(minX - w / 2, minY - w / 2, maxX - minX + w, maxY - minY + w));
        int c = FreeHighlightAnnotSettings.BORDER_COLOR;
        ink.setColor(new PDColor(new float[]{Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f},
                PDDeviceRGB.INSTANCE));
        ink.setConstantOpacity(Color.alpha(c) / 255f);
        PDBorderStyleDictionary border = new PDBorderStyleDictionary();
        border.setWidth(w);
        ink.setBorderStyle(border);
        Annotation annotation = new Annotation(ink);
        page.addAnnotation(annotation);
        return annotation;
    }
}
