/*
 * Extends a PDF notes view into a viewer with a trimmed annotation toolbar, an edit mode and a
 * touch lock, plus helpers that place text labels on a page. The constructors route through
 * customize, which restyles the kept toolbar buttons, removes the rest and registers this view as
 * its own click and document listener. Edit mode gates the toolbar, the annotation dialogs and the
 * annotation components, and leaving it saves the open document. Annotation colour and brush width
 * are written into static settings fields, so they apply to every viewer at once. The label
 * helpers map a screen point or a latitude and longitude to page space and centre a typewriter
 * annotation on it.
 */
package com.talnebex.go.pdfview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.airports.structs.Georeference;
import com.qoppa.android.pdf.PDFException;
import com.qoppa.android.pdf.annotations.Annotation;
import com.qoppa.android.pdf.annotations.AnnotationFactory;
import com.qoppa.android.pdf.annotations.TypeWriter;
import com.qoppa.android.pdfProcess.PDFDocument;
import com.qoppa.android.pdfProcess.PDFPage;
import com.qoppa.notes.QPDFNotesView;
import com.qoppa.notes.settings.CircleAnnotSettings;
import com.qoppa.notes.settings.FreeHighlightAnnotSettings;
import com.qoppa.notes.settings.InkAnnotSettings;
import com.qoppa.notes.settings.SquareAnnotSettings;
import com.qoppa.notes.views.annotcomps.drawingtools.FreeHighlightDrawingTool;
import com.qoppa.viewer.listeners.DocumentListener;
import com.qoppa.viewer.views.PDFPageView;
import com.qoppa.viewer.views.annotcomps.AnnotComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * QPDFNotesView customizing.
 * Create and customize the tools for drawing, customizing and clearing
 * annotations on the PDF. 
 */


public class PDFViewer extends QPDFNotesView implements View.OnClickListener, DocumentListener {

	public Georeference geo;
    
	/**
	 * True while the toolbar is shown and annotation dialogs and components are created;
	 * setEditMode is the only place that changes it.
	 */
	private boolean editMode = false; 
	/**
	 * True means touches reach the view's touch listener; the name reads inverted, so getLockMode
	 * returns true when the view is not locked.
	 */
	private boolean lockModeOff = true; 
	/**
	 * Toolbar buttons fetched from the superclass toolbar in customize; onClick tells them apart
	 * by identity, so each must hold the same instance the listener was set on.
	 */
	ImageButton cirlceButton;
	ImageButton squareButton;
	ImageButton clearPdfButton;
	ImageButton savePdfButton;
	ImageButton drawButton;
	ImageButton highlightButton;
	

	public PDFViewer(Context context) {
		super(context);
		customize(context);
	}

	public PDFViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		customize(context);
	}
	
	/**
	 * Customize drawing and annotation tools during drawing.
	 * @param context Reference to Application context
	 */
	private void customize(Context context) {
		
		// Makes the view draw in software for every layer of the view.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        cirlceButton = getToolbar().getIbToolCircle();
        squareButton = getToolbar().getIbToolSquare();
        highlightButton = getToolbar().getIbToolHighlight();
        
        clearPdfButton = getToolbar().getIbNewDoc();
        clearPdfButton.setOnClickListener(this);
        
        savePdfButton = getToolbar().getIbSave();
        savePdfButton.setOnClickListener(this);
        
        drawButton = getToolbar().getIbToolFreeHighlight();
        drawButton.setOnClickListener(this);

        // One LayoutParams object is shared by all six restyled buttons, so changing it later
        // changes all of them; the 5 margins are raw pixels, not scaled by density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Static.dp(45.0F), Static.dp(45.0F));
        lp.setMargins(5, 0, 5, 0);

        // Only the clear, save and draw buttons get this class as their click listener; circle,
        // square and highlight keep the toolbar's own handling and are only restyled.
        clearPdfButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_undo_black_24dp));
        clearPdfButton.setColorFilter(ContextCompat.getColor(context, R.color.talnebexBlue));
        clearPdfButton.setBackgroundResource(R.drawable.rounded_background);
        clearPdfButton.setLayoutParams(lp);

        savePdfButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_save_black_24dp));
        savePdfButton.setColorFilter(ContextCompat.getColor(context, R.color.talnebexBlue));
        savePdfButton.setBackgroundResource(R.drawable.rounded_background);
        savePdfButton.setLayoutParams(lp);

        drawButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_brush_black_24dp));
        drawButton.setColorFilter(ContextCompat.getColor(context, R.color.talnebexBlue));
        drawButton.setBackgroundResource(R.drawable.rounded_background);
        drawButton.setLayoutParams(lp);
        
        
        cirlceButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_circle_black_24dp));
        cirlceButton.setColorFilter(ContextCompat.getColor(context, R.color.talnebexBlue));
        cirlceButton.setBackgroundResource(R.drawable.rounded_background);
        cirlceButton.setLayoutParams(lp);
        
        squareButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_crop_square_black_24dp));
        squareButton.setColorFilter(ContextCompat.getColor(context, R.color.talnebexBlue));
        squareButton.setBackgroundResource(R.drawable.rounded_background);
        squareButton.setLayoutParams(lp);
        
        highlightButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_border_color_black_24dp));
        highlightButton.setColorFilter(ContextCompat.getColor(context, R.color.talnebexBlue));
        highlightButton.setBackgroundResource(R.drawable.rounded_background);
        highlightButton.setLayoutParams(lp);
		
		// Registration makes documentOpened, zoomChanged and documentSaved below fire for this
		// view.
		this.addDocumentListener(this);

        clearPdfButton = getToolbar().getIbNewDoc();
        clearPdfButton.setOnClickListener(this);
        savePdfButton = getToolbar().getIbSave();
        savePdfButton.setOnClickListener(this);
        drawButton = getToolbar().getIbToolFreeHighlight();
        drawButton.setOnClickListener(this);

        //hide following tools
        getToolbar().removeView(getToolbar().getIbToolCallout());
        // Removed views stop being toolbar children, so showToolbar, which walks the children,
        // never brings them back.
        getToolbar().removeView(getToolbar().getIbToolNote());
        getToolbar().removeView(getToolbar().getIbToolFreetext());
        getToolbar().removeView(getToolbar().getIbToolInk());
        getToolbar().removeView(getToolbar().getIbToolLine());
        getToolbar().removeView(getToolbar().getIbToolSignature());
        getToolbar().removeView(getToolbar().getIbToolUnderline());
        getToolbar().removeView(getToolbar().getIbToolTypewriter());
        getToolbar().removeView(getToolbar().getIbToolStamp());
        getToolbar().removeView(getToolbar().getIbOpen());
        getToolbar().removeView(getToolbar().getIbNext());
        getToolbar().removeView(getToolbar().getIbPrev());
        getToolbar().removeView(getToolbar().getIbShowSearch());
        getToolbar().removeView(getToolbar().getIbToolStrikethrough());
        getToolbar().removeView(getToolbar().getIbZoomIn());
        getToolbar().removeView(getToolbar().getIbZoomOut());
        getToolbar().removeView(getToolbar().getTvPages());
        getToolbar().removeView(getToolbar().getMenuSeparatorFirst());
        getToolbar().removeView(getToolbar().getMenuSeparatorSecond());
        getToolbar().removeView(getToolbar().getMenuSeparatorThird());

        // Runs last, after the toolbar is built: red is pushed into the static settings and edit
        // mode starts off, which hides the toolbar; the save step inside setEditMode does nothing
        // here because no document is loaded yet.
        setAnnotationColor(Color.RED);
        setEditMode(false);	
	}

    @Override
    public void onClick(View v) {
        // The draw button works as a toggle kept in its own selected state: the first press starts
        // a new free highlight tool, the next clears the drawing tool.
        if (v == savePdfButton) {
            saveDocument();
        } else if (v == clearPdfButton) {
            clearAnnotations();
        } else if (v == drawButton) {
            if (!v.isSelected()) {
                v.setSelected(true);
                startDrawingTool(new FreeHighlightDrawingTool(getContext()));
            } else {
                v.setSelected(false);
                clearDrawingTool();
            }
        }
    }

    @Override
    public AnnotComponent selectAnnotation(Annotation annot, int pageIndex) {
        // The draw button is deselected both before and after the superclass selects the
        // annotation, so selecting any annotation always leaves the button unselected and the next
        // press starts the tool again.
        if (drawButton.isSelected()) drawButton.setSelected(false);
        AnnotComponent ret = super.selectAnnotation(annot, pageIndex);
        drawButton.setSelected(false);
        return ret;
    }

    @Override
    public Dialog initAnnotContextDialog(AnnotComponent annotComp) {
        // Outside edit mode no context dialog is built, so long presses on annotations show
        // nothing.
        if (editMode) return super.initAnnotContextDialog(annotComp);
        return null;
    }

    @Override
    public Dialog initPageContextDialog(PDFPageView pageview, PointF pt) {
        // Every page long press builds a FakeQoppaDialog tied to page view 0 and the touch point;
        // the pageview argument is not used.
        return new FakeQoppaDialog(this, getPageView(0), pt);
    }

    @Override
    public AnnotComponent initAnnotComponent(Annotation annot, View anchorView){
        // Outside edit mode no component is created for an annotation, which keeps annotations
        // from being selected or edited.
        if (editMode) return super.initAnnotComponent(annot, anchorView);
        return null;
    }

    public void saveDocument() {
        if (getDocument() != null) {
            // Selection is cleared first so an annotation still open in an editing component is
            // committed before the file is written; the document is saved over its own file path.
            clearAnnotationSelection();
            this.save(getDocument().getFile().getPath());
        }
    }

	@Override
	public void documentOpened() {
		// Pinning the minimum scale to fit-to-width keeps the page from being zoomed out narrower
		// than the view; it is reapplied on each zoom change.
		this.setMinimumScale(this.getFitToWidth());
	}

	@Override
	public void zoomChanged(float arg0) {
		this.setMinimumScale(this.getFitToWidth());	
	}
	
	/**
	 * Set drawing color for all annotations
	 */
	public void setAnnotationColor(int color){
		// These are static fields, so the colour applies to every viewer and to every later
		// circle, square, ink and free highlight annotation until changed again.
		CircleAnnotSettings.BORDER_COLOR     = color;
		FreeHighlightAnnotSettings.BORDER_COLOR = color;
		InkAnnotSettings.BORDER_COLOR        = color;
	    SquareAnnotSettings.BORDER_COLOR     = color;
	}

    /**
     * Set drawing line width for free highlight tool
     */
    public void setAnnotationWidth(int width) {
        // Only the free highlight tool's width changes; circle, square and ink widths keep their
        // settings.
        FreeHighlightAnnotSettings.BORDER_WIDTH = width;
    }

    /**
     * Create a new untitled PDF doc
     */
    public void createScratchPdf(String filename) throws IOException, PDFException {
        // On failure nothing is loaded and the exception goes to the caller.
        PDFDocument doc = new PDFDocument();
        // A single blank page of 387 by 594 points is written to filename and that file is then
        // opened, so the viewer shows what is on disk.
        doc.appendNewPage(387, 594);    //width*height, in points
        doc.saveCopy(filename);
        loadDocument(filename);
    }

    /**
     * Overwrite the current document's file with a copy of the given PDF and reload it
     * @param pdf_file_name
     */
	public void setBackground(String pdf_file_name){
		
		// If no document is open, getDocument() fails before the release and the catch below
		// leaves the view unchanged.
		try{
            File f = getDocument().getFile();
		    // The target File was captured before release, because the same file is overwritten
		    // and then reloaded. The source is opened before the release, so a bad source leaves
		    // the current document in place. If writing fails after the release, loadDocument is
		    // not reached and the view stays without a document.
            PDFDocument srcDoc = new  PDFDocument(pdf_file_name, null);
		    this.releaseDocument();
            FileOutputStream fos = new FileOutputStream(f);
            try {
                srcDoc.saveCopy(fos);
            } finally {
                fos.close();
            }
            loadDocument(f.getPath());
		}
		catch(Throwable e){ 
			e.printStackTrace(); 
		} 		
	}

    public void clearAnnotations(){
        // Page numbers are 1-based and 0 means no page is shown, hence the early return and the
        // minus one below.
        if (getCurrentPageNumber() == 0) return;
        if (getDocument() == null) return;
        int pageindex = getCurrentPageNumber() - 1;
        PDFPage page = getDocument().getPage(pageindex);
        try {
            // Each call removes one annotation, the last in the current page's list, so repeated
            // presses remove them one at a time; an empty list only repaints.
            Vector<Annotation> anotations = page.getAnnotations();
            if (anotations.size() > 0)
                page.removeAnnotation(anotations.get(anotations.size() - 1));
            invalidate();
        }
        catch (PDFException e) { e.printStackTrace(); }
    }


    public void hideToolbar() {
        // Hides every child as well as the toolbar itself; showToolbar reverses both steps, so the
        // two must stay symmetric.
        int num = getToolbar().getChildCount();
        for (int ii = 0; ii < num; ii++) {
            View v = getToolbar().getChildAt(ii);
            v.setVisibility(View.GONE);
        }
        getToolbar().setVisibility(View.GONE);
    }

    public void showToolbar() {
        int num = getToolbar().getChildCount();
        for (int ii = 0; ii < num; ii++) {
            View v = getToolbar().getChildAt(ii);
            v.setVisibility(View.VISIBLE);
        }
        getToolbar().setVisibility(View.VISIBLE);
    }

    /**
     * Pick the appropriate resource icon based on the screen density
     * @param context from activity
     * @param ldpiResId resource.  -ldpi directory
     * @param mdpiResId resource.  .drawable directory
     * @param hdpiResId resource.  -hdpi directory
     * @param xhdpiResId resource. -xhdpi directory
     * @return Bitmap
     */
    public static Bitmap loadToolbarIcon(Context context, int ldpiResId, int mdpiResId, int hdpiResId, int xhdpiResId) {
        // The density bucket is matched exactly for low and high, by at least for extra high, and
        // anything else falls to medium; for example 160 and 213 both pick the mdpi resource, 480
        // picks xhdpi.
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inDensity set to the chosen bucket and inTargetDensity to the screen, BitmapFactory
        // scales the bitmap; an xhdpi icon (320) decoded on a 480 dpi screen is enlarged by 1.5.
        options.inTargetDensity = dpi;
        int id = 0;
        if (dpi == DisplayMetrics.DENSITY_LOW) {          // 120
            id = ldpiResId;
            options.inDensity = DisplayMetrics.DENSITY_LOW;
        } else if (dpi == DisplayMetrics.DENSITY_HIGH) {  // 240
            id = hdpiResId;
            options.inDensity = DisplayMetrics.DENSITY_HIGH;
        } else if (dpi >= DisplayMetrics.DENSITY_XHIGH) { //320
            id = xhdpiResId;
            options.inDensity = DisplayMetrics.DENSITY_XHIGH;
        } else {
            id = mdpiResId;
            options.inDensity = DisplayMetrics.DENSITY_MEDIUM;
        }
        return BitmapFactory.decodeResource(context.getResources(), id, options);
    }


    /**
     * Editing mode determines if toolbar is active and hands clicks to notes.
     * Allows drawing and annotating docs.
     */
    public boolean getEditMode()    {
        // Returns the flag that setEditMode keeps in step with the toolbar's visibility.
        return editMode;
    }
    public void toggleEditMode()    {
        setEditMode(!editMode);
    }
    public void setEditMode(boolean ed) {
        // Turning edit mode off hides the toolbar, commits any open annotation edit and saves, so
        // every exit from editing writes the file when a document is open.
        editMode = ed;
        if(editMode) {
            showToolbar();
        }
        else{
            hideToolbar();
            clearAnnotationSelection(); //closes any active annotation editing view
            saveDocument();
        }
    }

    /**
     * Lock mode switches the view's touch listener on or off.
     */
    public boolean getLockMode()    {
        // Returns lockModeOff, so true means touches are active, not that the view is locked.
        return lockModeOff;
    }
    public void toggleLockMode()    {
        setLockMode(!lockModeOff);
    }
    public void setLockMode(boolean lok) {
        // The flag and the touch listener state are set together so toggleLockMode always flips
        // the actual listener.
        lockModeOff = lok;
        setTouchListenerActive(lockModeOff);
    }

    /**
     * Set the annotation color from a color string tag.
     */

    void setAnnotationColor(Object tag) {
        // A tag that is not a String is ignored; a String the platform cannot parse as a colour
        // makes Color.parseColor throw IllegalArgumentException.
        if (tag != null && tag instanceof String)
            setAnnotationColor(Color.parseColor((String)tag));
    }

    public void showColorDialog() {
        // Each of the twelve swatch buttons carries its colour as a string tag in the dialog
        // layout; a press applies that tag through setAnnotationColor(Object) and closes the
        // dialog.
        final Dialog dlg = new Dialog(getContext());
        dlg.setTitle("Select Color");
        dlg.setContentView(R.layout.dlg_color_chooser);
        final ImageButton cb1 = (ImageButton)dlg.findViewById(R.id.dcolor1);
        final ImageButton cb2 = (ImageButton)dlg.findViewById(R.id.dcolor2);
        final ImageButton cb3 = (ImageButton)dlg.findViewById(R.id.dcolor3);
        final ImageButton cb4 = (ImageButton)dlg.findViewById(R.id.dcolor4);
        final ImageButton cb5 = (ImageButton)dlg.findViewById(R.id.dcolor5);
        final ImageButton cb6 = (ImageButton)dlg.findViewById(R.id.dcolor6);
        final ImageButton cb7 = (ImageButton)dlg.findViewById(R.id.dcolor7);
        final ImageButton cb8 = (ImageButton)dlg.findViewById(R.id.dcolor8);
        final ImageButton cb9 = (ImageButton)dlg.findViewById(R.id.dcolor9);
        final ImageButton cb10 = (ImageButton)dlg.findViewById(R.id.dcolor10);
        final ImageButton cb11 = (ImageButton)dlg.findViewById(R.id.dcolor11);
        final ImageButton cb12 = (ImageButton)dlg.findViewById(R.id.dcolor12);
        cb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnotationColor(cb1.getTag());
                dlg.dismiss();
            }
        });
        cb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnotationColor(cb2.getTag());
                dlg.dismiss();
            }
        });
        cb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnotationColor(cb3.getTag());
                dlg.dismiss();
            }
        });
        cb4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnotationColor(cb4.getTag());
                dlg.dismiss();
            }
        });
        cb5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnotationColor(cb5.getTag());
                dlg.dismiss();
            }
        });
        cb6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnotationColor(cb6.getTag());
                dlg.dismiss();
            }
        });
        cb7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnotationColor(cb7.getTag());
                dlg.dismiss();
            }
        });
        cb8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnotationColor(cb8.getTag());
                dlg.dismiss();
            }
        });
        cb9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnotationColor(cb9.getTag());
                dlg.dismiss();
            }
        });
        cb10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnotationColor(cb10.getTag());
                dlg.dismiss();
            }
        });
        cb11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnotationColor(cb11.getTag());
                dlg.dismiss();
            }
        });
        cb12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnotationColor(cb12.getTag());
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    public void showWidthDialog() {
        // The four brush buttons set free highlight widths of 5, 10, 15 and 25 and close the
        // dialog; a dismissal without a press keeps the old width.
        final Dialog dlg = new Dialog(getContext());
        dlg.setTitle("Brush size");
        dlg.setContentView(R.layout.dlg_brush_chooser);
        ImageButton lb = (ImageButton)dlg.findViewById(R.id.fine_brush);
        lb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnotationWidth(5);
                dlg.dismiss();
            }
        });
        lb = (ImageButton)dlg.findViewById(R.id.small_brush);
        lb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnotationWidth(10);
                dlg.dismiss();
            }
        });
        lb = (ImageButton)dlg.findViewById(R.id.medium_brush);
        lb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnotationWidth(15);
                dlg.dismiss();
            }
        });
        lb = (ImageButton)dlg.findViewById(R.id.large_brush);
        lb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnnotationWidth(25);
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    @Override
    public void loadDocument(String filename) {
        // Delegates unchanged to the superclass, which makes documentOpened fire through the
        // listener registered in customize.
        super.loadDocument(filename);
    }


    /**
     * Validate header and EOF marker of a PDF file.
     * A read error counts as valid.
     * @return boolean
     */
    public static boolean validatePDF(String pdfFile) {
        // Only two checks are made: the first four bytes must read %PDF, and the last nine must
        // end in %%EOF with one of the accepted line endings.
        RandomAccessFile f = null;
        try {
            File file = new File(pdfFile);
            f = new RandomAccessFile(file, "r");
            byte[] buf = new byte[9];
            // A file shorter than four bytes leaves the buffer partly zero, so the header test
            // fails and the method returns false.
            f.read(buf, 0, 4);
            if (buf[0] == '%' && buf[1] == 'P' && buf[2] == 'D'  && buf[3] == 'F')  {
                // A file with the header but fewer than nine bytes makes seek get a negative
                // offset, which throws IOException and so returns true.
                f.seek(file.length() - 9);
                f.read(buf, 0, 9);
                // Accepted endings: CR LF %%EOF CR LF, LF %%EOF LF, CR %%EOF CR, or LF %%EOF with
                // nothing after it; a file ending %%EOF CR LF with a bare LF before it matches
                // none of them.
                if ((buf[0] == (byte)13 && buf[1] == (byte)10 && buf[2] == '%' && buf[3] == '%' && buf[4] == 'E'&& buf[5] == 'O'&& buf[6] == 'F'&& buf[7] == (byte)13  && buf[8] == (byte)10) ||
                        (buf[2] == (byte)10 && buf[3] == '%' && buf[4] == '%' && buf[5] == 'E'&& buf[6] == 'O'&& buf[7] == 'F'  && buf[8] == (byte)10)  ||
                        (buf[2] == (byte)13 && buf[3] == '%' && buf[4] == '%' && buf[5] == 'E'&& buf[6] == 'O'&& buf[7] == 'F'  && buf[8] == (byte)13)  ) {
                    return true;
                }
                else if (buf[3] == (byte)10 && buf[4] == '%' && buf[5] == '%' && buf[6] == 'E'&& buf[7] == 'O'&& buf[8] == 'F') {
                    return true;
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            return true;
        }
        finally {
            if (f != null) try {
                f.close();
            }
            catch (IOException e) {}
        }
        return false;
    }

    
    public void addTimeStamp(String text, float sx, float sy) {

        // Same 1-based current page rule as clearAnnotations; the label goes on the page shown
        // now.
        if (getCurrentPageNumber() == 0) return;
        if (getDocument() == null) return;

        try {
            int pageIndex = getCurrentPageNumber() - 1;
            PDFPage pdfPage = getDocument().getPage(pageIndex);
            int pageRotation = pdfPage.getPageRotation();
            // sx and sy are view coordinates; they are divided by the zoom scale and then
            // converted by the page into page space.
            PointF loc = convertScreenToPdf(pdfPage, sx, sy);

            TypeWriter annot  = AnnotationFactory.createTypeWriter(text);
            // A 1 by 1 seed rectangle at the point lets resizeToText grow the box to fit the text
            // at size 20 from that corner.
            annot.setRectangle(new RectF(loc.x, loc.y, loc.x + 1, loc.y + 1));
            annot.setFontSize(20);  
            annot.setRotation(pageRotation);
            annot.resizeToText();

            RectF marea = annot.getRectangle();
            float w = marea.width();
            float h = marea.height();
     
            // center the text on the point, depending on page rotation
            switch (pageRotation){
                case 90:  
                	marea.left  -= w / 2.0f;
                	marea.right -= w / 2.0f;
                    marea.top   += h / 2.0f;
                    marea.bottom+= h / 2.0f;
                    break;
                case 180:
                    marea.left  += w / 2.0f;
                    marea.right += w / 2.0f;
                    marea.top   += h / 2.0f;
                    marea.bottom+= h / 2.0f;
                	break;
                case 270: 
                	marea.left  -= w / 2.0f;              
                	marea.right -= w / 2.0f;
                    marea.top   -= h / 2.0f;
                    marea.bottom-= h / 2.0f;
                    break;                    
                case 0:          
                	marea.left  -= w / 2.0f;
                	marea.right -= w / 2.0f;
                	marea.top   -= h / 2.0f;
                    marea.bottom-= h / 2.0f;
                	break;
            }           
            // Sized again after the shift, then added; any failure in these steps is printed and
            // the page is left without the label.
            annot.resizeToText();           
            pdfPage.addAnnotation(annot);
            this.invalidate();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    protected PointF convertScreenToPdf(PDFPage pdfPage, float topDist, float leftDist) {
  	  	// used when finding point on map from screen
  	  	float viewScale = 1 / getCurrentScale();
  	  	PointF screenPoint = new PointF(topDist * viewScale, leftDist * viewScale);
  	  	return pdfPage.convPoint(screenPoint.x, screenPoint.y);
    }


    public void addFBO(Georeference geo, String text, float lat, float lon){

        // The geo parameter, not the field, gives the bounds, and the label always goes on the
        // first page; there is no guard here for a missing document or page.
        PDFPage pdfPage = getDocument().getPage(0);  //hardcoded to first page

        int pageRotation = pdfPage.getPageRotation();

        // Span of the chart in degrees, made positive below so the corners may be given in either
        // order.
        float mh = (float)geo.top_left_lat - (float)geo.bottom_right_lat;
        float mw = (float)geo.top_left_lon - (float)geo.bottom_right_lon;

        if (mh < 0) mh = -mh;
        if (mw < 0) mw = -mw;

        // Offsets from the top left corner: latitude grows downward on the page and longitude
        // rightward, so the fractions py and px run from 0 at the top left to 1 at the bottom
        // right.
        float h = (float) geo.top_left_lat - lat;
        float w = lon - (float) geo.top_left_lon;

        float py = h / mh;
        float px = w / mw;

        float ph = pdfPage.getDisplayHeight();
        float pw = pdfPage.getDisplayWidth();

        // Worked example: top left 10, 20 and bottom right 8, 24 give mh 2 and mw 4; a point at 9,
        // 21 gives py 0.5 and px 0.25, and on a 400 by 600 page px becomes 100 and py 300.
        px = pw * px;
        py = ph * py;

        // The page position is passed through the screen conversion, so it is also divided by the
        // current zoom scale; at scale 2 the example point becomes (50, 150) before convPoint.
        PointF loc = convertScreenToPdf(pdfPage, px, py);

        TypeWriter annot  = AnnotationFactory.createTypeWriter(text);
        annot.setRectangle(new RectF(loc.x, loc.y, loc.x + 1, loc.y + 1));
        annot.setFontSize(20);
        annot.setRotation(pageRotation);
        annot.resizeToText();

        RectF marea = annot.getRectangle();
        w = marea.width();
        h = marea.height();

        // center the text on the point, depending on page rotation
        switch (pageRotation){
            case 90:
                marea.left  -= w / 2.0f;
                marea.right -= w / 2.0f;
                marea.top   += h / 2.0f;
                marea.bottom+= h / 2.0f;
                break;
            case 180:
                marea.left  += w / 2.0f;
                marea.right += w / 2.0f;
                marea.top   += h / 2.0f;
                marea.bottom+= h / 2.0f;
                break;
            case 270:
                marea.left  -= w / 2.0f;
                marea.right -= w / 2.0f;
                marea.top   -= h / 2.0f;
                marea.bottom-= h / 2.0f;
                break;
            case 0:
                marea.left  -= w / 2.0f;
                marea.right -= w / 2.0f;
                marea.top   -= h / 2.0f;
                marea.bottom-= h / 2.0f;
                break;
        }
        annot.resizeToText();
        // Only the add is guarded; exceptions in the steps above reach the caller.
        try {  pdfPage.addAnnotation(annot);  }
        catch (Exception e)
        { e.printStackTrace(); }
    }


    // nothing to do after a save
    @Override public void documentSaved(String file) {}

}
