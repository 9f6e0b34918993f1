// Stand-in for the outside servers' publication calendar: the 28-day aeronautical cycle of the day a request comes,
// the editions named after it, and the kept catalogues (data/<host>/...) that carry them: the servers fill in the
// fields {cycle}, {next}, {afd}, {afdnext}, {expiry}, {effective} and {expiration} with the edition of that day. The
// library's chart bundles (avdl/<identifier>-<cycle>.tar) are 256-pixel tiles at zoom 7 over the chart's boundary in
// the catalogue, in the chart's colour.
package standin.server;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class Editions {

    /** The first day of cycle 2401; every cycle lasts 28 days. */
    private static final LocalDate EPOCH = LocalDate.of(2024, 1, 25);
    private static final int DAYS = 28;
    private static final int ZOOM = 7;

    private Editions() {
    }

    static void register() {
        for (String dated : new String[] {"downloads.android.xml", "merge_numbers.android.json", "avdl/chart-index.xml"}) {
            StandInServer.register(dated, (host, path, query, method, body) -> stamped(host + "/" + path));
        }
        StandInServer.register("avdl/", (host, path, query, method, body) ->
                path.endsWith(".tar") ? chart(host, path.substring("avdl/".length())) : null);
    }

    /** Today in UTC. */
    static LocalDate today() {
        return LocalDate.now(ZoneOffset.UTC);
    }

    /** The first day of the cycle that holds that day. */
    private static LocalDate start(LocalDate day) {
        return EPOCH.plusDays(Math.floorDiv(ChronoUnit.DAYS.between(EPOCH, day), DAYS) * DAYS);
    }

    /** The cycle that holds that day: its first day's year (two digits) and its number in that year, e.g. "2612". */
    public static String cycle(LocalDate day) {
        LocalDate s = start(day);
        return String.format(Locale.US, "%02d%02d", s.getYear() % 100, (s.getDayOfYear() - 1) / DAYS + 1);
    }

    /** Today's cycle. */
    public static String cycle() {
        return cycle(today());
    }

    /** The day today's chart edition expires (the next cycle's first day), as chart files name it: yyyyMMdd. */
    public static String expiry() {
        return start(today()).plusDays(DAYS).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** A chart file of today's edition, <name>-<expiry>.tpk, is the kept <name>.tpk; other names stay. */
    static String undated(String path) {
        String edition = "-" + expiry() + ".tpk";
        return path.endsWith(edition) ? path.substring(0, path.length() - edition.length()) + ".tpk" : path;
    }

    /** A kept file with the edition fields filled in for today, or null. */
    static byte[] stamped(String relative) throws IOException {
        byte[] kept = Handlers.kept(relative);
        if (kept == null) {
            return null;
        }
        LocalDate s = start(today()), next = s.plusDays(DAYS);
        DateTimeFormatter afd = DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.US);
        return StandInServer.utf8(new String(kept, StandardCharsets.UTF_8)
                .replace("{cycle}", cycle(s)).replace("{next}", cycle(next))
                .replace("{afd}", s.format(afd).toUpperCase(Locale.US))
                .replace("{afdnext}", next.format(afd).toUpperCase(Locale.US))
                .replace("{expiry}", expiry())
                .replace("{effective}", s + "T00:00:00Z").replace("{expiration}", next + "T00:00:00Z"));
    }

    /** The bundle of today's catalogue whose release is that file: its tiles, or null. */
    private static byte[] chart(String host, String file) throws IOException {
        byte[] index = stamped(host + "/avdl/chart-index.xml");
        if (index == null) {
            return null;
        }
        Matcher download = Pattern.compile("<Download>(.*?)</Download>", Pattern.DOTALL)
                .matcher(new String(index, StandardCharsets.UTF_8));
        while (download.find()) {
            String d = download.group(1);
            if (!d.contains("<location>" + file + "</location>")) {
                continue;
            }
            double n = -90, s = 90, e = -180, w = 180;
            Matcher p = Pattern.compile("<latitude>([-\\d.]+)</latitude><longitude>([-\\d.]+)</longitude>").matcher(d);
            while (p.find()) {
                double lat = Double.parseDouble(p.group(1)), lon = Double.parseDouble(p.group(2));
                n = Math.max(n, lat);
                s = Math.min(s, lat);
                e = Math.max(e, lon);
                w = Math.min(w, lon);
            }
            // VFR charts on paper-coloured tiles, IFR charts on blue ones
            return tiles(d.contains("<featureType>ENROUTECHART_VFR") ? 0xEEE2C4 : 0xD6E8F0, n, s, e, w);
        }
        return null;
    }

    /** A tar of <zoom>/<x>/<y>.png tiles (y down from the north) that cover the region, each of one colour. */
    private static byte[] tiles(int rgb, double n, double s, double e, double w) throws IOException {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 256, 256);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(out)) {
            for (int x = column(w); x <= column(e); x++) {
                for (int y = row(n); y <= row(s); y++) {
                    TarArchiveEntry entry = new TarArchiveEntry(ZOOM + "/" + x + "/" + y + ".png");
                    entry.setSize(png.size());
                    entry.setModTime(Date.from(start(today()).atStartOfDay(ZoneOffset.UTC).toInstant()));
                    tar.putArchiveEntry(entry);
                    png.writeTo(tar);
                    tar.closeArchiveEntry();
                }
            }
        }
        return out.toByteArray();
    }

    private static int column(double lon) {
        return (int) Math.floor((lon + 180) / 360 * (1 << ZOOM));
    }

    private static int row(double lat) {
        double r = Math.toRadians(lat);
        return (int) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * (1 << ZOOM));
    }
}
