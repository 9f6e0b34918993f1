// Stand-in for the Qoppa PDF SDK for Android (not served by any registry): com.qoppa.viewer.QPDFViewerView
package com.qoppa.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.qoppa.android.pdf.PDFException;
import com.qoppa.android.pdfProcess.PDFDocument;
import com.qoppa.viewer.listeners.DocumentListener;
import com.qoppa.viewer.listeners.OnGestureListenerExt;
import com.qoppa.viewer.views.PDFPageView;
import com.qoppa.viewer.views.PageViewOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * A PDF viewer: the pages of a document, rendered at a zoom scale (1 = one pixel a point), one
 * under another in a scrolling column. Page numbers are 1-based; 0 means no document.
 */
public class QPDFViewerView extends LinearLayout {
    private final ScrollView scroller;
    private final LinearLayout pagesLayout;
    private final List<PDFPageView> pageViews = new ArrayList<>();
    private final List<DocumentListener> documentListeners = new ArrayList<>();
    private final GestureDetector detector;
    private PDFDocument document;
    private float scale = 1f;
    private float minimumScale = 0.05f;
    private float maximumScale = 20f;
    private int currentPage;
    private Activity activity;
    private OnGestureListenerExt gestureListener;
    private PageViewOverlay pageViewOverlay;
    private boolean touchListenerActive = true;

    public QPDFViewerView(Context context) {
        this(context, null);
    }

    public QPDFViewerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new ScrollView(context);
        pagesLayout = new LinearLayout(context);
        pagesLayout.setOrientation(VERTICAL);
        scroller.addView(pagesLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        scroller.setOnScrollChangeListener((v, x, y, oldX, oldY) -> updateCurrentPage(y));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        detector = new GestureDetector(context, new Gestures());
        detector.setOnDoubleTapListener(new Gestures());
    }

    // ---- document ----

    public PDFDocument getDocument() {
        return document;
    }

    /** Opens the file and shows its first page; listeners hear documentOpened. Nothing is shown when it can't be read. */
    public void loadDocument(String fileName) {
        releaseDocument();
        try {
            document = new PDFDocument(fileName, null);
        } catch (PDFException e) {
            document = null;
            return;
        }
        for (int i = 0; i < document.getPageCount(); i++) {
            PDFPageView v = new PDFPageView(getContext(), this, document.getPage(i));
            pageViews.add(v);
            pagesLayout.addView(v);
        }
        currentPage = pageViews.isEmpty() ? 0 : 1;
        scale = Math.max(minimumScale, Math.min(maximumScale, getFitToWidth()));
        for (DocumentListener l : new ArrayList<>(documentListeners)) l.documentOpened();
    }

    /** Closes the document and removes its pages. */
    public void releaseDocument() {
        pagesLayout.removeAllViews();
        pageViews.clear();
        if (document != null) document.close();
        document = null;
        currentPage = 0;
    }

    /** Saves the document (with its annotations) to the file; listeners hear documentSaved. */
    public boolean save(String fileName) {
        if (document == null) return false;
        try {
            document.saveCopy(fileName);
        } catch (Exception e) {
            return false;
        }
        for (DocumentListener l : new ArrayList<>(documentListeners)) l.documentSaved(fileName);
        return true;
    }

    public void addDocumentListener(DocumentListener listener) {
        documentListeners.add(listener);
    }

    public PDFPageView getPageView(int index) {
        return index >= 0 && index < pageViews.size() ? pageViews.get(index) : null;
    }

    // ---- pages and zoom ----

    public int getCurrentPageNumber() {
        return currentPage;
    }

    public void goToPage(int pageNumber) {
        if (pageViews.isEmpty()) return;
        currentPage = Math.max(1, Math.min(pageViews.size(), pageNumber));
        final PDFPageView v = pageViews.get(currentPage - 1);
        scroller.post(() -> scroller.scrollTo(0, v.getTop()));
    }

    private void updateCurrentPage(int scrollY) {
        int middle = scrollY + scroller.getHeight() / 2;
        for (int i = 0; i < pageViews.size(); i++) {
            PDFPageView v = pageViews.get(i);
            if (middle >= v.getTop() && middle < v.getBottom()) currentPage = i + 1;
        }
    }

    /** The scale at which the current page fills the view's width. */
    public float getFitToWidth() {
        PDFPageView v = getPageView(Math.max(0, currentPage - 1));
        if (v == null) return 1f;
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return width > 0 ? width / v.getPage().getDisplayWidth() : 1f;
    }

    public float getCurrentScale() {
        return scale;
    }

    public void setScale(float newScale) {
        float s = Math.max(minimumScale, Math.min(maximumScale, newScale));
        if (s == scale) return;
        scale = s;
        redrawContent();
        for (DocumentListener l : new ArrayList<>(documentListeners)) l.zoomChanged(scale);
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
        if (scale < minimumScale) setScale(minimumScale);
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
        if (scale > maximumScale) setScale(maximumScale);
    }

    /** Renders every page anew. */
    public void redrawContent() {
        for (PDFPageView v : pageViews) redrawContent(v);
    }

    public void redrawContent(PDFPageView pageView) {
        pageView.clearTiles();
        pageView.requestLayout();
        pageView.invalidate();
    }

    /** A turn of the screen: the pages are laid out and drawn anew for the new size. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        redrawContent();
    }

    // ---- app hooks ----

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnGestureListener(OnGestureListenerExt listener) {
        this.gestureListener = listener;
    }

    public void setPageViewOverlay(PageViewOverlay overlay) {
        this.pageViewOverlay = overlay;
    }

    /** Whether touches reach the app's gesture listener. */
    public void setTouchListenerActive(boolean active) {
        this.touchListenerActive = active;
    }

    /** Called by each page view after it drew its page. */
    public void drawOverlay(PDFPageView pageView, Canvas canvas) {
        if (pageViewOverlay != null) pageViewOverlay.onDraw(pageView, canvas);
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (handleToolTouch(event)) return true;
        detector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /** A drawing tool may take the touch (the notes view's tools); none here. */
    protected boolean handleToolTouch(MotionEvent event) {
        return false;
    }

    /** A tap on a page (display point at scale 1) that the app's listener left unhandled. */
    protected void onPageTap(PDFPageView pageView, PointF displayPoint) {
    }

    /** A long press on a page (display point at scale 1). */
    protected void onPageLongPress(PDFPageView pageView, PointF displayPoint) {
    }

    /** The page view under a point of this view, with the point in page display points at scale 1. */
    protected PDFPageView pageViewAt(float x, float y, PointF displayPoint) {
        float inScrollX = x - scroller.getLeft() + scroller.getScrollX();
        float inScrollY = y - scroller.getTop() + scroller.getScrollY();
        for (PDFPageView v : pageViews) {
            if (inScrollY >= v.getTop() && inScrollY < v.getBottom() && inScrollX >= v.getLeft() && inScrollX < v.getRight()) {
                displayPoint.set((inScrollX - v.getLeft()) / scale, (inScrollY - v.getTop()) / scale);
                return v;
            }
        }
        return null;
    }

    private boolean listening() {
        return touchListenerActive && gestureListener != null;
    }

    private final class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return !listening() || gestureListener.onDown(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            if (listening()) gestureListener.onShowPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return listening() && gestureListener.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            return listening() && gestureListener.onScroll(e1, e2, dx, dy);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (listening()) gestureListener.onLongPress(e);
            PointF p = new PointF();
            PDFPageView v = pageViewAt(e.getX(), e.getY(), p);
            if (v != null) onPageLongPress(v, p);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            return listening() && gestureListener.onFling(e1, e2, vx, vy);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (listening() && gestureListener.onSingleTapConfirmed(e)) return true;
            PointF p = new PointF();
            PDFPageView v = pageViewAt(e.getX(), e.getY(), p);
            if (v != null) onPageTap(v, p);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (listening() && gestureListener.onDoubleTap(e)) return true;
            setScale(scale * 2);
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return listening() && gestureListener.onDoubleTapEvent(e);
        }
    }
}
