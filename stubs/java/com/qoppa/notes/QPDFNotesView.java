// Stand-in for the Qoppa PDF SDK for Android (not served by any registry): com.qoppa.notes.QPDFNotesView
package com.qoppa.notes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qoppa.android.pdf.PDFException;
import com.qoppa.android.pdf.annotations.Annotation;
import com.qoppa.android.pdfProcess.PDFPage;
import com.qoppa.notes.dialogs.PageContextMenuDialog;
import com.qoppa.notes.views.NotesToolbar;
import com.qoppa.notes.views.annotcomps.drawingtools.FreeHighlightDrawingTool;
import com.qoppa.viewer.QPDFViewerView;
import com.qoppa.viewer.views.PDFPageView;
import com.qoppa.viewer.views.annotcomps.AnnotComponent;

import java.util.List;

/**
 * The viewer with annotation tools: a toolbar over the pages, a free-hand drawing tool, a tap on
 * an annotation selects it (with its menu), a long press opens the page menu.
 */
public class QPDFNotesView extends QPDFViewerView {
    private final NotesToolbar toolbar;
    private FreeHighlightDrawingTool drawingTool;
    private PDFPageView toolPage;
    private AnnotComponent selection;

    public QPDFNotesView(Context context) {
        this(context, null);
    }

    public QPDFNotesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        toolbar = new NotesToolbar(context);
        addView(toolbar, 0);
        toolbar.getIbZoomIn().setOnClickListener(v -> setScale(getCurrentScale() * 1.25f));
        toolbar.getIbZoomOut().setOnClickListener(v -> setScale(getCurrentScale() / 1.25f));
        toolbar.getIbNext().setOnClickListener(v -> goToPage(getCurrentPageNumber() + 1));
        toolbar.getIbPrev().setOnClickListener(v -> goToPage(getCurrentPageNumber() - 1));
    }

    public NotesToolbar getToolbar() {
        return toolbar;
    }

    // ---- annotations ----

    /** Selects the annotation: its component, then its menu when there is one. */
    public AnnotComponent selectAnnotation(Annotation annotation, int pageIndex) {
        clearAnnotationSelection();
        AnnotComponent component = initAnnotComponent(annotation, getPageView(pageIndex));
        if (component == null) return null;
        selection = component;
        Dialog menu = initAnnotContextDialog(component);
        if (menu != null) menu.show();
        return component;
    }

    public AnnotComponent initAnnotComponent(Annotation annotation, View anchorView) {
        return new AnnotComponent(getContext(), annotation);
    }

    /** The menu of a selected annotation: delete it. */
    public Dialog initAnnotContextDialog(final AnnotComponent component) {
        return new AlertDialog.Builder(getContext())
                .setItems(new CharSequence[]{"Delete"}, (dialog, which) -> deleteAnnotation(component.getAnnotation()))
                .create();
    }

    public Dialog initPageContextDialog(PDFPageView pageView, PointF point) {
        return new PageContextMenuDialog(this, pageView, point);
    }

    public void clearAnnotationSelection() {
        selection = null;
    }

    private void deleteAnnotation(Annotation annotation) {
        for (int i = 0; getPageView(i) != null; i++) {
            try {
                PDFPage page = getPageView(i).getPage();
                if (page.getAnnotations().contains(annotation)) {
                    page.removeAnnotation(annotation);
                    redrawContent(getPageView(i));
                }
            } catch (PDFException ignored) {
                // the page keeps its annotations
            }
        }
        clearAnnotationSelection();
    }

    @Override
    protected void onPageTap(PDFPageView pageView, PointF displayPoint) {
        PDFPage page = pageView.getPage();
        PointF p = page.convPoint(displayPoint.x, displayPoint.y);
        try {
            List<Annotation> annotations = page.getAnnotations();
            for (int i = annotations.size() - 1; i >= 0; i--) {
                RectF r = annotations.get(i).getRectangle();
                if (p.x >= r.left && p.x <= r.right && p.y >= r.top && p.y <= r.bottom) {
                    selectAnnotation(annotations.get(i), page.getPageIndex());
                    return;
                }
            }
        } catch (PDFException ignored) {
            // nothing to select
        }
        clearAnnotationSelection();
    }

    @Override
    protected void onPageLongPress(PDFPageView pageView, PointF displayPoint) {
        Dialog menu = initPageContextDialog(pageView, displayPoint);
        if (menu != null) menu.show();
    }

    // ---- drawing tools ----

    public void startDrawingTool(FreeHighlightDrawingTool tool) {
        drawingTool = tool;
    }

    public void clearDrawingTool() {
        drawingTool = null;
        toolPage = null;
    }

    @Override
    protected boolean handleToolTouch(MotionEvent event) {
        if (drawingTool == null) return false;
        PointF display = new PointF();
        PDFPageView v = pageViewAt(event.getX(), event.getY(), display);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                toolPage = v;
                if (v != null) drawingTool.begin(v.getPage().convPoint(display.x, display.y));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (toolPage != null && v == toolPage) drawingTool.extend(v.getPage().convPoint(display.x, display.y));
                return true;
            case MotionEvent.ACTION_UP:
                if (toolPage != null) {
                    try {
                        if (drawingTool.finish(toolPage.getPage()) != null) redrawContent(toolPage);
                    } catch (PDFException ignored) {
                        // the stroke is dropped
                    }
                }
                toolPage = null;
                return true;
            default:
                return true;
        }
    }
}
