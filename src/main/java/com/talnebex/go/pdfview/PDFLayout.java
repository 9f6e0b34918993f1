/*
 * Fragment that shows one airport chart PDF in the viewer, with a heads-up display strip under it,
 * and paints overlays on the page through onDraw: the aircraft position and breadcrumb trail on
 * the first page and, for airport diagrams, tappable FBO balloons. Callers set the airport before
 * the procedure, because setProcedure reads airport.fbos for APD charts. They also set the file
 * path before onCreateView loads it. Overlay positions come from the procedure's first
 * Georeference: latitude and longitude are mapped linearly between its top-left and bottom-right
 * corners, then one of four layouts is picked from page rotation plus chart orientation. The
 * viewer sits in a static field, so the drawing code reaches it through getQPDFView, while gesture
 * callbacks turn long presses into time stamps and taps on balloons into an FBO detail dialog.
 */
package com.talnebex.go.pdfview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.fbos.FBOData;
import com.talnebex.go.airports.fuelprices.FuelItem;
import com.talnebex.go.airports.fuelprices.FuelItem.FuelServ;
import com.talnebex.go.airports.fuelprices.FuelItem.FuelType;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.airports.structs.FBO;
import com.talnebex.go.airports.structs.Georeference;
import com.talnebex.go.airports.structs.Procedure;
import com.talnebex.go.breadcrumbs.model.BreadcrumbObject;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.hud.CTGestureDetector;
import com.talnebex.go.hud.HeadsUpDiplay;
import com.talnebex.go.routes.RouteManager;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.GetDate;
import com.qoppa.android.pdfProcess.PDFPage;
import com.qoppa.viewer.QPDFViewerView;
import com.qoppa.viewer.listeners.OnGestureListenerExt;
import com.qoppa.viewer.views.PDFPageView;
import com.qoppa.viewer.views.PageViewOverlay;

import java.io.File;
import java.util.ArrayList;

public class PDFLayout extends BaseFragment implements PageViewOverlay, OnGestureListenerExt
{
	private File file;
	/**
	 * Set by setProcedure only for APD charts whose airport has an FBO with positive latitude; it
	 * gates both the menu button and FBO drawing.
	 */
	protected boolean showFBOButton = false;
	/**
	 * Flipped by toggleFBO; FBOs are drawn only while this and showFBOButton are both true.
	 */
	protected boolean showFBO = false;
	
	/**
	 * Tap areas of the balloons painted in the last drawFBOs pass, in airport.fbos order, so
	 * onSingleTapConfirmed can map a hit back to its FBO by index; fboNames holds the matching
	 * names in the same order.
	 */
	ArrayList<Rect> fboTaps = new ArrayList<Rect>();
	ArrayList<String> fboNames = new ArrayList<String>();

	public void setAirport ( Airport airport )
	{
		this.airport = airport;
	}

	public void setTOAltMinimum ( boolean istoaltmin )
	{
		this.istoaltmin = istoaltmin;
	}

	public void setProcedure ( Procedure procedure )
	{
		// A null procedure leaves every field, the FBO state included, unchanged.
		if ( procedure == null )
			return;

		this.procedure = procedure;
		showFBOButton = false;

		// Needs airport set beforehand, since airport.fbos is read here for APD charts; e.g. FBO
		// latitudes 0 and 35.2 turn the button on at the second entry.
		if ( this.procedure.type.equals( "APD" ) )
		{
			for ( FBO fbo : airport.fbos )
				if ( fbo.latitude > 0 )
				{
					showFBOButton = true;
					break;
				}

		}

		if ( isCorrectMenu( PDFMenu.class ) )
			( (PDFMenu) getMenu() ).showFBOButton( showFBOButton );

		// Resets the overlay toggle and tap areas so balloons from the previous chart can't be
		// tapped on the new one.
		showFBO = false;
		fboTaps = new ArrayList<Rect>();
		fboNames = new ArrayList<String>();
	}
	private Airport airport;

	public File getFile()
	{
		return file;
	}
	
	public void setFilePath ( File file )
	{
		this.file = file;
		// Cached for onCreateView, which loads the document from this path.
		this.filepath = this.file.getAbsolutePath();
	}
	private String filepath;

	public void setType ( String type )
	{
		this.type = type;
	}

	public Airport getAirport ()
	{
		return airport;
	}

	public boolean isTOAltMinimum ()
	{
		return istoaltmin;
	}

	private boolean istoaltmin;
	
	public String getType ()
	{
		return type;
	}
	private String type;

	public static QPDFViewerView getQPDFView()
	{
		return pdfview;
	}
	/**
	 * Static, so the viewer of the most recently created fragment is the one every caller of
	 * getQPDFView sees.
	 */
	public static PDFViewer pdfview;
	private Matrix matrix;
	private Bitmap airplane;
	private Paint paint;

	private HeadsUpDiplay hud;
	private LinearLayout layoutHUD;

	public LinearLayout layoutHudAcc;
	private ImageView layoutHud_accImage;
	private TextView layout_accText;
	
	public Procedure procedure;
	
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	/**
	 * Filled by sortProcedures and searched by the swipe handlers to find the neighbouring chart.
	 */
	private ArrayList<Procedure> sorted_procs = new ArrayList<>();

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// Retaining the instance keeps airport, procedure and file across configuration changes
		// such as device rotation.
		setRetainInstance( true );
	}

	@Override
	public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		matrix = new Matrix();
		
		// Holds the HUD and accuracy strip; it is added to the screen only for georeferenced
		// charts, below the PDF.
		final View v = inflater.inflate( R.layout.item_pdf_hud, null );
		layoutHUD = (LinearLayout) v.findViewById( R.id.layoutHUD_pdf );
		
		hud = new HeadsUpDiplay( root, getCurrentRoute() );
		LayoutInflater li = root.getLayoutInflater();
		View hudView = li.inflate( R.layout.fragment__hud, null );
		layoutHUD.addView( hud.setupHud( hudView ) );

		// On phones the HUD bar is fixed at 45 dp tall.
		if ( !DeviceUtils.isTablet( root ) )
		{
			RelativeLayout.LayoutParams layoutHUDParams = (RelativeLayout.LayoutParams) layoutHUD.getLayoutParams();
			layoutHUDParams.height = Static.dp( 45f );
			layoutHUD.setLayoutParams( layoutHUDParams );
		}

		layoutHudAcc = (LinearLayout) v.findViewById( R.id.acc_hud_pdf );
		layoutHud_accImage = (ImageView) v.findViewById( R.id.hud_acc_image_pdf );
		layout_accText = (TextView) v.findViewById( R.id.optionName_acc_pdf );
		refreshHud();
		
		// One detector serves touches on both the HUD bar and the accuracy strip.
		gestureDetector = new GestureDetector( root, new CTGestureDetector( root, layoutHUD ) );
		gestureListener = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
				return gestureDetector.onTouchEvent( event );
			}
		};

		layoutHUD.setOnTouchListener( gestureListener );
		layoutHudAcc.setOnTouchListener( gestureListener );

		setOnClickListeners();

		pdfview = new PDFViewer( root );
        pdfview.setLayerType( View.LAYER_TYPE_SOFTWARE, null );
		pdfview.setActivity( getActivity() );
		// Registers this fragment so the viewer calls onDraw for each page view it paints.
		pdfview.setPageViewOverlay( this );

		// Add document listener
		pdfview.addDocumentListener( new PDFViewListener( pdfview, getType(), isTOAltMinimum(), airport ) );

		// The first georeference is handed to the viewer before the document loads.
		if ( procedure != null && procedure.georeference.size() > 0 )
			pdfview.geo = procedure.georeference.get( 0 );
        
		// Load the PDF
		pdfview.loadDocument( filepath );

		RelativeLayout.LayoutParams params =
			new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
											 RelativeLayout.LayoutParams.MATCH_PARENT );
		// Keeps the PDF above the HUD view v, which is only added to the container for
		// georeferenced charts.
		params.addRule( RelativeLayout.ABOVE, v.getId() );
		
		pdfview.setLayoutParams( params );
		pdfview.setOnGestureListener( this );
		
		RelativeLayout layout = new RelativeLayout( root );
		layout.setLayerType( View.LAYER_TYPE_SOFTWARE, null );
		layout.addView( pdfview );
		
		if ( procedure != null && procedure.georeference.size() > 0 )
			layout.addView( v );

		paint = new Paint( Paint.ANTI_ALIAS_FLAG );

		// 0 and 8 are View.VISIBLE and View.GONE, so geo buttons show only for georeferenced
		// charts; nothing is set unless the menu is a loaded PDFMenu.
		if ( isCorrectMenu( PDFMenu.class ) && isMenuLoaded() )
		{
			PDFMenu m = (PDFMenu) getMenu();
		
			if ( procedure != null && procedure.georeference.size() > 0 )
			{
				m.displayGeoButtons( 0 );
			}
			else
			{
				m.displayGeoButtons( 8 );
			}
		}
		
		return layout;
	}

	private void setOnClickListeners ()
    {
        // Tapping the accuracy text asks the HUD to show the current GPS accuracy.
        layout_accText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hud.displayAccuracy();
            }
        } );
    }

	@Override
	public void onDraw ( PDFPageView page, Canvas canvas )
	{
		// Untyped charts and type $afd in any letter case get no overlays, and they also skip the
		// HUD collapse or expand at the end.
		if ( type == null || type.equalsIgnoreCase("$afd") )
			return;

		// Position and breadcrumbs are drawn only on the first page; the aircraft bitmap is
		// decoded once, on the first such draw, before drawLocation uses it.
		if ( page.getPage().getPageIndex() == 0 )
		{
			if ( airplane == null )
				airplane = BitmapFactory.decodeResource( root.getResources(), R.drawable.plane_red_54 );

			// -91 and -181 lie outside valid latitude and longitude ranges and are treated as no
			// position, so neither the aircraft nor the trail is drawn.
			if ( GPSData.getLatitude() != -91 && GPSData.getLongitude() != -181 )
			{
				//DRAW LOCATION
				if ( Static.root.getter.getBoolean( Source.Pref.MAPOP_DISPLAY_SHIP, false ) )
					drawLocation( (float) GPSData.getLatitude(), (float) GPSData.getLongitude(), page, canvas );

				if ( Static.root.getter.getBoolean( Source.Pref.MAPOP_BREADCRUMBS_ENABLED, false ) )
					drawBreadCrumbs( page, canvas );
			}
		}

		// FBO balloons are not limited to page 0; each page draw rebuilds the tap list.
		if ( showFBOButton && showFBO )
			drawFBOs( page, canvas );

		// The HUD follows the HUD_IS_HIDDEN preference on every redraw, without animation.
		if ( root.getter.getBoolean( Source.Pref.HUD_IS_HIDDEN, false ) )
			hud.collapseNonAnimated();
		else hud.expandNonAnimted();
	}
	
	/**
	 * Draws the aircraft bitmap turned to its track, inside a red ring whose radius is the bitmap
	 * width. The y fraction is (top-left lat minus lat) over the lat span and the x fraction is
	 * (lon minus top-left lon) over the lon span; e.g. corners 41/-88 and 40/-87 with a fix at
	 * 40.25, -87.5 give y 0.75 and x 0.5, so on an 800 wide by 1000 tall page the unrotated point
	 * is (400, 750).
	 */
	public void drawLocation( float lat, float lon, PDFPageView page, Canvas canvas )
	{
		if ( procedure == null || procedure.georeference.size() <= 0 )
			return;

		Georeference geo = procedure.georeference.get( 0 );

		// Page rotation is read from page 0 of the shared viewer, not from the page being drawn.
		int rotate = getQPDFView().getPageView( 0 ).getPage().getPageRotation();
		
		double bear = GPSData.getBearing();
		
		float latdiff = (float) geo.top_left_lat - (float) geo.bottom_right_lat;
		float londiff = (float) geo.top_left_lon - (float) geo.bottom_right_lon;
		
		latdiff = latdiff < 0 ? -latdiff: latdiff;
		londiff = londiff < 0 ? -londiff: londiff;
		
		float toplat_curlat = (float) geo.top_left_lat - lat;
		float curlon_toplon = lon - (float) geo.top_left_lon; 
		
		float y_offset_percent = toplat_curlat / latdiff;
		float x_offset_percent = curlon_toplon / londiff;

		//bottom
		float ypos = y_offset_percent * page.getHeight();
		float xpos = x_offset_percent * page.getWidth();
		
		//right
		float ypos_right = x_offset_percent * page.getHeight();
		// For a quarter turn the axes swap: the x fraction drives the vertical position and one
		// minus the y fraction the horizontal one; in the example the point becomes (200, 500).
		float xpos_right = (1 - y_offset_percent) * page.getWidth();
		
		//top
		float ypos_top = (1 - y_offset_percent) * page.getHeight();
		float xpos_top = (1 - x_offset_percent) * page.getWidth();
		
		//left
		float ypos_left = (1 - x_offset_percent) * page.getHeight();
		float xpos_left = y_offset_percent * page.getWidth();
		
		// Each candidate is shifted by half the bitmap size so the bitmap, drawn from its top-left
		// corner, centres on the point; e.g. a 60-pixel-wide bitmap shifts left by 30.
		float xAdjust = (airplane.getWidth() * 0.5f);
		float yAdjust = (airplane.getHeight() * 0.5f);
		
		xpos -= xAdjust;
		ypos -= yAdjust;
		
		xpos_right -= xAdjust;
		ypos_right -= yAdjust;
		
		xpos_top -= xAdjust;
		ypos_top -= yAdjust;
		
		xpos_left -= xAdjust;
		ypos_left -= yAdjust;
		
		
		
		// Bearing is cut to whole degrees, with 0 mapped to 360, before it joins the rotation.
		if ( bear == 0 )
			bear = 360;
		
		bear = (int) bear;
		
		
		matrix.reset();
		// Rotation is about the bitmap centre and sums track, chart orientation and page rotation;
		// e.g. track 45, orientation 90 and page rotation 0 turn it 135 degrees. postTranslate
		// below then moves it into place, so the rotate must come first.
		matrix.setRotate( (int) bear + (int) geo.orientation + rotate, airplane.getWidth() / 2, airplane.getHeight() / 2 );
		
		paint.setColor( 0xFFF00000 );
		paint.setStyle( Paint.Style.STROKE );
		paint.setStrokeWidth( 3f );
		
		// Only sums that reduce to exactly 90, 180 or 270 pick a rotated layout; every other
		// value, 0 included, uses the unrotated one. E.g. page rotation 270 plus orientation 180
		// gives 450 % 360 = 90.
		switch ( ( rotate + (int) geo.orientation ) % 360 )
		{
		case 90:
			matrix.postTranslate( xpos_right, ypos_right );
			canvas.drawCircle( xpos_right + airplane.getWidth() / 2, ypos_right + airplane.getHeight() / 2, airplane.getWidth(), paint );
			break;
		case 180:
			matrix.postTranslate( xpos_top, ypos_top );
			canvas.drawCircle( xpos_top + airplane.getWidth() / 2, ypos_top + airplane.getHeight() / 2, airplane.getWidth(), paint );
			break;
		case 270:
			matrix.postTranslate( xpos_left, ypos_left );
			canvas.drawCircle( xpos_left + airplane.getWidth() / 2, ypos_left + airplane.getHeight() / 2, airplane.getWidth(), paint );
			break;
		default:
			matrix.postTranslate( xpos, ypos );
			canvas.drawCircle( xpos + airplane.getWidth() / 2, ypos + airplane.getHeight() / 2, airplane.getWidth(), paint );
			break;
		}
		

		
		canvas.drawBitmap( airplane, matrix, new Paint() );
	}
	
	public void locationChanged ()
	{
		// May be called from any thread; the redraw and HUD update are posted to the UI thread.
		root.runOnUiThread( new Runnable ()
		{
			
			@Override
			public void run ()
			{
				if ( pdfview != null )
					pdfview.invalidate();
				
				refreshHud();
			}
		} );
	}
	
	public void rotatePDFView ()
	{
		if ( pdfview == null || pdfview.getDocument() == null ) return;

		pdfview.getCurrentPageNumber();
		
		for ( int i = 0; i < pdfview.getDocument().getPageCount(); i++ )
		{

			PDFPage page = pdfview.getPageView( i ).getPage();
			
			int rotation = page.getPageRotation();
			
			// Steps each page a quarter turn clockwise, wrapping 270 back to 0; e.g. 90 becomes
			// 180.
			if ( rotation == 270 )
				rotation = 0;
			else rotation += 90;
			
			page.setPageRotation( rotation );
			
			// The fit-to-width scale of the newly rotated page becomes the minimum zoom and allows
			// up to 1000 times that; it is applied per page, so the last page's value is the one
			// left on the viewer.
			float scale = calculateFitToWidthScale( page );
			
			pdfview.setScale( scale );
	        pdfview.setMaximumScale( scale * 1000 );
	        pdfview.setMinimumScale( scale );
			pdfview.redrawContent();
		}
		
		// The menu's rotate button is updated once, after every page has turned.
		if ( isCorrectMenu( PDFMenu.class ) )
			( (PDFMenu) getMenu() ).rotateButton();
	}
	
	/**
	 * View width over the page's display width; e.g. a 1200-pixel view and a 600-unit page give 2.
	 * A zero result falls back to 1 so the zoom limits derived from it are not zero.
	 */
	private float calculateFitToWidthScale( PDFPage page ) 
	{
	    float scale = getQPDFView().getWidth() / page.getDisplayWidth();
	    if ( scale == 0)
	        scale = 1;
	    return scale;
	}
	
	/**
	 * Joins the recorded breadcrumbs that fall inside the chart's georeferenced region with red
	 * 5-pixel lines, using the same position mapping and rotation cases as drawLocation. Null
	 * points and points outside the region are skipped, so the line runs straight between the
	 * in-region points around them.
	 */
	private void drawBreadCrumbs( PDFPageView p, Canvas canvas )
	{
		if ( procedure == null || procedure.georeference.size() == 0 )
			return;

		Georeference geo = procedure.georeference.get( 0 );
		
		ArrayList<BreadcrumbObject> breadCrumbs = GPSData.getBreadcrumbs();
		
		if ( breadCrumbs == null )
			return;
		
		int rotate = getQPDFView().getPageView( 0 ).getPage().getPageRotation();

		float latdiff = (float) geo.top_left_lat - (float) geo.bottom_right_lat;
		float londiff = (float) geo.top_left_lon - (float) geo.bottom_right_lon;
		
		latdiff = latdiff < 0 ? -latdiff: latdiff;
		londiff = londiff < 0 ? -londiff: londiff;
		
		float pheight = p.getHeight();
		float pwidth = p.getWidth();
		
		float lastX = -1;
		float lastY = -1;
		
		int nBreadCrumbs = breadCrumbs.size();
		
		for ( int i = 0; i < nBreadCrumbs; i++ )
		{
			BreadcrumbObject bcrumb = breadCrumbs.get( i );

			if ( bcrumb == null )
				continue;

			// Index 1 of getLatlongs is read as latitude and index 0 as longitude.
			float lat = bcrumb.getLatlongs()[1].floatValue();
			float lon = bcrumb.getLatlongs()[0].floatValue();
			
			//where is this airplane
			boolean isInRegion = geo.coordinateInRegion( lat, lon );
			
			if ( !isInRegion ) continue;
			
			float toplat_curlat = (float) geo.top_left_lat - lat;
			float curlon_toplon = lon - (float) geo.top_left_lon; 
			
			float y_offset_percent = toplat_curlat / latdiff;
			float x_offset_percent = curlon_toplon / londiff;
			
			//YPOS CHANGES BASED ON ORIENTATION
			float ypos = y_offset_percent * pheight;
			float xpos = x_offset_percent * pwidth;
			
			//NOT ROTATED
			float curY0_br0 = ( y_offset_percent ) * pheight;
			float curX0_br0 = x_offset_percent * pwidth;

			//FLIPPED
			float curY180_br180 = ( 1 - y_offset_percent ) * pheight;
			float curX180_br180 = ( 1 - x_offset_percent ) * pwidth;
			
			//RIGHT
			float curY90_br90 = x_offset_percent * pheight;
			float curX90_br90 = ( 1 - y_offset_percent ) * pwidth;
			
			//LEFT
			float curY270_br270 = ( 1 - x_offset_percent ) * pheight;
			float curX270_br270 = y_offset_percent * pwidth;
			
			float ready_X = xpos;
			float ready_Y = ypos; 

			switch ( ( rotate + (int) geo.orientation ) % 360 )
			{
				case 90:
					ready_Y = curY90_br90;
					ready_X = curX90_br90;
					break;
				case 180:
					ready_X = curX180_br180;
					ready_Y = curY180_br180;
					break;
				case 270:
					ready_Y = curY270_br270;
					ready_X = curX270_br270;
					break;
				default:
					ready_Y = curY0_br0;
					ready_X = curX0_br0;
					break;
			}
			
			// -1 marks no previous point; the first point in the region draws a zero-length line
			// onto itself and starts the trail.
			if ( lastX == -1 )
			{
				lastX = ready_X;
				lastY = ready_Y;
			}
			
			paint.setStrokeWidth( 5f );
			paint.setColor( 0xFFF00000 );
			
			canvas.drawLine( ready_X, ready_Y, lastX, lastY, paint );
			
			lastX = ready_X;
			lastY = ready_Y;
		}
	}

	/**
	 * Only acts when the menu is a PDFMenu. The menu gets the edit mode from before the toggle,
	 * and the HUD bar is hidden while the viewer is in edit mode.
	 */
	public void toggleEditMode ()
	{
		if ( isCorrectMenu( PDFMenu.class ) )
		{
			( (PDFMenu) getMenu() ).toggleEditMode( pdfview.getEditMode() );
			
			pdfview.toggleEditMode();
			
			if ( layoutHUD != null )
			{
				if ( pdfview.getEditMode() )
					layoutHUD.setVisibility( View.GONE );
				else layoutHUD.setVisibility( View.VISIBLE );
			}
		}
	}

	public void toggleLockMode ()
	{
		if ( isCorrectMenu( PDFMenu.class ) )
		{
			( (PDFMenu) getMenu() ).toggleLockMode( !pdfview.getLockMode() );
			pdfview.toggleLockMode();
		}
	}
	
	private void refreshHud()
	{
		// Guards calls that arrive before onCreateView has built the HUD.
		if ( layoutHUD == null )
		{
			return;
		}
		
		hud.refreshHud();

		// Accuracy 0 shows the red GPS icon, under 600 the on-target icon, and 600 or more the
		// caution icon; e.g. 15 is on target and 600 is caution.
		if ( GPSData.getAccuracy() == 0 )
			layoutHud_accImage.setImageResource( R.drawable.gps_red );
		else if ( GPSData.getAccuracy() < 600 )
			layoutHud_accImage.setImageResource( R.drawable.on_target );
		else layoutHud_accImage.setImageResource( R.drawable.icon_caution );
	}
	
	public String getProcedureName ()
	{	
		// Returns an empty string when no procedure has been set.
		if ( procedure != null )
			return procedure.name;
		
		return "";
	}

	/*
		GESTURE LISTENER METHODS
	 */

	@Override
	public boolean onDown( MotionEvent e )
	{
		return true;
	}

	@Override
	public void onShowPress( MotionEvent e )
	{

	}

	@Override
	public boolean onSingleTapUp( MotionEvent e )
	{
		return true;
	}

	@Override
	public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
	{
		return true;
	}

	@Override
	public void onLongPress( MotionEvent e )
	{
		// The viewer is invalidated even when no stamp follows. The stamp is Zulu or local time
		// per the menu's zuluTime flag and is placed at the press point.
		pdfview.invalidate();
		
		if ( isCorrectMenu( PDFMenu.class ) == false )
			return;
		
		boolean isZulu = ( (PDFMenu) getMenu() ).zuluTime;
		
		String time = null;
		
		if ( isZulu )
			time = GetDate.getZuluTimeStamp() + " Z";
		else time = GetDate.getLocalTimeStamp() + " L";
		
		pdfview.addTimeStamp( time, e.getX(), e.getY() );
	}

	@Override
	public boolean onSingleTapConfirmed( MotionEvent e )
	{
		// storeCounter is the index into fboTaps, which lines up with airport.fbos because
		// drawFBOs adds one rect per FBO in list order. A hit opens that FBO's dialog and returns
		// false; a miss returns true.
		int storeCounter = 0;

		for ( Rect tap : fboTaps )
		{
			if ( tap.contains( (int) e.getX(), (int) e.getY() ) )
			{
				System.out.println("tapped a store");
				openFBO( airport.fbos.get( storeCounter ) );
				
				return false;
			}
			
			storeCounter++;
		}

		return true;
	}

	@Override
	public boolean onDoubleTap( MotionEvent e )
	{
		return true;
	}

	@Override
	public boolean onDoubleTapEvent( MotionEvent e )
	{
		return true;
	}

	@Override
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
	{
		return false;
	}

	private Route getCurrentRoute () 
	{
		return RouteManager.getInstance().getCurrentRoute();
	}

	private void drawFBOs( PDFPageView p, Canvas canvas )
	{
		// Tap areas are rebuilt on every draw so they match the balloons just painted.
		fboTaps = new ArrayList<Rect>();
		fboNames = new ArrayList<String>();
		
		for ( FBO store : airport.fbos )
			drawFBO( store.name, store.latitude, store.longitude, p, canvas );
	}
	
	/**
	 * Paints one FBO as a nine-patch balloon with its capitalised name centred on its mapped point
	 * and records the balloon bounds as its tap area; with no georeference nothing is drawn or
	 * recorded. The math here is in double and the switch has no default, so any other rotation
	 * sum keeps the unrotated position.
	 */
	private void drawFBO( String storeName, double lat, double lon, PDFPageView p, Canvas canvas )
	{
		if ( procedure == null || procedure.georeference.size() <= 0 )
			return;

		Georeference geo = procedure.georeference.get( 0 );

		int rotate = getQPDFView().getPageView( 0 ).getPage().getPageRotation();
		
		float latdiff = (float) geo.top_left_lat - (float) geo.bottom_right_lat;
		float londiff = (float) geo.top_left_lon - (float) geo.bottom_right_lon;
		
		latdiff = latdiff < 0 ? -latdiff: latdiff;
		londiff = londiff < 0 ? -londiff: londiff;

		double y_offset_percent = ( geo.top_left_lat - lat ) / latdiff;
		double x_offset_percent = ( lon - geo.top_left_lon ) / londiff;

		//bottom
		double ypos = y_offset_percent * p.getHeight();
		double xpos = x_offset_percent * p.getWidth();

		//right
		double ypos_right = x_offset_percent * p.getHeight();
		double xpos_right = ( 1 - y_offset_percent ) * p.getWidth();

		//top
		double ypos_top = ( 1 - y_offset_percent ) * p.getHeight();
		double xpos_top = ( 1 - x_offset_percent ) * p.getWidth();

		//left
		double ypos_left = ( 1 - x_offset_percent ) * p.getHeight();
		double xpos_left = y_offset_percent * p.getWidth();

		switch ( ( rotate + (int) geo.orientation ) % 360 )
		{
			case 90:
				xpos = xpos_right;
				ypos = ypos_right;
				break;
			case 180:
				xpos = xpos_top;
				ypos = ypos_top;
				break;
			case 270:
				xpos = xpos_left;
				ypos = ypos_left;
				break;
		}

		String text = capitalizeWords( storeName );
		
		Paint.FontMetrics fm = new Paint.FontMetrics();
        Paint paint = new Paint();
        
        paint.setTextSize( 35 );
        
        if ( pdfview.getCurrentScale() > 2.0f ) 
        {
        	paint.setTextSize( 35 );
		}
        
        // fm.top is negative, so the top computed below sits above the mapped point; e.g. ypos 500
        // and fm.top -37 give top 463.
        paint.getFontMetrics( fm );

        // Adjust the width starting position, so we're centred
        int left = (int) ( xpos - paint.measureText( text ) / 2 );
        
        // Move the text up by the font's top metric
        int top = (int) ( ypos + fm.top );

        NinePatchDrawable npd = null;

        // Names starting with ATLANTIC get white text on the non-partner balloon; all others get
        // black text on the partner balloon.
        if ( storeName.startsWith("ATLANTIC") )
        {
            paint.setColor(0xFFFFFFFF);
            npd = (NinePatchDrawable) root.getResources().getDrawable( R.drawable.fbo_nonpartner_balloon );
        }
        else
        {
            paint.setColor(0xFF000000);
            npd = (NinePatchDrawable) root.getResources().getDrawable( R.drawable.fbo_partner_balloon );
        }
        
        if ( npd != null )
        	npd.setAlpha( 255 );

        // Padding in pixels: 10 on each side, 50 above top and 30 below the font bottom, with the
        // baseline lifted 3 above top. In the example, top 463 gives a balloon from 413 down to
        // 463 + fm.bottom + 30, with the baseline at 460.
        int spacer_horizontal 		= 10,
        	spacer_vertical 		= 50,
        	spacer_bottom 			= 30,
        	font_vertical_offset 	= 3;
        
        Rect boundsRect = new Rect( left - spacer_horizontal, 
        							top - spacer_vertical, 
									(int) ( paint.measureText( text ) + left ) + spacer_horizontal, 
									(int) ( top + fm.bottom ) + spacer_bottom );
        
        npd.setBounds( boundsRect );

        npd.draw( canvas );

        top -= font_vertical_offset;
		canvas.drawText( text, left, top, paint );
		
		// The rect is stored in the same canvas coordinates the balloon was drawn with.
		fboTaps.add( boundsRect );
		fboNames.add( storeName );
	}
	
	/**
	 * Splits on single spaces, upper-cases each word's first letter and lower-cases the rest;
	 * empty pieces from repeated spaces are dropped, e.g. "JET  center" becomes "Jet Center".
	 */
	private String capitalizeWords ( String string )
	{
	    StringBuilder sb = new StringBuilder();
	    
	    for ( String word : string.split(" ") ) 
	    {
	        if ( word.length() >= 1 )
	        {
		        sb.append( Character.toUpperCase( word.charAt( 0 ) ) );
		        
		        if ( word.length() > 1 )
		        	sb.append( word.substring( 1 ).toLowerCase() );
		        
		        sb.append( " " );
	        }
	    }
	    
	    return sb.toString().trim();
	}
	
	/**
	 * Builds and shows a dialog with the FBO's name, logo, fuel prices and contact lines.
	 */
	private void openFBO( FBO store )
	{
		LayoutInflater inflater = root.getLayoutInflater();
		View v = inflater.inflate( R.layout.dlg_fbo_apd, null );
		
		TextView fboName = (TextView) v.findViewById( R.id.fboNameTextView );
		ImageView fboLogo = (ImageView) v.findViewById( R.id.apdFboImageView );
		ListView fboListView = (ListView) v.findViewById( R.id.fboListView );
		
		fboName.setText( store.name );
		
		if ( store.logo_name != null )
		{
			// The logo path is held in a local variable, so getFile() still returns the chart file
			// after a dialog has been opened.
			File file = new File( Source.Dirs.Rebirth.fltdeckguide + "/FBO/" + store.logo_name );
			
			// A missing logo file leaves the image view as inflated; a file that fails to decode
			// hides it.
			if ( file.exists() )
			{	
				Bitmap logoBitmap = BitmapFactory.decodeFile( file.getAbsolutePath() );
				
				fboLogo.setScaleType( ImageView.ScaleType.FIT_CENTER );
				
				if ( logoBitmap != null )
					fboLogo.setImageBitmap( logoBitmap );
				else fboLogo.setVisibility( View.INVISIBLE );
			}
		}
		
		ArrayAdapter< String > adapter = new ArrayAdapter<>( root, 
																  R.layout.item_default_listview_cell, 
																  getFBOItemsForListView( store ) );
		
		fboListView.setAdapter( adapter );
		
		CommonDialogBuilder builder = new CommonDialogBuilder( root );
		
		builder.setView( v );
		
		builder.setNegativeButton( "Close", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick( DialogInterface dialog, int which )
			{
				dialog.dismiss();
			}
		} );
		
		AlertDialog alert = builder.create();

		alert.setCanceledOnTouchOutside( true );

		// The dialog is not shown while the activity is finishing; its window is then sized to 350
		// by 450 dp and shifted horizontally by Static.getXOffset().
		if ( !root.isFinishing() )
			alert.show();

		alert.getWindow().setLayout( dp( 350f ), dp( 450f ) );
		
		WindowManager.LayoutParams params = alert.getWindow().getAttributes(); 
		
		params.x += Static.getXOffset();
		
		alert.getWindow().setAttributes( params );
	}
	
	/**
	 * Lists fuel prices, then blurb, phone and frequency. The FBO is found in FBOData by the key
	 * airport id|FBO name in getList0, and the entries at that index in both lists are joined with
	 * | to build a FuelItem.
	 */
	private ArrayList< String > getFBOItemsForListView( FBO store )
	{
		ArrayList< String > items = new ArrayList<>();
		
		FuelItem item = null;
		
		FBOData fboData = FBOData.getInstance( true );
		
		int index = fboData.getList0().indexOf( airport.id + "|" + store.name );
		
		// If the lookup fails with IndexOutOfBoundsException, item stays null and only the blurb,
		// phone and frequency lines are listed.
		try 
		{
			item = new FuelItem( fboData.getList0().get( index ) + "|" + 
								 fboData.getList1().get( index ) );
		}
		catch ( IndexOutOfBoundsException e )
		{
			e.printStackTrace();
		}
		
		if ( item != null )
		{
			// A price of "-1" means no price for that service and fuel, so its line is left out;
			// full-service lines come before self-service ones.
			if ( !item.getPrice( FuelServ.FULL, FuelType.JET ).equals( "-1" ) )
				items.add( "Full - Jet:  " + item.getPrice( FuelServ.FULL, FuelType.JET ) );
			
			if ( !item.getPrice( FuelServ.FULL, FuelType.$100LL ).equals( "-1" ) )
				items.add( "Full - 100LL:  " + item.getPrice( FuelServ.FULL, FuelType.$100LL ) );
			
			if ( !item.getPrice( FuelServ.FULL, FuelType.$8087 ).equals( "-1" ) )
				items.add( "Full - 8087:  " + item.getPrice( FuelServ.FULL, FuelType.$8087 ) );
			
			if ( !item.getPrice( FuelServ.FULL, FuelType.MOGAS ).equals( "-1" ) )
				items.add( "Full - MOGAS:  " + item.getPrice( FuelServ.FULL, FuelType.MOGAS ) );

			if ( !item.getPrice( FuelServ.SELF, FuelType.JET ).equals( "-1" ) )
				items.add( "Self - Jet:  " + item.getPrice( FuelServ.SELF, FuelType.JET ) );
			
			if ( !item.getPrice( FuelServ.SELF, FuelType.$100LL ).equals( "-1" ) )
				items.add( "Self - 100LL:  " + item.getPrice( FuelServ.SELF, FuelType.$100LL ) );
			
			if ( !item.getPrice( FuelServ.SELF, FuelType.$8087 ).equals( "-1" ) )
				items.add( "Self - 8087:  " + item.getPrice ( FuelServ.SELF, FuelType.$8087 ) );
			
			if ( !item.getPrice( FuelServ.SELF, FuelType.MOGAS ).equals( "-1" ) )
				items.add( "Self - MOGAS:  " + item.getPrice( FuelServ.SELF, FuelType.MOGAS ) );
		}

		// The blurb is wrapped in a font tag and parsed as HTML, and only the resulting plain text
		// is kept for the list cell.
		items.add( String.valueOf( Html.fromHtml( "<font color='#000000' face='Helvetica' size='3'>" + store.blurb ) ) );
		items.add( "Phone:  " + store.phone );
		items.add( "Frequency:  " + String.valueOf( store.frequency ) );
		
		return items;
	}
	
	/**
	 * Clears the tap areas as well as flipping the flag, so hidden balloons can't be tapped;
	 * invalidating the viewer makes onDraw repaint or drop them.
	 */
	protected void toggleFBO()
	{
		showFBO = !showFBO;
		
		fboTaps = new ArrayList<Rect>();
		fboNames = new ArrayList<String>();
		
		if ( pdfview != null )
			pdfview.invalidate();
	}

	/**
	 * Orders the airport's procedures for swiping: charts of types APD, MIN, LAH and HOT first,
	 * then IAP, then STAR, then DP, DPO and ODP; other types are left out. Results are appended to
	 * sorted_procs, which is not cleared here.
	 */
	private void sortProcedures ()
	{
		ArrayList< Procedure > apd_procs = new ArrayList<>(),
							   star_procs = new ArrayList<>(),
							   iap_procs = new ArrayList<>(),
							   dp_procs = new ArrayList<>();

		if ( airport.procedures == null ) return;

		for ( Procedure proc : airport.procedures )
		{
			switch ( proc.type )
			{
				case "APD":
					apd_procs.add( 0, proc );
					apd_procs.add( proc );
					break;
				case "IAP":
					iap_procs.add( proc );
					break;
				case "MIN":
				case "LAH":
				case "HOT":
					apd_procs.add( proc );
					break;
				case "DP":
				case "DPO":
				case "ODP":
					dp_procs.add( proc );
					break;
				case "STAR":
					star_procs.add( proc );
					break;
			}
		}

		sorted_procs.addAll( apd_procs );
		sorted_procs.addAll( iap_procs );
		sorted_procs.addAll( star_procs );
		sorted_procs.addAll( dp_procs );
	}

	/**
	 * Loads the procedure before the current one in sorted_procs; nothing happens at the first
	 * entry or when that chart's file doesn't exist. setProcedure runs before the document loads
	 * so the FBO state and menu button match the new chart.
	 */
	private void onSwipeRight ()
	{
		if ( sorted_procs == null ) return;

		int selected_index = sorted_procs.indexOf( procedure );

		if ( selected_index == 0 ) return;

		Procedure loaded_proc = sorted_procs.get( selected_index - 1 );

		if ( !loaded_proc.file().exists() ) return;

		setProcedure( loaded_proc );
		setFilePath( loaded_proc.file() );

		pdfview.loadDocument( loaded_proc.filePath() );
	}

	/**
	 * Moves to the next procedure the same way, stopping at the last entry.
	 */
	private void onSwipeLeft ()
	{
		if ( sorted_procs == null ) return;

		int selected_index = sorted_procs.indexOf( procedure );

		if ( selected_index == ( sorted_procs.size() - 1 ) ) return;

		Procedure loaded_proc = sorted_procs.get( selected_index + 1 );

		if ( !loaded_proc.file().exists() ) return;

		setProcedure( loaded_proc );
		setFilePath( loaded_proc.file() );

		pdfview.loadDocument( loaded_proc.filePath() );
	}

	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;
}
