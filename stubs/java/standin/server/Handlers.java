// Stand-in for the app's outside servers: the answers that are computed from the request, and the small
// readers of the kept data (places.csv, weather.csv, accounts.json) they share.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Handlers {

    private Handlers() {
    }

    static void registerAll() {
        // Airports_<cycle>.sqlite: the database that the build makes from data/airports.sql, for any cycle asked.
        StandInServer.register("Databases/Airports_", (host, path, query, method, body) -> {
            File db = new File(StandInServer.buildDir(), "Airports.sqlite");
            return db.isFile() ? Files.readAllBytes(db.toPath()) : null;
        });
        // The route layer asks the resource host for the centerlines under a .json name; it parses them as XML.
        StandInServer.register("Maps/Layers/Centerline/runways.json", (host, path, query, method, body) ->
                kept("any/Maps/Layers/Centerline/runways.xml"));
        // Usage counts are posted as a query and need no answer.
        StandInServer.register("analytics", (host, path, query, method, body) ->
                "POST".equals(method) ? new byte[0] : null);
        // The connectivity probe counts only "204 No Content" (an empty answer) as access.
        StandInServer.register("generate_204", (host, path, query, method, body) -> new byte[0]);
        // The connectivity check before a data request reads a bare integer.
        StandInServer.register("integer.txt", (host, path, query, method, body) -> StandInServer.utf8("1"));
        Weather.register();
        Accounts.register();
        FlightPlans.register();
        Breadcrumbs.register();
        Radar.register();
        Library.register();
        XmHub.register();
        Editions.register();
        // Procedure charts and A/FD pages: a one-page PDF for each file the airports data names, for any cycle.
        StandInServer.register("Procedures/", (host, path, query, method, body) -> procedure(path));
        StandInServer.register("AFD/", (host, path, query, method, body) -> supplement(path));
        // The downloads catalogue's A/FD volume AFD/<cycle>/<volume>.zip: that volume's pages <volume>_<n>.pdf.
        StandInServer.register("AFD", (host, path, query, method, body) -> {
            if (!path.endsWith(".zip")) {
                return null;
            }
            String folder = path.substring(0, path.lastIndexOf('/') + 1);
            String volume = path.substring(folder.length(), path.length() - 4) + "_";
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int pages = 0;
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (String[] a : sqlRows("Airport")) {
                    String name = a[a.length - 1];
                    byte[] page = name.startsWith(volume) ? supplement(folder + name) : null;
                    if (page != null) {
                        zip.putNextEntry(new ZipEntry(name));
                        zip.write(page);
                        zip.closeEntry();
                        pages++;
                    }
                }
            }
            return pages == 0 ? null : out.toByteArray();
        });
        // The resource host's paths ignore case: the catalogue's maps/... are the kept Maps/... files (a chart of
        // today's edition, <name>-<expiry>.tpk, is the kept <name>.tpk).
        StandInServer.register("maps/", (host, path, query, method, body) ->
                path.contains("..") ? null : kept("any/Maps/" + Editions.undated(path.substring(5))));
        // The library's licence, subscription, content-authorisation and device-provisioning services: always a
        // refusal (403), whatever is asked.
        for (String host : new String[] {"gpsubserv.avionics.example", "sso.avionics.example",
                "services.avionics.example", "caps.wxvendor.example"}) {
            StandInServer.refuse(host);
        }
    }

    /** The quoted or bare values of each row that airports.sql inserts into that table. */
    static List<String[]> sqlRows(String table) throws IOException {
        String sql = new String(kept("airports.sql"), StandardCharsets.UTF_8);
        List<String[]> rows = new ArrayList<>();
        Matcher insert = Pattern.compile("INSERT INTO " + table + "\\b[^;]*?VALUES(.*?);", Pattern.DOTALL).matcher(sql);
        Pattern value = Pattern.compile("'([^']*)'|([-\\w.]+)");
        Matcher row = Pattern.compile("\\(((?:'[^']*'|[^')])*)\\)").matcher("");
        while (insert.find()) {
            row.reset(insert.group(1));
            while (row.find()) {
                List<String> values = new ArrayList<>();
                Matcher v = value.matcher(row.group(1));
                while (v.find()) {
                    values.add(v.group(1) != null ? v.group(1) : v.group(2));
                }
                rows.add(values.toArray(new String[0]));
            }
        }
        return rows;
    }

    /**
     * Procedures/<country>/<cycle>/flat/<file>: a page for the procedure of that file name.
     * Procedures/<country>/<cycle>/<state>.zip: the state's procedures under flat/, with the flat/<state>.dat list
     * ("name^type^file" entries joined by "||") that the app reads when it deletes them.
     */
    private static byte[] procedure(String path) throws IOException {
        String[] parts = path.split("/");
        List<String[]> procedures = sqlRows("Procedure");
        if (parts.length == 5 && parts[3].equals("flat")) {
            for (String[] p : procedures) {
                if (p[3].equals(parts[4])) {
                    return Pdf.page(p[1], p[2] + " procedure", "Cycle " + parts[2], "File " + p[3]);
                }
            }
            return null;
        }
        if (parts.length != 4 || !parts[3].endsWith(".zip")) {
            return null;
        }
        String state = parts[3].substring(0, parts[3].length() - 4);
        List<String> airportKeys = new ArrayList<>();
        for (String[] a : sqlRows("Airport")) {
            if (a[4].equalsIgnoreCase(state)) {
                airportKeys.add(a[0]);
            }
        }
        List<String> entries = new ArrayList<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String[] j : sqlRows("Procedure_Junction")) {
                for (String[] p : procedures) {
                    if (p[0].equals(j[0]) && airportKeys.contains(j[1])) {
                        zip.putNextEntry(new ZipEntry("flat/" + p[3]));
                        zip.write(Pdf.page(p[1], p[2] + " procedure", "Cycle " + parts[2], "File " + p[3]));
                        zip.closeEntry();
                        entries.add(p[1] + "^" + p[2] + "^" + p[3]);
                    }
                }
            }
            if (entries.isEmpty()) {
                return null;
            }
            zip.putNextEntry(new ZipEntry("flat/" + state + ".dat"));
            zip.write(String.join("||", entries).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** AFD/<cycle>/<page>: the supplement page that airports.sql names, listing its airport. */
    private static byte[] supplement(String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length != 3) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        lines.add("Chart Supplement " + parts[2] + ", cycle " + parts[1]);
        for (String[] a : sqlRows("Airport")) {
            if (a[a.length - 1].equals(parts[2])) {
                lines.add(a[1] + "  " + a[2] + ", " + a[3] + " " + a[4]);
            }
        }
        return lines.size() == 1 ? null : Pdf.page(lines.toArray(new String[0]));
    }

    /** A kept data file, or null when it is not there. */
    static byte[] kept(String relative) throws IOException {
        File file = new File(StandInServer.dataDir(), relative);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /** Name/value pairs of a query string or a form-encoded body. */
    static Map<String, String> form(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(decode(name), decode(value));
        }
        return values;
    }

    static Map<String, String> form(byte[] body) {
        return form(new String(body, StandardCharsets.UTF_8));
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** The rows of a kept CSV file, comment lines ('#') left out. */
    static List<String[]> csv(String relative) throws IOException {
        List<String[]> rows = new ArrayList<>();
        File file = new File(StandInServer.dataDir(), relative);
        if (!file.isFile()) {
            return rows;
        }
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(",", -1));
            }
        }
        return rows;
    }

    /** A place of places.csv: latitude, longitude, magnetic variation (east positive), elevation. */
    static final class Place {
        final String id;
        final double lat;
        final double lon;
        final double variation;
        final int elevation;

        Place(String[] row) {
            id = row[0];
            lat = Double.parseDouble(row[1]);
            lon = Double.parseDouble(row[2]);
            variation = Double.parseDouble(row[3]);
            elevation = Integer.parseInt(row[4]);
        }
    }

    /** The place of that id (case ignored), or null. */
    static Place place(String id) throws IOException {
        if (id == null) {
            return null;
        }
        for (String[] row : csv("places.csv")) {
            if (row[0].equalsIgnoreCase(id.trim())) {
                return new Place(row);
            }
        }
        return null;
    }

    /** Great-circle distance in nautical miles. */
    static double distanceNm(Place a, Place b) {
        double p1 = Math.toRadians(a.lat), p2 = Math.toRadians(b.lat);
        double dp = p2 - p1, dl = Math.toRadians(b.lon - a.lon);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * Math.asin(Math.sqrt(h)) * 3440.065;
    }

    /** Initial true course from a to b in degrees 0..360. */
    static double trueCourse(Place a, Place b) {
        double p1 = Math.toRadians(a.lat), p2 = Math.toRadians(b.lat), dl = Math.toRadians(b.lon - a.lon);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    static String html(String title, String bodyHtml) {
        return "<html><head><title>" + escape(title) + "</title></head><body><h2>" + escape(title) + "</h2>"
                + bodyHtml + "</body></html>";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
