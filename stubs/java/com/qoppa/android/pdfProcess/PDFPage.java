// Stand-in for the Qoppa PDF SDK for Android (not served by any registry), backed by Apache PDFBox: com.qoppa.android.pdfProcess.PDFPage
package com.qoppa.android.pdfProcess;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.qoppa.android.pdf.PDFException;
import com.qoppa.android.pdf.TextPosition;
import com.qoppa.android.pdf.annotations.Annotation;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * One page. "Display" sizes and points are in PDF points as the page is shown: rotated by its
 * rotation, origin at the top left, y down.
 */
public class PDFPage {
    private final PDFDocument document;
    private final PDPage page;
    private final int index;

    PDFPage(PDFDocument document, PDPage page, int index) {
        this.document = document;
        this.page = page;
        this.index = index;
    }

    public int getPageIndex() {
        return index;
    }

    public int getPageRotation() {
        return ((page.getRotation() % 360) + 360) % 360;
    }

    /** Rotation clockwise in degrees, a multiple of 90 (-90 is stored as 270). */
    public void setPageRotation(int rotation) {
        page.setRotation(((rotation % 360) + 360) % 360);
    }

    private PDRectangle box() {
        return page.getCropBox();
    }

    private boolean sideways() {
        return getPageRotation() == 90 || getPageRotation() == 270;
    }

    public float getDisplayWidth() {
        return sideways() ? box().getHeight() : box().getWidth();
    }

    public float getDisplayHeight() {
        return sideways() ? box().getWidth() : box().getHeight();
    }

    /** A display point (scale 1) as a point in the page's own PDF space (y up, unrotated). */
    public PointF convPoint(float x, float y) {
        PDRectangle b = box();
        float w = b.getWidth(), h = b.getHeight();
        float px, py;
        switch (getPageRotation()) {
            case 90: px = y; py = x; break;
            case 180: px = w - x; py = y; break;
            case 270: px = w - y; py = h - x; break;
            default: px = x; py = h - y; break;
        }
        return new PointF(px + b.getLowerLeftX(), py + b.getLowerLeftY());
    }

    public Vector<Annotation> getAnnotations() throws PDFException {
        synchronized (document.pdDocument()) {
            Vector<Annotation> v = new Vector<>();
            try {
                for (PDAnnotation a : page.getAnnotations()) v.add(new Annotation(a));
            } catch (IOException e) {
                throw new PDFException("Cannot read the annotations", e);
            }
            return v;
        }
    }

    public void addAnnotation(Annotation annotation) throws PDFException {
        synchronized (document.pdDocument()) {
            try {
                List<PDAnnotation> list = new ArrayList<>(page.getAnnotations());
                list.add(annotation.getPDAnnotation());
                page.setAnnotations(list);
            } catch (IOException e) {
                throw new PDFException("Cannot add the annotation", e);
            }
        }
    }

    public void removeAnnotation(Annotation annotation) throws PDFException {
        synchronized (document.pdDocument()) {
            try {
                List<PDAnnotation> list = new ArrayList<>();
                for (PDAnnotation a : page.getAnnotations()) {
                    if (a.getCOSObject() != annotation.getPDAnnotation().getCOSObject()) list.add(a);
                }
                page.setAnnotations(list);
            } catch (IOException e) {
                throw new PDFException("Cannot remove the annotation", e);
            }
        }
    }

    /** Each place the text occurs on the page, in reading order (empty when none). */
    public List<TextPosition> findTextOccurrences(String text) {
        List<TextPosition> found = new ArrayList<>();
        if (text == null || text.isEmpty()) return found;
        StringBuilder chars = new StringBuilder();
        List<org.apache.pdfbox.text.TextPosition> where = new ArrayList<>();
        synchronized (document.pdDocument()) {
            try {
                PDFTextStripper stripper = new PDFTextStripper() {
                    @Override
                    protected void writeString(String s, List<org.apache.pdfbox.text.TextPosition> positions) {
                        for (org.apache.pdfbox.text.TextPosition p : positions) {
                            String u = p.getUnicode();
                            for (int i = 0; i < u.length(); i++) {
                                chars.append(u.charAt(i));
                                where.add(p);
                            }
                        }
                        chars.append('\n');
                        where.add(null);
                    }
                };
                stripper.setSortByPosition(true);
                stripper.setStartPage(index + 1);
                stripper.setEndPage(index + 1);
                stripper.getText(document.pdDocument());
            } catch (IOException e) {
                return found;
            }
        }
        String all = chars.toString();
        float pageHeight = box().getHeight();
        for (int at = all.indexOf(text); at >= 0; at = all.indexOf(text, at + 1)) {
            RectF r = null;
            for (int i = at; i < at + text.length(); i++) {
                org.apache.pdfbox.text.TextPosition p = where.get(i);
                if (p == null) continue;
                RectF c = new RectF(p.getXDirAdj(), pageHeight - p.getYDirAdj(),
                        p.getXDirAdj() + p.getWidthDirAdj(), pageHeight - p.getYDirAdj() + p.getHeightDir());
                if (r == null) r = c; else r.union(c);
            }
            found.add(new TextPosition(text, r == null ? new RectF() : r));
        }
        return found;
    }

    /** Writes the page as a PNG at the resolution (dots per inch); annotations drawn when asked. */
    public void savePageAsPNG(OutputStream out, float dpi, boolean drawAnnotations) throws PDFException, IOException {
        ImageIO.write(render(dpi / 72f, drawAnnotations), "png", out);
    }

    /** The page drawn into a bitmap of the given size in pixels. */
    public Bitmap getBitmap(int width, int height, boolean drawAnnotations) throws PDFException {
        float scale = Math.min(width / getDisplayWidth(), height / getDisplayHeight());
        Bitmap b = toBitmap(render(scale, drawAnnotations));
        return b.getWidth() == width && b.getHeight() == height ? b : Bitmap.createScaledBitmap(b, width, height, true);
    }

    /** Draws the page with its annotations over the whole canvas. */
    public void paintPage(Canvas canvas) throws PDFException {
        float scale = Math.min(canvas.getWidth() / getDisplayWidth(), canvas.getHeight() / getDisplayHeight());
        canvas.drawBitmap(toBitmap(render(scale, true)), 0, 0, null);
    }

    /** The page at a zoom (1 = one pixel a point), annotations included. */
    public Bitmap renderBitmap(float scale) throws PDFException {
        return toBitmap(render(scale, true));
    }

    private BufferedImage render(float scale, boolean drawAnnotations) throws PDFException {
        synchronized (document.pdDocument()) {
            try {
                PDFRenderer renderer = new PDFRenderer(document.pdDocument());
                if (!drawAnnotations) renderer.setAnnotationsFilter(a -> false);
                return renderer.renderImage(index, Math.max(scale, 0.01f), ImageType.ARGB);
            } catch (IOException e) {
                throw new PDFException("Cannot render page " + (index + 1), e);
            }
        }
    }

    private static Bitmap toBitmap(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
