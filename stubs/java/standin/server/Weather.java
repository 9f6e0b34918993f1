// Stand-in for the weather servers the app reads: the METAR feed of the map layer, the airport weather/NOTAM
// text, the briefing pages for airports or a route, and the MOS forecast (timestamp, JSON, zipped airport files).
// Everything is computed from the kept observations in data/weather.csv and the current UTC time.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds each product on each request from the kept weather.csv rows and the clock, so unlike a
 * live weather service its content changes only when those rows or the time do: a METAR is stamped
 * with the request's own minute, every TAF has P6SM visibility and a single FM change twelve hours
 * after its start, and the MOS files carry 0 in every P06, P12, POZ, POS and SNW field.
 */
final class Weather {

    private static final int HOURS_STEP = 3;
    private static final int STEPS = 24;

    private Weather() {
    }

    static void register() {
        StandInServer.register("MobileMetars/", (host, path, query, method, body) -> metarFeed());
        StandInServer.register("droidwxdata.exe", (host, path, query, method, body) ->
                airportText(Handlers.form(query).get("APT")));
        StandInServer.register("CellViewWx.exe", (host, path, query, method, body) ->
                briefing(Handlers.form(query).get("APT")));
        StandInServer.register("AwRtWxSelToVw.exe", (host, path, query, method, body) -> {
            Map<String, String> q = Handlers.form(query);
            return routeBriefing(q.get("DEP"), q.get("DEST"));
        });
        StandInServer.register("MOS/timestamp.dat", (host, path, query, method, body) -> mosTimestamp());
        StandInServer.register("MOS/mos_data.json", (host, path, query, method, body) -> mosJson());
        StandInServer.register("MOS/MOS_Airports.zip", (host, path, query, method, body) -> mosZip());
    }

    /** One row of weather.csv. */
    private static final class Obs {
        final String id;
        final int windDir;
        final int windKt;
        final int visSm;
        final String cover;
        final int ceiling;
        final int temp;
        final int dew;
        final String altimeter;
        final String notam;

        Obs(String[] r) {
            id = r[0];
            windDir = Integer.parseInt(r[1]);
            windKt = Integer.parseInt(r[2]);
            visSm = Integer.parseInt(r[3]);
            cover = r[4];
            ceiling = Integer.parseInt(r[5]);
            temp = Integer.parseInt(r[6]);
            dew = Integer.parseInt(r[7]);
            altimeter = r[8];
            notam = r[9];
        }

        String sky() {
            return "CLR".equals(cover) ? "CLR" : String.format(Locale.US, "%s%03d", cover, ceiling);
        }

        String metar(Date now) {
            return String.format(Locale.US, "%s %sZ %03d%02dKT %dSM %s %s/%s A%s", id, utc("ddHHmm", now),
                    windDir, windKt, visSm, sky(), temperature(temp), temperature(dew), altimeter);
        }

        String taf(Date now) {
            Date from = hourAligned(now, 1);
            Date to = new Date(from.getTime() + 24 * 3600_000L);
            return String.format(Locale.US, "TAF %s %sZ %s/%s %03d%02dKT P6SM %s FM%s00 %03d%02dKT P6SM SCT%03d",
                    id, utc("ddHHmm", now), utc("ddHH", from), utc("ddHH", to), windDir, windKt, sky(),
                    utc("ddHH", new Date(from.getTime() + 12 * 3600_000L)), (windDir + 20) % 360,
                    Math.max(3, windKt - 3), Math.max(ceiling, 30) + 20);
        }
    }

    private static String temperature(int c) {
        return c < 0 ? String.format(Locale.US, "M%02d", -c) : String.format(Locale.US, "%02d", c);
    }

    private static List<Obs> observations() throws IOException {
        List<Obs> all = new ArrayList<>();
        for (String[] row : Handlers.csv("weather.csv")) {
            all.add(new Obs(row));
        }
        return all;
    }

    private static Obs observation(String id) throws IOException {
        for (Obs o : observations()) {
            if (id != null && o.id.equalsIgnoreCase(id.trim())) {
                return o;
            }
        }
        return null;
    }

    private static String utc(String pattern, Date date) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    /** The next whole hour that is a multiple of step hours (UTC). */
    private static Date hourAligned(Date now, int step) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(now);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.HOUR_OF_DAY, step - c.get(Calendar.HOUR_OF_DAY) % step);
        return c.getTime();
    }

    /** The map layer's feed: id,lat/lon,ceiling (hundreds ft or N/A),visibility,wind kt,temperature,METAR. */
    private static byte[] metarFeed() throws IOException {
        Date now = new Date();
        StringBuilder sb = new StringBuilder();
        for (Obs o : observations()) {
            Handlers.Place p = Handlers.place(o.id);
            if (p == null) {
                continue;
            }
            sb.append(o.id).append(',').append(p.lat).append('/').append(p.lon).append(',')
                    .append("CLR".equals(o.cover) ? "N/A" : String.format(Locale.US, "%03d", o.ceiling)).append(',')
                    .append(o.visSm).append(',').append(o.windKt).append(',').append(o.temp).append(',')
                    .append(o.metar(now)).append('\n');
        }
        return StandInServer.utf8(sb.toString());
    }

    /** Airport text in sections: "##NAME^^" opens a section, "||" ends a line; a closing heading ends the last. */
    private static byte[] airportText(String id) throws IOException {
        Obs o = observation(id);
        if (o == null) {
            return null;
        }
        Date now = new Date();
        return StandInServer.utf8("##METAR REPORTS^^" + o.metar(now) + "||"
                + "##TERMINAL FORECASTS^^" + o.taf(now) + "||"
                + "##" + o.id + " NOTAMS^^!" + o.id.substring(1) + " " + utc("MM/dd", now) + " " + o.notam + "||"
                + "##END^^");
    }

    private static String airportSection(Obs o, Date now) {
        return "<h3>" + o.id + "</h3><p><b>METAR</b><br>" + Handlers.escape(o.metar(now)) + "</p><p><b>TAF</b><br>"
                + Handlers.escape(o.taf(now)) + "</p><p><b>NOTAM</b><br>" + Handlers.escape(o.notam) + "</p>";
    }

    /** A briefing page for a '+' or space separated list of airports; null when none is known. */
    private static byte[] briefing(String airports) throws IOException {
        if (airports == null) {
            return null;
        }
        Date now = new Date();
        StringBuilder sb = new StringBuilder();
        for (String id : airports.split("[+ ]")) {
            Obs o = observation(id.length() == 3 ? "K" + id : id);
            if (o != null) {
                sb.append(airportSection(o, now));
            }
        }
        return sb.length() == 0 ? null : StandInServer.utf8(Handlers.html("Weather " + utc("dd HHmm'Z'", now), sb.toString()));
    }

    /** A route briefing: both airports and the great-circle leg between them. */
    private static byte[] routeBriefing(String dep, String dest) throws IOException {
        Obs a = observation(dep), b = observation(dest);
        Handlers.Place pa = Handlers.place(dep), pb = Handlers.place(dest);
        if (a == null || b == null || pa == null || pb == null) {
            return null;
        }
        Date now = new Date();
        String leg = String.format(Locale.US, "<p>Route %s to %s: %.0f nm, true course %03.0f</p>", a.id, b.id,
                Handlers.distanceNm(pa, pb), Handlers.trueCourse(pa, pb));
        return StandInServer.utf8(Handlers.html("Route Weather " + a.id + "-" + b.id,
                leg + airportSection(a, now) + airportSection(b, now)));
    }

    // --- MOS: forecasts every three hours for three days from the next three-hour mark ---

    private static byte[] mosTimestamp() {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        return StandInServer.utf8(f.format(new Date()) + "|7\r\n");
    }

    /** Forecast step k of an observation: the ceiling lifts and the wind eases as the day goes. */
    private static int[] forecast(Obs o, int k) {
        int ceiling = "CLR".equals(o.cover) ? 999 : o.ceiling + 5 * k;
        int vis = Math.min(10, o.visSm + k);
        int wind = Math.max(3, o.windKt - k % 4);
        int temp = o.temp + (k % 8 < 4 ? k % 4 : 4 - k % 4);
        return new int[] {ceiling, vis, wind, temp};
    }

    private static String ceilingCategory(int hundreds) {
        return hundreds < 5 ? "LIFR" : hundreds < 10 ? "IFR" : hundreds <= 30 ? "MVFR" : "VFR";
    }

    private static String visibilityCategory(int sm) {
        return sm < 1 ? "LIFR" : sm < 3 ? "IFR" : sm <= 5 ? "MVFR" : "VFR";
    }

    private static String windCategory(int kt) {
        return kt < 10 ? "Light" : "Breezy";
    }

    private static String temperatureCategory(int c) {
        return c < 5 ? "Cold" : c > 30 ? "Hot" : "Mild";
    }

    private static Date step(int k) {
        return new Date(hourAligned(new Date(), HOURS_STEP).getTime() + k * HOURS_STEP * 3600_000L);
    }

    private static byte[] mosJson() throws IOException {
        StringBuilder sb = new StringBuilder("[");
        for (Obs o : observations()) {
            Handlers.Place p = Handlers.place(o.id);
            if (p == null) {
                continue;
            }
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append("{\"airportID\":\"").append(o.id).append("\",\"latitude\":\"").append(p.lat)
                    .append("\",\"longitude\":\"").append(p.lon).append("\",\"wxData\":[");
            for (int k = 0; k < STEPS; k++) {
                int[] f = forecast(o, k);
                Date d = step(k);
                sb.append(k == 0 ? "" : ",").append('"').append(utc("MMddyyyy", d)).append('|').append(utc("HHmm", d))
                        .append('|').append(ceilingCategory(f[0])).append('|').append(visibilityCategory(f[1]))
                        .append('|').append(windCategory(f[2])).append('|').append(temperatureCategory(f[3])).append('"');
            }
            sb.append("]}");
        }
        return StandInServer.utf8(sb.append(']').toString());
    }

    /** One <ID>.dat per airport: a header line, then one '|' line of 27 fields per step, each ending in CRLF. */
    private static byte[] mosZip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Obs o : observations()) {
                StringBuilder sb = new StringBuilder("ID|DATE|TIME|TMP|DPT|WDR|WSP|VIS|CIG|CLD|P06|P12|POZ|POS|TYP"
                        + "|SNW|CIG_FT|VIS_SM|OBV|X1|X2|X3|CEILCAT|VISCAT|WINDCAT|TEMPCAT|WX\r\n");
                for (int k = 0; k < STEPS; k++) {
                    int[] f = forecast(o, k);
                    Date d = step(k);
                    String wx = f[1] < 3 ? "Mist" : f[0] < 10 ? "Overcast" : f[0] == 999 ? "Clear" : "Partly cloudy";
                    sb.append(String.join("|", o.id, utc("MMddyyyy", d), utc("HHmm", d), String.valueOf(f[3]),
                            String.valueOf(o.dew), String.valueOf(o.windDir), String.valueOf(f[2]), String.valueOf(f[1]),
                            String.valueOf(f[0]), "CLR".equals(o.cover) ? "CL" : o.cover, "0", "0", "0", "0", "R",
                            "0", String.valueOf(f[0] * 100), String.valueOf(f[1]), "N", "", "", "",
                            ceilingCategory(f[0]), visibilityCategory(f[1]), windCategory(f[2]),
                            temperatureCategory(f[3]), wx)).append("\r\n");
                }
                zip.putNextEntry(new ZipEntry(o.id + ".dat"));
                zip.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
