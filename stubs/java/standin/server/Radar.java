// Stand-in for the weather tile service (radar, satellite and other products as map tiles): the product
// instance list (the newest time, every five minutes) and 256-pixel PNG tiles in upright TMS numbering. Radar tiles
// show precipitation around the stations of data/weather.csv whose sky is overcast, satellite tiles show cloud
// around the stations with broken or overcast sky; other products give an empty tile. Also the airport diagrams
// (JPEG) that the airport screen downloads, drawn from the runways of data/airports.sql. Lightning reports: a strike at
// each overcast station (the radar's cores) inside the asked region, as GeoJSON points.
package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Radar {

    private static final int SIZE = 256;
    private static final double CELL_NM = 15;
    private static final Pattern INSTANCES = Pattern.compile("[^/]+/meta/tiles/product-instances/([^/]+)/([^/]+)\\.json");
    private static final Pattern TILE = Pattern.compile("[^/]+/tms/1\\.0\\.0/([^+]+)\\+([^+]+)\\+([^/]+)/(\\d+)/(\\d+)/(\\d+)\\.png");

    private Radar() {
    }

    static void register() {
        // The service's paths start with the version and the access key.
        StandInServer.register("v1/", (host, path, query, method, body) -> answer(path.substring(3), query));
        // FDG/diagrams/<ID>apt.jpg: the airport's diagram, drawn from its runway rows in airports.sql.
        StandInServer.register("FDG/diagrams/", (host, path, query, method, body) -> {
            String name = path.substring("FDG/diagrams/".length());
            return name.endsWith("apt.jpg") ? diagram(name.substring(0, name.length() - "apt.jpg".length())) : null;
        });
    }

    /**
     * A north-up diagram: each runway of the airport (length ft, true direction) as a bar through the centre,
     * labelled with its name, on a scale that fits the longest runway.
     */
    private static byte[] diagram(String id) throws IOException {
        String key = null;
        for (String[] a : Handlers.sqlRows("Airport")) {
            if (a[1].equalsIgnoreCase(id)) {
                key = a[0];
            }
        }
        List<String[]> runways = new ArrayList<>();
        double longest = 0;
        for (String[] r : Handlers.sqlRows("Runway")) {
            if (r[0].equals(key)) {
                runways.add(r);
                longest = Math.max(longest, Double.parseDouble(r[2]));
            }
        }
        if (runways.isEmpty()) {
            return null;
        }
        int size = 400;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, size, size);
        g.setColor(java.awt.Color.BLACK);
        g.drawString(id.toUpperCase(Locale.US) + " AIRPORT DIAGRAM", 10, 20);
        double scale = (size * 0.8) / longest;
        for (String[] r : runways) {
            double half = Double.parseDouble(r[2]) * scale / 2;
            double rad = Math.toRadians(Double.parseDouble(r[5]));
            int dx = (int) Math.round(Math.sin(rad) * half), dy = (int) Math.round(-Math.cos(rad) * half);
            g.setStroke(new java.awt.BasicStroke(Math.max(4f, Float.parseFloat(r[3]) * (float) scale)));
            g.setColor(java.awt.Color.DARK_GRAY);
            g.drawLine(size / 2 - dx, size / 2 - dy, size / 2 + dx, size / 2 + dy);
            g.setColor(java.awt.Color.BLUE);
            String[] ends = r[1].split("/");
            g.drawString(ends[0], size / 2 - dx, size / 2 - dy);
            g.drawString(ends.length > 1 ? ends[1] : "", size / 2 + dx, size / 2 + dy);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static byte[] answer(String path, String query) throws IOException {
        if (path.matches("[^/]+/reports/lightning/region\\.json")) {
            return lightning(Handlers.form(query));
        }
        Matcher m = INSTANCES.matcher(path);
        if (m.matches()) {
            String time = latest();
            return StandInServer.utf8("[{\"time\":\"" + time + "\",\"valid_times\":[\"" + time + "\"]}]");
        }
        m = TILE.matcher(path);
        if (m.matches()) {
            int z = Integer.parseInt(m.group(4)), x = Integer.parseInt(m.group(5)), y = Integer.parseInt(m.group(6));
            if (z > 20 || x >= 1 << z || y >= 1 << z) {
                return null;
            }
            return tile(m.group(1), z, x, (1 << z) - 1 - y);
        }
        return null;
    }

    /** Strikes in the region w_lon..e_lon, s_lat..n_lat: one at each overcast station, timed now. */
    private static byte[] lightning(java.util.Map<String, String> q) throws IOException {
        double w = Double.parseDouble(q.getOrDefault("w_lon", "-180")), e = Double.parseDouble(q.getOrDefault("e_lon", "180"));
        double n = Double.parseDouble(q.getOrDefault("n_lat", "90")), s = Double.parseDouble(q.getOrDefault("s_lat", "-90"));
        StringBuilder json = new StringBuilder("{\"type\":\"FeatureCollection\",\"features\":[");
        String sep = "";
        for (double[] c : cells(false)) {
            if (c[1] >= w && c[1] <= e && c[0] >= s && c[0] <= n) {
                json.append(sep).append(String.format(Locale.US, "{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\","
                        + "\"coordinates\":[%.4f,%.4f]},\"properties\":{\"time\":\"%s\"}}", c[1], c[0], latest()));
                sep = ",";
            }
        }
        return StandInServer.utf8(json.append("]}").toString());
    }

    /** The newest product time: now rounded down to five minutes, in UTC. */
    private static String latest() {
        long now = System.currentTimeMillis();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(now - now % 300_000L));
    }

    /** Stations that the product shows: {lat, lon} for overcast (radar) or broken/overcast (satellite) skies. */
    private static List<double[]> cells(boolean satellite) throws IOException {
        List<double[]> out = new ArrayList<>();
        for (String[] row : Handlers.csv("weather.csv")) {
            boolean show = satellite ? row[4].equals("BKN") || row[4].equals("OVC") : row[4].equals("OVC");
            Handlers.Place p = show ? Handlers.place(row[0]) : null;
            if (p != null) {
                out.add(new double[] {p.lat, p.lon});
            }
        }
        return out;
    }

    /** A tile in XYZ numbering (y down from the north). */
    static byte[] tile(String product, int z, int x, int y) throws IOException {
        boolean radar = product.contains("0x0302") || product.contains("0x0306") || product.contains("0x0340");
        boolean satellite = product.contains("0x0304") || product.contains("0x0301");
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        List<double[]> cells = radar || satellite ? cells(satellite) : new ArrayList<>();
        double n = SIZE * (double) (1 << z);
        for (int py = 0; py < SIZE && !cells.isEmpty(); py++) {
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y * SIZE + py + 0.5) / n))));
            for (int px = 0; px < SIZE; px++) {
                double lon = (x * SIZE + px + 0.5) / n * 360 - 180;
                for (double[] c : cells) {
                    double dLat = (lat - c[0]) * 60, dLon = (lon - c[1]) * 60 * Math.cos(Math.toRadians(c[0]));
                    double nm = Math.sqrt(dLat * dLat + dLon * dLon);
                    if (nm < CELL_NM) {
                        // Radar: green rain, yellow in the core; satellite: white cloud.
                        int argb = satellite ? 0xB0FFFFFF : nm < CELL_NM / 3 ? 0xC0FFD700 : 0xA000C000;
                        image.setRGB(px, py, argb);
                        break;
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
