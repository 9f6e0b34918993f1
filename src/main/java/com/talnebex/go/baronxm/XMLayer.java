/*
 * Image tiled layer that downloads weather overlay tiles for one XMManager layer resource. It
 * takes its tiling scheme and extent from a TileLayer. For each requested tile key it builds a
 * TMS-style URL from the overlay, altitude and history index, fetches it over a connection
 * prepared by XMManager, and returns the raw PNG bytes. Altitude defaults to -1 and history to 0
 * when a constructor does not set them, and setAltitude changes later requests.
 */
package com.talnebex.go.baronxm;

import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.layers.ImageTiledLayer;
import com.talnebex.go.baronwx.TileLayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Locale;

public class XMLayer extends ImageTiledLayer {

	public XMManager.LayerResource overlay;
	public int altitude;
	/**
	 * Passed with overlay and altitude to getTMSUrl to choose the base URL, and fixed after
	 * construction.
	 */
	private int history;
	public String timeStamp;
	
	public XMLayer(TileLayer tiles, XMManager.LayerResource overlay) {
		super(tiles.getTileInfo(), tiles.getEnvelope());
		this.overlay = overlay;
		this.history = 0;
		this.altitude = -1;
	}
	
	public XMLayer(TileLayer tiles, XMManager.LayerResource overlay, int altitude) {
		super(tiles.getTileInfo(), tiles.getEnvelope());
		this.overlay = overlay;
		this.altitude = altitude;
		this.history = 0;
	}

	public XMLayer(TileLayer tiles, XMManager.LayerResource overlay, int history, String timeStamp) {
		super(tiles.getTileInfo(), tiles.getEnvelope());
		this.overlay = overlay;
		this.altitude = -1;
		this.history = history;
		this.timeStamp = timeStamp;
	}
	
	public XMLayer(TileLayer tiles, XMManager.LayerResource overlay, int altitude, int history, String timeStamp) {
		super(tiles.getTileInfo(), tiles.getEnvelope());
		this.overlay = overlay;
		this.altitude = altitude;
		this.history = history;
		this.timeStamp = timeStamp;
	}
	
	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}
	
	/**
	 * Builds the same URL that getTile fetches, without opening a connection.
	 */
	protected String getTileUrl(TileKey key) {
		int level = key.getLevel();
		int column = key.getColumn();
		int row = key.getRow();
		int rows = 1 << level;
		// Wraps the column into 0..rows-1 so requests past the antimeridian reuse the world's
		// tiles; at level 2 (rows 4), column -1 gives ((-1 % 4) + 4) % 4 = 3 and column 5 gives 1.
		column = ((column % rows) + rows) % rows;
		return String.format(Locale.US, "%s/%d/%d/%d.png",
				XMManager.getTMSUrl(this.overlay, this.altitude, this.history), level,
				column, rows - row - 1);
	}
	
	@Override
	protected byte[] getTile(TileKey key) {
		int level = key.getLevel();
		int column = key.getColumn();
		int row = key.getRow();
		int rows = 1 << level;
		column = ((column % rows) + rows) % rows;
		// TMS numbers rows from the bottom, so the row is flipped: at level 2, map row 0 becomes 4
		// - 0 - 1 = 3.
		String tileUrl = String.format(Locale.US, "%s/%d/%d/%d.png",
				XMManager.getTMSUrl(this.overlay, this.altitude, this.history), level,
				column, rows - row - 1);

		XMManager xm = XMManager.getInstance();
        URLConnection conn = null;
        BufferedInputStream in = null;
        try {
            conn = xm.prepareConnection(tileUrl);
            in = new BufferedInputStream(conn.getInputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(out, 16384);
            byte[] buffer = new byte[16384]; // 16k

            // Copies the stream in 16 KB chunks until read returns -1 at the end of the stream.
            while (true) {
                int count = in.read(buffer);
                if (count == -1) {
                    break;
                }
                bos.write(buffer, 0, count);
            }

            // Close out file handles
            bos.close();
            out.flush();
            out.close();
            // bos was closed first so its buffered bytes reach out before toByteArray copies them.
            return out.toByteArray();
        } catch (IOException e) {
            // After an I/O failure the method falls through to return null, so a failed tile
            // yields no image instead of an exception.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            // The input stream is closed before an HTTP connection is disconnected.
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        return null;
	}

}
