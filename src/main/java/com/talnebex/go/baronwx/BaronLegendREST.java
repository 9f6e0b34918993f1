/*
 * Downloads the color legend for one weather overlay on a background thread and reports the result
 * to a Handler. The constructor picks the legend URL from the overlay. doInBackground fetches the
 * JSON and turns the first palette's entries into rows of color and value. onPostExecute then
 * posts one message with either a status string or the legend. The cancel and failed flags are set
 * on the worker or caller side and read when reporting, so cancel() only takes effect at the
 * checkpoints in doInBackground.
 */
package com.talnebex.go.baronwx;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.talnebex.go.maps.weather.BaronWxLayerManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class BaronLegendREST extends AsyncTask<Void, Void, Void> {

    /**
     * Legend JSON URL, fixed in the constructor: the US radar overlay gets one legend code and
     * every other overlay shares the second.
     */
    private String host;
    private BaronWxLayerManager.WxOverlay overlay;
    /**
     * Rows of {ARGB hex color, value label}, filled in doInBackground; stays null if the task is
     * cancelled or fails before parsing.
     */
    private String[][] legend;
    private Handler h;
    /**
     * Set by cancel() and checked before connecting, after reading, and again when reporting,
     * where it takes precedence over failed.
     */
    private boolean cancel;
    private boolean failed;
    
    /**
     * Only raises the flag; a read already in progress is not interrupted, so the download
     * finishes or times out before the task notices.
     */
    public void cancel() {
        cancel = true;
    }

    public BaronLegendREST(BaronWxLayerManager.WxOverlay overlay, Handler h) {

        this.h = h;
        this.overlay = overlay;

        if (overlay == BaronWxLayerManager.WxOverlay.BARON_RADAR_US) {
            host = String.format(
                    "http://static.velocityweather.com/legends/%s/Standard-Mercator/legend.json",
                    "C39-0x0302-0");
        } else {
            host = String.format(
                    "http://static.velocityweather.com/legends/%s/Standard-Mercator/legend.json",
                    "C39-0x0311-0");
        }
        cancel = false;
        failed = false;
    }

    @Override
    protected void onPostExecute(Void result) {

        super.onPostExecute(result);
        // Message.obtain(h) targets the handler, so sendToTarget delivers there; obj is "cancel",
        // "failed" or Object[]{legend, overlay}, with cancel tested first so a cancelled task
        // reports cancel even if it also failed.
        Message m = Message.obtain(h);
        if (cancel) {
            m.obj = "cancel";
        } else if (failed) {
            m.obj = "failed";
        } else {
            m.obj = new Object[] { legend, overlay };
        }
        m.sendToTarget();
    }

    @Override
    protected Void doInBackground(Void... params) {

        InputStreamReader content = null;
        try {
            StringBuffer sb = new StringBuffer();

            URL url = new URL(host);
            URLConnection conn = url.openConnection();
            // Bounds only the connect phase; a timeout there lands in the SocketTimeoutException
            // branch and marks the task failed.
            conn.setConnectTimeout(15*1000); // 15 seconds
            
            // This exception reaches the generic catch, which leaves failed unset because cancel
            // is already true.
            if (cancel) throw new Exception("cancelled");
            
            content = new InputStreamReader(conn.getInputStream(), "UTF-8");

            char[] buf = new char[8192];
            // Appends 8192-char chunks until read returns -1 at end of stream.
            for (int len; (len = content.read(buf)) != -1; ) {
                sb.append(buf, 0, len);
            }
            sb.trimToSize();
            
            if (cancel) throw new Exception("cancelled");

            JSONObject json = (JSONObject) JSONValue.parse(sb.toString());
            // Expects an object with a palettes array; a missing key gives null and a
            // NullPointerException at get(0), which the generic catch turns into failure.
            JSONArray palette = (JSONArray) json.get("palettes");
            JSONObject entry = (JSONObject) palette.get(0);
            
            Set set = entry.entrySet();
            Iterator iterator = set.iterator();
            // Only the first entry the palette object yields is used; its key is ignored and its
            // value must be the array of color/value objects.
            Map.Entry mentry = (Map.Entry) iterator.next();
             
            JSONArray values = (JSONArray) mentry.getValue();
            
            legend = new String[values.size()][2];

            iterator = values.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                JSONObject obj = (JSONObject) iterator.next();
                // Drops the leading character and needs eight hex digits after it: "#11223344"
                // gives hash "11223344" and c "44112233"; a shorter string throws and the task is
                // marked failed.
                String hash = ((String)obj.get("color")).substring(1);
                // move the alpha byte from the end to the front
                String c =  hash.substring(6, 8) + hash.substring(0, 6);
                legend[i][0] = c;
                legend[i][1] = (String) obj.get("value");
                i++;
            }

        } catch (SocketTimeoutException e) {
            failed = true;
            e.printStackTrace();
        } catch (java.lang.IllegalStateException e) {
            failed = true;
            e.printStackTrace();
        } catch (Exception e) {
            // Catches both the cancellation exceptions and any other error; only the latter mark
            // the task failed.
            if (!cancel) failed = true;
            e.printStackTrace();
        } finally {
            // Closes the reader on every path that opened it, including cancellation after the
            // read.
            if (content != null) {
                try {
                    content.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
        }
        return null;
    }
}
