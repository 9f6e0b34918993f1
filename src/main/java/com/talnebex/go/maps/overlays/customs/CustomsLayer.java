/*
 * Builds a static overlay of customs markers from the customs.csv file in the user-defined storage
 * directory. drawCustoms reads the whole file, turns each non-empty line into a CustomsObject,
 * picks a flag icon from the airport id, and creates the marker symbol asynchronously. Each
 * graphic is added only when its symbol finishes. So the overlay that createLayer returns fills in
 * afterwards, and it stays empty if the file cannot be read.
 */
package com.talnebex.go.maps.overlays.customs;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.content.ContextCompat;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.TextSymbol;
import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CustomsLayer  {

    private GraphicsOverlay customsOverlay;
    private ArrayList<Graphic> graphics;
    private File customsPath;

    public CustomsLayer() {
        customsPath = new File(new UserDefined(Static.root).stadiumjson + "stadiums.json");
    }

    public GraphicsOverlay createLayer(){
        // STATIC rendering mode suits markers that do not move after being added.
        customsOverlay = new GraphicsOverlay(GraphicsOverlay.RenderingMode.STATIC);
        drawCustoms();

        return customsOverlay;
    }

    private void drawCustoms(){
        graphics = new ArrayList<>();
        // Captured so each callback adds to the overlay of this call, even if createLayer runs
        // again before the symbols finish.
        final GraphicsOverlay overlay = customsOverlay;
        File file = new File(new UserDefined(Static.root).customscsv + "customs.csv");

        String csv = "";
        try {
            InputStream in = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader buffreader = new BufferedReader(isr);

            String line;
            StringBuilder text = new StringBuilder();
            while (( line = buffreader.readLine()) != null) {
                // Lines are joined with the platform separator here and split on it again below.
                text.append(line + System.getProperty("line.separator"));
            }
            in.close();
            csv = text.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        final String[] lines = csv.split(System.getProperty("line.separator"));
        for (final String line : lines) {
            // an unreadable or empty file leaves a single empty line
            if (line.isEmpty()) {
                continue;
            }
            // This is a plain comma split, so each line needs at least six fields. A shorter line
            // makes CustomsObject throw, and because this loop sits outside any try, the exception
            // leaves createLayer. A comma inside a field shifts the later columns.
            final String[] tok = line.split(",");
            final CustomsObject customs = new CustomsObject(tok);
            int flag = R.drawable.canadianflag;

            // Ids starting with "C" keep the Canadian flag; all others get the US flag.
            if(customs.getAirportId().startsWith("C") == false) {
               flag =  R.drawable.usflag;
            }

            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(Static.root, flag);
            // The symbol is built off the caller's thread; the graphic is added in the done
            // listener.
            final ListenableFuture<PictureMarkerSymbol> picSymbol = PictureMarkerSymbol.createAsync(drawable);
            picSymbol.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        PictureMarkerSymbol marker = picSymbol.get();
                        // The marker is 35 wide by 25 high.
                        marker.setHeight(25f);
                        marker.setWidth(35);
                        Point point = new Point(customs.getLon(), customs.getLat(), SpatialReferences.getWgs84());
                        Point proxLocation = (Point) GeometryEngine.project(point, SpatialReferences.getWebMercator());
                        overlay.getGraphics().add(new Graphic(proxLocation, customs.toAttributes(), marker));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    /**
     * Returns a 14-point centred text label with a white halo of width 2. It is blue "CBP" when
     * isCbp is true and red "CBSA" otherwise.
     */
    private TextSymbol createSymbol(boolean isCbp) {
        int color;
        String symbolText;

        if (isCbp) {
            color = Color.parseColor("#1976D2");
            symbolText = "CBP";
        } else {
            color = Color.parseColor("#E53935");
            symbolText = "CBSA";
        }
        TextSymbol symbol = new TextSymbol(14, symbolText, color, TextSymbol.HorizontalAlignment.CENTER, TextSymbol.VerticalAlignment.MIDDLE);
        symbol.setHaloColor(Color.WHITE);
        symbol.setHaloWidth(2);
        return symbol;
    }
}
