/*
 * Supplies tile URLs for one weather overlay to a service-backed image tiled layer. The
 * constructors copy the tiling scheme and extent from an existing TileLayer. They also keep a
 * shared BaronWX, which supplies the base URL, app key, product codes, current product times,
 * signature and timestamp. getTileUrl turns each requested tile key into the service's TMS
 * coordinates, builds the URL for the selected product and appends that shared signature. A fixed
 * timestep, when given, replaces the current time only for the three radar products. getTile and
 * getUri return null.
 */
package com.talnebex.go.baronwx;

import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.layers.ServiceImageTiledLayer;
import com.talnebex.go.maps.weather.BaronWxLayerManager;

import java.util.Locale;

public class BaronTiledLayer extends ServiceImageTiledLayer {

    /**
     * Selects the branch in getTileUrl; an overlay with no case ends up with an empty URL.
     */
    private BaronWxLayerManager.WxOverlay product;
    private BaronWX baron;
    
    /**
     * Null means use BaronWX's current time; only the US, CN and AK radar cases read it.
     */
    private String timestep;

    /**
     * Leaves timestep null, so every tile follows the product's current time.
     */
    public BaronTiledLayer(final TileLayer l, BaronWX baron, BaronWxLayerManager.WxOverlay p) {
        super(l.getTileInfo(), l.getEnvelope());

        this.baron = baron;
        this.product = p;
    }

    /**
     * Pins radar tiles to the given time string, which is inserted into the URL as is.
     */
    public BaronTiledLayer(final TileLayer l, BaronWX baron, BaronWxLayerManager.WxOverlay p, String timestep) {
        super(l.getTileInfo(), l.getEnvelope());

        this.baron = baron;
        this.product = p;
        this.timestep = timestep;
    }

    @Override
    protected byte[] getTile(final TileKey key) {

        return null;
    }

    @Override 
    public String getUri() {

        return null;
    }

    @Override    
    protected String getTileUrl(TileKey key) {

    	int l = key.getLevel();
        int x = key.getColumn();
        int y = key.getRow();
        
        // Tiles per axis at this level are 2^l, so level 3 has 8 rows and 8 columns.
        int dim = 1 << l;

        // Rows outside 0..dim-1 lie beyond the map's top or bottom, and null requests no tile.
        // Otherwise columns wrap with a double modulo so negative x works: with dim 8, x=-1 gives
        // ((-1%8)+8)%8 = 7 and x=9 gives 1. Rows flip for TMS, so at level 3 y=2 becomes 8-2-1 =
        // 5.
        if (y < 0 || y >= dim) {
            // Skip the command to download, we're off earth
            return null;
        } else {

            // Mod the X so we can wrap around
            int eastWestClip = (((x % dim) + dim) % dim);
            // velocity uses upright tms
            int v_y = (1 << l) - (y) - 1;

            // Stays empty for overlays without a case; the host check below then returns an empty
            // string.
            String finalURL = "";
            // fixed timestep if one was given, otherwise the product's current time
            String time = this.timestep;
            
            // Every case uses the same TMS pattern, with product code, mask and time joined by
            // '+'; the cases differ only in which BaronWX getters supply them and in the mask
            // name.
            switch (product) {

            // US and CN radar use Mask1-Mercator; every other case uses Standard-Mercator.
            case BARON_RADAR_US:

                if (time == null) time = baron.getProductTimeRadar();
                
                finalURL = String.format(Locale.US, "%s%s/tms/1.0.0/%s+%s+%s/%d/%d/%d.png",
                        baron.getRadarURL(),
                        baron.getAppKey(),
                        baron.getProductCodeRadar(),
                        "Mask1-Mercator",
                        time,
                        l,
                        eastWestClip,
                        v_y);
                break;

            case BARON_RADAR_CN:

                if (time == null) time = baron.getProductTimeRadarCN();
                
                finalURL = String.format(Locale.US, "%s%s/tms/1.0.0/%s+%s+%s/%d/%d/%d.png",
                        baron.getRadarURL(),
                        baron.getAppKey(),
                        baron.getProductCodeRadarCN(),
                        "Mask1-Mercator",
                        time,
                        l,
                        eastWestClip,
                        v_y);
                break;

            // Satellite, surface analysis and echo tops always use BaronWX's current time and
            // ignore timestep.
            case BARON_IR_SATELLITE:

                finalURL = String.format(Locale.US, "%s%s/tms/1.0.0/%s+%s+%s/%d/%d/%d.png",
                        baron.getRadarURL(),
                        baron.getAppKey(),
                        baron.getProductCodeIRSatellite(),
                        "Standard-Mercator",
                        baron.getProductTimeIRSatellite(),
                        l,
                        eastWestClip,
                        v_y);

                break;
            case BARON_VIS_SATELLITE:

                finalURL = String.format(Locale.US, "%s%s/tms/1.0.0/%s+%s+%s/%d/%d/%d.png",
                        baron.getRadarURL(),
                        baron.getAppKey(),
                        baron.getProductCodeVisSatellite(),
                        "Standard-Mercator",
                        baron.getProductTimeVisSatellite(),
                        l,
                        eastWestClip,
                        v_y);
                break;

            case BARON_SURFACE_ANALYSIS:

                // Only this case adds a query, the valid time after '?', which makes the separator
                // check below choose '&'.
                finalURL = String.format(Locale.US, "%s%s/tms/1.0.0/%s+%s+%s/%d/%d/%d.png?%s",
                        baron.getRadarURL(),
                        baron.getAppKey(),
                        baron.getProductCodeSurfaceAnalysis(),
                        "Standard-Mercator",
                        baron.getProductTimeSurfaceAnalysis(),
                        l,
                        eastWestClip,
                        v_y,
                        baron.getSurfaceAnalysisValidTime());

                break;

            case BARON_ECHOTOPS:

                finalURL = String.format(Locale.US, "%s%s/tms/1.0.0/%s+%s+%s/%d/%d/%d.png",
                        baron.getRadarURL(),
                        baron.getAppKey(),
                        baron.getProductCodeEchoTops(),
                        "Standard-Mercator",
                        baron.getProductTimeEchoTops(),
                        l,
                        eastWestClip,
                        v_y);

                break;

            case BARON_RADAR_AK:

                if (time == null) time = baron.getProducttime_radarAK();
                
                finalURL = String.format(Locale.US, "%s%s/tms/1.0.0/%s+%s+%s/%d/%d/%d.png",
                        baron.getRadarURL(),
                        baron.getAppKey(),
                        baron.getProductcode_radarAK(),
                        "Standard-Mercator",
                        time,
                        l,
                        eastWestClip,
                        v_y);
                break;
            }

            // Signature and timestamp are BaronWX's shared values, not computed per tile, and are
            // appended without URL encoding.
            String query = finalURL.contains("?") ? "&" : "?";
            finalURL += (query + "sig=" + baron.getSignature());
            finalURL += ("&ts=" + baron.getTimestamp());
            
            // Any URL lacking this API base, including the empty default, becomes an empty string,
            // which is returned rather than null.
            if( !finalURL.contains("http://api.velocityweather.com/v1/")) {
            	finalURL = "";
            }
            
            return finalURL;
        }
    }
    
    /**
     * Returns the fixed time, or null when the layer follows current product times.
     */
    public String getTimestep() {
    		return this.timestep;
    }
}
