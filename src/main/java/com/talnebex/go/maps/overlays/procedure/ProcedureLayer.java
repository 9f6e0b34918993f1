package com.talnebex.go.maps.overlays.procedure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.CompositeSymbol;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.structs.Georeference;
import com.talnebex.go.airports.structs.Procedure;
import com.talnebex.go.util.PDFUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Draws a georeferenced plate PDF as a single picture marker. It is rescaled to the on-screen size
 * of its area each time it is redrawn.
 */
public class ProcedureLayer {

  /**
   * Pixel limits for the on-screen plate. Below MIN_SIZE on either side nothing is drawn. Above
   * MAX_SIZE a white cover replaces the scaled bitmap.
   */
  private static final int MAX_SIZE = 2000;
  private static final int MIN_SIZE = 100;

  private SpatialReference mercator = SpatialReferences.getWebMercator();
  private SpatialReference wgs84 = SpatialReferences.getWgs84();

  private GraphicsOverlay layer;
  private MapView mapView;

  private Envelope area;
  private float opacity = 1, pdfWidth = 0, pdfHeight = 0;
  private Bitmap pdfBitmap;
  private ArrayList<Bitmap> images;
  private int drawGeneration = 0;

  public ProcedureLayer(MapView mapView) {
    this.mapView = mapView;
    layer = createLayer();
  }

  /** clears the pdf graphics from the layer.*/
  public void deleteLayer() { // clear any elements
    layer.getGraphics().clear();
  }

  /** creates a graphic overlay for the pdf */
  private GraphicsOverlay createLayer () {
    GraphicsOverlay l = new GraphicsOverlay(GraphicsOverlay.RenderingMode.STATIC);
    l.setVisible(true);
    return l;
  }

  public GraphicsOverlay getLayer () {
    return layer;
  }

  public void setVisible (boolean visible) {
    layer.setVisible(visible);
  }

  /** redraws the pdf for the current zoom level */
  public void zoomImage() { // adjust the image
    if (null == area) { return; } // no image loaded
    try { addImageToLayer(); }
    catch (Exception e) { e.printStackTrace(); }
  }

  /** returns the size of an area in pixels */
  private float[] calculateSizeOfArea() {
    // Returning {0, 0} makes addImageToLayer skip drawing.
    if (null == area || null == layer) { return new float[] {0, 0}; } // error, can't continue

    Point p1 = new Point(area.getXMin(), area.getYMax(), mercator); // top left
    Point p2 = new Point(area.getXMax(), area.getYMin(), mercator); // bottom right
    Point p3 = area.getCenter(); // center point

    android.graphics.Point pIn1 = mapView.locationToScreen(p1); // convert points to pixels
    android.graphics.Point pIn2 = mapView.locationToScreen(p2);
    android.graphics.Point c1 = mapView.locationToScreen(p3);

    // A corner that can't be converted to screen pixels gives a size of 0, which addImageToLayer
    // treats as too small.
    if (null == pIn1 || null == pIn2) { return new float[] {0, 0}; } // points not on current viewport, cant continue

    // Absolute differences make the corner order irrelevant. Corners at (100,50) and (700,950)
    // give 600 by 900.
    float width = Math.abs(pIn1.x - pIn2.x); // calculate width and height
    float height = Math.abs(pIn1.y - pIn2.y);
    return new float [] {width, height};
  }

  /**
   * called when the pdf is moved or resized. also called
   * when the layer is zoomed in or out.
   * scales the pdf to its on-screen size and adds it to the layer as a
   * single picture marker centered on the area.
   */
  private void addImageToLayer () {
    if (null == area || null == layer) { return; } // no pdf or layer

    // Old graphics are cleared first. If a size check then returns early, the layer is left empty.
    layer.getGraphics().clear();
    final int generation = ++drawGeneration;

    float[] size = calculateSizeOfArea(); // calculate size of the pdf in pixels
    pdfWidth=size[0]; pdfHeight=size[1]; // set the image size class vars
    // A 600 by 90 pixel area fails this check because one side is under 100.
    if (pdfWidth < MIN_SIZE || pdfHeight < MIN_SIZE) { return; } // plate is too small to show

    if (pdfWidth > MAX_SIZE || pdfHeight > MAX_SIZE) { // too big to draw as an image
      drawBackground();
    }
    else if (0 != pdfWidth && 0 != pdfHeight) {

      final ListenableFuture<PictureMarkerSymbol> s;
      Bitmap pic = null;
      try {
        // The plate is scaled to its exact screen size, then drawn over white so transparent parts
        // show white. A null pdfBitmap throws here, and a 100 by 100 error square is used instead.
        Bitmap tmp = Bitmap.createScaledBitmap(pdfBitmap, (int)pdfWidth, (int)pdfHeight, false);
        pic = Bitmap.createBitmap(tmp.getWidth(), tmp.getHeight(), tmp.getConfig());
        Canvas temp = new Canvas(pic);
        temp.drawColor(Color.WHITE);
        temp.drawBitmap(tmp, 0, 0, null);
      }
      catch (NullPointerException e) {
         pic = makeErrorSquare(100, 100);
      }

      // The symbol is built asynchronously, so the graphic is added only when it completes.
      s=PictureMarkerSymbol.createAsync(new BitmapDrawable(Static.root.getResources(), pic));
      s.addDoneListener(new Runnable() {
        @Override
        public void run() {
          try {
            PictureMarkerSymbol mk = s.get();
            // removePDF may clear area, or a newer redraw may start, while the symbol is being
            // built. In that case nothing is added.
            if (null == area || generation != drawGeneration) { return; }
            Graphic g = new Graphic(area.getCenter(), mk);
            g.setVisible(true);
            layer.getGraphics().add(g);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      });

    }
  }

  /**
   * draws a white square on the map to cover the pdf when the user
   * zooms in past the max size.
   */
  private void drawBackground() {
    ArrayList<Symbol> symbols = new ArrayList<Symbol>();
    SimpleFillSymbol white = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, Color.WHITE, null);
    TextSymbol text = new TextSymbol(16,
        "If you can read this you're zoomed in too far",
        Color.BLACK,
        TextSymbol.HorizontalAlignment.CENTER,
        TextSymbol.VerticalAlignment.TOP);
    symbols.add(white);
    symbols.add(text);
    Graphic gr = new Graphic(area, new CompositeSymbol(symbols));
    // Inserted at index 0. The list was just cleared, so it is the only graphic.
    layer.getGraphics().add(0,gr);
  }

  public float getOpacity() { return opacity; }

  public void setOpacity(float opacity) {
    this.opacity=opacity;
    // Opacity applies to the whole overlay.
    layer.setOpacity(opacity);
  }

  public void setProcedure (Procedure procedure, File file) {
    // Without georeference data nothing changes, and the saved preferences are left as they were.
    if (procedure.georeference.size() == 0) { return; }

    // Only the first georeference is used.
    Georeference georef = procedure.georeference.get(0);
    Point p1,p2;
    p1 = new Point(georef.top_left_lon, georef.top_left_lat, wgs84);
    p2 = new Point(georef.bottom_right_lon, georef.bottom_right_lat, wgs84);

    // Saved as "topLeftLon,topLeftLat,bottomRightLon,bottomRightLat".
    String coordinates = georef.top_left_lon + "," + georef.top_left_lat + "," + georef.bottom_right_lon + "," + georef.bottom_right_lat;

    Static.root.setter.putString(Source.Pref.PREVIOUS_PRO_FILE, file.getAbsolutePath());
    Static.root.setter.putString(Source.Pref.PREVIOUS_PROCEDURE, coordinates);
    Static.root.setter.commit();

    setPDF(p1, p2, file.getPath(), georef.orientation);
  }

  /**
   * adds a downloaded pdf to the map layer. figures out how to display it
   * at different zoom levels.
   */
  public void setPDF (Point p1, Point p2, String path, double degressCCW) {
    layer.getGraphics().clear(); // clear any elements

    // The corners are projected to Web Mercator so the envelope matches the mercator points used
    // when sizing.
    p1 = (Point)GeometryEngine.project(p1, mercator);// top left
    p2 = (Point)GeometryEngine.project(p2, mercator); // bottom right
    area = new Envelope(p1.getX(), p1.getY(), p2.getX(), p2.getY(), mercator);

    // add the new pdf area to the layer
    if (degressCCW == 4) { degressCCW = 0; }
    // An orientation of 4 was set to 0 above. The cast happens before negation, so 90.5 becomes
    // -90.
    pdfBitmap = PDFUtil.pdfToBitmap(path, (int)degressCCW*-1, 140);
    addImageToLayer();
  }

  /** removes the pdf from the map layer*/
  public void removePDF() {
    layer.getGraphics().clear();
    // With area null, zoomImage and addImageToLayer do nothing until the next setPDF.
    area=null;
  }

  /** breaks a large bitmap (pdf) into smaller chunks */
  private static ArrayList<Bitmap> chopImage(Bitmap image) {
    // A null image gives an empty list. Tiles form a 4 by 4 grid using integer division, so a 1003
    // pixel wide image gives 250 pixel tiles and its last 3 columns are dropped.
    ArrayList<Bitmap> tiles = new ArrayList<Bitmap>();
    if (null == image) { return tiles; }

    int width = image.getWidth();
    int height = image.getHeight();
    int tileWidth = width/4;
    int tileHeight = height/4;
    int x = 0;
    int y = 0;

    for (int rows = 0; rows < 4; rows++) {
      x = 0;
      for (int cols = 0; cols < 4; cols++) {
        Bitmap tile = Bitmap.createBitmap(image, x, y, tileWidth, tileHeight);
        tiles.add(tile);
        x+=tileWidth;
      }
      y+=tileHeight;
    }
    return tiles;
  }

  /**
   * creates a blank bitmap that is shown in place of the pdf image
   * when the pdf can't be scaled. returns null if memory runs out.
   */
  private Bitmap makeErrorSquare(double width, double height) {
    // Sizes below 1 are raised to 1 because Bitmap.createBitmap rejects zero or negative sizes.
    if (width < 1) { width = 1; }
    if (height < 1) { height = 1; }
    Bitmap.Config conf = Bitmap.Config.ARGB_8888;
    try { return Bitmap.createBitmap((int)width, (int)height, conf); } // this creates a MUTABLE bitmap
    catch(OutOfMemoryError e) { return null; }
  }

}
