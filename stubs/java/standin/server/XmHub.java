// Stand-in for the XM weather receiver's data hub (the receiver's HTTP service at the address the settings
// com.dalnetec.pilot.xm.hubHost and talnebex.xm.receiver name). What the receiver reports of itself (radio/id.json,
// signal.json, actstatus.json, gps.json) comes from data/xm-receiver.csv, its position from places.csv. The METAR
// product (text/metar.xml) holds the reports of data/xm-metars.csv, each issued at its minute of the last hour. The
// tiled products have three frames, the newest at now rounded down to five minutes and the others five minutes apart
// (tms/<product>/time, time-1, time-2, also asked as tms/<product>[-<k>]), and tiles in upright TMS numbering
// (tms/<product>[-<k>]/<z>/<x>/<y>.png) drawn as the weather tile service draws radar and satellite. Session
// keep/release answers are kept files under data/any; acquiring a session answers with a new session cookie in a
// Set-Cookie header.
package standin.server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class XmHub {

    private static final int FRAMES = 3;
    private static final Pattern FRAME = Pattern.compile("tms/([a-z]+\\d*)(?:-(\\d+))?(?:/time(?:-(\\d+))?)?");
    private static final Pattern TILE = Pattern.compile("tms/([a-z]+\\d*)(?:-(\\d+))?/(\\d+)/(\\d+)/(\\d+)\\.png");

    private static int sessions;

    private XmHub() {
    }

    static void register() {
        StandInServer.register("session/acquire", (host, path, query, method, body) -> {
            String id;
            synchronized (XmHub.class) {
                id = "dhsession=" + Integer.toHexString(0x5e55 + ++sessions);
            }
            StandInServer.header("Set-Cookie", id + "; Path=/");
            return StandInServer.utf8("ok");
        });
        StandInServer.register("radio/", (host, path, query, method, body) -> radio(path.substring("radio/".length())));
        StandInServer.register("text/metar.xml", (host, path, query, method, body) -> metars());
        StandInServer.register("tms/", (host, path, query, method, body) -> tms(path));
    }

    /** The receiver's own reports, from its row: radio id, service level, state, signal, antenna, GPS fix, place. */
    private static byte[] radio(String name) throws IOException {
        List<String[]> rows = Handlers.csv("xm-receiver.csv");
        if (rows.isEmpty()) {
            return null;
        }
        String[] r = rows.get(0);
        switch (name) {
            case "id.json":
                return StandInServer.utf8("{\"radioid\":{\"radioid\":\"" + r[0] + "\"}}");
            case "actstatus.json":
                return StandInServer.utf8("{\"actstatus\":{\"srvlevel\":\"" + r[1] + "\",\"state\":\"" + r[2] + "\"}}");
            case "signal.json":
                return StandInServer.utf8("{\"sigqual\":{\"overall\":\"" + r[3] + "\",\"antenna\":\"" + r[4] + "\"}}");
            case "gps.json":
                Handlers.Place p = Handlers.place(r[6]);
                return p == null ? null : StandInServer.utf8(String.format(Locale.US, "{\"quality\":\"%s\",\"location\":"
                        + "{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[%.4f,%.4f]}},"
                        + "\"altitude\":{\"value\":%d,\"unit\":\"ft\"}}", r[5], p.lon, p.lat, p.elevation));
            default:
                return null;
        }
    }

    /** The METAR product: each report issued at its minute, the last time that minute came. */
    private static byte[] metars() throws IOException {
        long now = System.currentTimeMillis();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<metars>\n");
        for (String[] r : Handlers.csv("xm-metars.csv")) {
            Handlers.Place p = Handlers.place(r[0]);
            long issued = now - now % 3600_000L + Integer.parseInt(r[1]) * 60_000L;
            issued -= issued > now ? 3600_000L : 0;
            xml.append("  <metar>\n    <station_id>").append(r[0]).append("</station_id>\n    <issuetime>")
                    .append(utc("yyyy-MM-dd'T'HH:mm:ss'Z'", issued)).append("</issuetime>\n    <lat>").append(p.lat)
                    .append("</lat>\n    <lon>").append(p.lon).append("</lon>\n    <code>").append(r[0]).append(' ')
                    .append(utc("ddHHmm", issued)).append("Z ").append(r[2]).append("</code>\n  </metar>\n");
        }
        return StandInServer.utf8(xml.append("</metars>\n").toString());
    }

    /** A frame's time or a frame's tile; frame k is k times five minutes older than the newest. */
    private static byte[] tms(String path) throws IOException {
        Matcher m = TILE.matcher(path);
        if (m.matches()) {
            int z = Integer.parseInt(m.group(3)), x = Integer.parseInt(m.group(4)), y = Integer.parseInt(m.group(5));
            if (frame(m.group(2), null) >= FRAMES || z > 20 || x >= 1 << z || y >= 1 << z) {
                return null;
            }
            String product = m.group(1);
            // radar products draw the radar's rain, the satellite mosaic its cloud, others an empty tile
            String kind = product.endsWith("radar") ? "0x0302" : product.equals("satellitemosaic") ? "0x0304" : product;
            return Radar.tile(kind, z, x, (1 << z) - 1 - y);
        }
        m = FRAME.matcher(path);
        int k = m.matches() ? frame(m.group(2), m.group(3)) : FRAMES;
        if (k >= FRAMES) {
            return null;
        }
        long now = System.currentTimeMillis();
        return StandInServer.utf8("<?xml version=\"1.0\"?>\n<Frame><Product>" + m.group(1) + "</Product><Time>"
                + utc("yyyy-MM-dd'T'HH:mm:ss'Z'", now - now % 300_000L - k * 300_000L) + "</Time></Frame>\n");
    }

    private static int frame(String productSuffix, String timeSuffix) {
        return productSuffix != null ? Integer.parseInt(productSuffix) : timeSuffix != null ? Integer.parseInt(timeSuffix) : 0;
    }

    private static String utc(String pattern, long time) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }
}
