// Stand-in for the flight planning servers the app uses: filing or saving a flight plan, the account's saved
// routes, the navlog list with each navlog page and its "how goes it" JSON, flight tracking by tail number and
// pre-departure clearances. Plans are kept in memory while the server runs; legs are computed from data/places.csv
// at a fixed cruise speed and fuel flow.
package standin.server;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

final class FlightPlans {

    static final double CRUISE_KT = 120;
    static final double FUEL_GPH = 10;
    static final double RESERVE_HOURS = 0.75;
    /** The kept airports all lie in this zone; plan times are local to it. */
    static final TimeZone ZONE = TimeZone.getTimeZone("America/New_York");

    static final List<Plan> PLANS = new CopyOnWriteArrayList<>();

    private FlightPlans() {
    }

    /** One plan as filed or saved. */
    static final class Plan {
        int number;
        String user;
        String tail;
        String callsign;
        String rules;
        String date;
        String time;
        String pic;
        String remarks;
        String routeText;
        boolean filed;
        final List<Handlers.Place> fixes = new ArrayList<>();

        Handlers.Place departure() {
            return fixes.get(0);
        }

        Handlers.Place arrival() {
            return fixes.get(fixes.size() - 1);
        }

        Date departureTime() throws IOException {
            SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
            f.setTimeZone(ZONE);
            f.setLenient(false);
            try {
                return f.parse(date + " " + time);
            } catch (ParseException e) {
                throw new IOException("Bad departure date or time: " + date + " " + time, e);
            }
        }

        double legNm(int i) {
            return Handlers.distanceNm(fixes.get(i), fixes.get(i + 1));
        }

        double totalNm() {
            double nm = 0;
            for (int i = 0; i + 1 < fixes.size(); i++) {
                nm += legNm(i);
            }
            return nm;
        }
    }

    static void register() {
        StandInServer.register("iPadFpEnterEditFlightPlan.exe", (host, path, query, method, body) ->
                StandInServer.utf8(file(Handlers.form(body))));
        StandInServer.register("iprweb/iprmain.aspx", (host, path, query, method, body) -> {
            Map<String, String> f = Handlers.form(body);
            return Accounts.account(f.get("username"), f.get("password")) == null ? null
                    : StandInServer.utf8(routes(f.get("username")));
        });
        StandInServer.register("iPadNavlogWxItems.exe", (host, path, query, method, body) -> {
            Map<String, String> q = Handlers.form(query);
            return StandInServer.utf8(navlogList(q.get("CRN10"), q.get("CARRYUNAME")));
        });
        StandInServer.register("iPadNavlogWx.exe", (host, path, query, method, body) -> {
            Plan p = plan(Handlers.form(query));
            return p == null ? null : StandInServer.utf8(navlogPage(p));
        });
        StandInServer.register("iPadHowGoesIt.exe", (host, path, query, method, body) -> {
            Plan p = plan(Handlers.form(query));
            return p == null ? null : StandInServer.utf8(howGoesIt(p));
        });
        StandInServer.register("AwTrackSelectToView.exe", (host, path, query, method, body) -> {
            Map<String, String> q = Handlers.form(query);
            return StandInServer.utf8(tracking(q.get("UID"), q.get("TAIL")));
        });
        StandInServer.register("PDCService.exe", (host, path, query, method, body) -> {
            Map<String, String> q = Handlers.form(query);
            return StandInServer.utf8(clearance(q.get("UID"), q.get("TAIL"), q.get("DEP"), q.get("ARR")));
        });
    }

    /**
     * Files (FILETHIS=Y) or saves a plan; the answer is "<<title>>body" with <br> line breaks. The app counts a
     * title holding "NOT" as a refusal.
     */
    static String file(Map<String, String> f) throws IOException {
        String rejected = "Y".equals(f.get("FILETHIS")) ? "<<Flight Plan NOT Filed>>" : "<<Flight Plan NOT Saved>>";
        if (Accounts.findUser(f.get("CARRYUNAME")) == null) {
            return rejected + "Unknown account " + f.get("CARRYUNAME");
        }
        Plan p = new Plan();
        p.user = Accounts.findUser(f.get("CARRYUNAME")).get("user").getAsString();
        p.tail = f.getOrDefault("ACFTREG", "").trim().toUpperCase(Locale.US);
        p.callsign = f.getOrDefault("ACFTCALLSIGN", "").trim().toUpperCase(Locale.US);
        p.rules = f.getOrDefault("VFRIFR", "");
        p.date = f.getOrDefault("DEPTDATELCL", "");
        p.time = f.getOrDefault("DEPTTIMELCL", "");
        p.pic = f.getOrDefault("PICNAME", "");
        p.remarks = f.getOrDefault("FPRMK", "");
        p.routeText = f.getOrDefault("FPROUTE", "").trim().toUpperCase(Locale.US);
        p.filed = "Y".equals(f.get("FILETHIS"));
        Handlers.Place dep = Handlers.place(f.get("DEPARPT"));
        Handlers.Place arr = Handlers.place(f.get("ARRARPT"));
        if (dep == null || arr == null) {
            return rejected + "Unknown airport " + (dep == null ? f.get("DEPARPT") : f.get("ARRARPT"));
        }
        if (p.filed && p.tail.isEmpty()) {
            return rejected + "An aircraft registration is required to file.";
        }
        try {
            p.departureTime();
        } catch (IOException e) {
            return rejected + "Departure date and time must be MM/dd/yyyy and HH:mm.";
        }
        p.fixes.add(dep);
        for (String token : p.routeText.split("\\s+")) {
            Handlers.Place fix = Handlers.place(token);
            if (fix != null && !fix.id.equals(dep.id) && !fix.id.equals(arr.id)) {
                p.fixes.add(fix);
            }
        }
        p.fixes.add(arr);
        synchronized (PLANS) {
            p.number = PLANS.size() + 1;
            PLANS.add(p);
        }
        return String.format(Locale.US, "<<Flight Plan %s>><b>%s</b> %s to %s<br>Departs %s %s local<br>Route: %s<br>"
                        + "Distance %.0f nm, ETE %s<br>Plan number %d", p.filed ? "Filed" : "Saved",
                p.tail.isEmpty() ? p.user : p.tail, dep.id, arr.id, p.date, p.time, fixNames(p, " "), p.totalNm(),
                hoursMinutes(p.totalNm() / CRUISE_KT), p.number);
    }

    private static String fixNames(Plan p, String separator) {
        List<String> names = new ArrayList<>();
        for (Handlers.Place fix : p.fixes) {
            names.add(fix.id);
        }
        return String.join(separator, names);
    }

    private static String hoursMinutes(double hours) {
        long minutes = Math.round(hours * 60);
        return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }

    private static List<Plan> plansOf(String user) {
        List<Plan> out = new ArrayList<>();
        for (Plan p : PLANS) {
            if (p.user.equalsIgnoreCase(String.valueOf(user))) {
                out.add(p);
            }
        }
        return out;
    }

    /** The plan named by NAV=FP<n> for the account in UID. */
    private static Plan plan(Map<String, String> q) {
        String nav = q.getOrDefault("NAV", "");
        for (Plan p : plansOf(q.get("UID"))) {
            if (nav.equals("FP" + p.number)) {
                return p;
            }
        }
        return null;
    }

    /** The account's plans as a feature set: attributes and a path of [longitude, latitude] pairs. */
    private static String routes(String user) throws IOException {
        StringBuilder sb = new StringBuilder("{\"displayFieldName\":\"Route_Name\",\"features\":[");
        SimpleDateFormat when = new SimpleDateFormat("MM/dd/yyyy h:mm a", Locale.US);
        when.setTimeZone(ZONE);
        List<Plan> plans = plansOf(user);
        for (int i = 0; i < plans.size(); i++) {
            Plan p = plans.get(i);
            sb.append(i == 0 ? "" : ",").append("{\"attributes\":{")
                    .append("\"UserName\":\"").append(p.user).append("\",")
                    .append("\"TailNumber\":\"").append(p.tail).append("\",")
                    .append("\"Route_Name\":\"").append(p.departure().id).append(" to ").append(p.arrival().id).append("\",")
                    .append("\"Departure_Airport\":\"").append(p.departure().id).append("\",")
                    .append("\"Arrival_Airport\":\"").append(p.arrival().id).append("\",")
                    .append("\"Departure_Time\":\"").append(when.format(p.departureTime())).append("\",")
                    .append("\"Fix_Names\":\"").append(fixNames(p, ",")).append("\",")
                    .append("\"Variation\":\"").append((int) p.departure().variation).append("\"},")
                    .append("\"geometry\":{\"paths\":[[");
            for (int k = 0; k < p.fixes.size(); k++) {
                Handlers.Place fix = p.fixes.get(k);
                sb.append(k == 0 ? "" : ",").append('[').append(fix.lon).append(',').append(fix.lat).append(']');
            }
            sb.append("]]}}");
        }
        return sb.append("]}").toString();
    }

    private static String navlogList(String crn10, String user) throws IOException {
        SimpleDateFormat day = new SimpleDateFormat("EEE M/d", Locale.US);
        SimpleDateFormat hhmm = new SimpleDateFormat("HHmm", Locale.US);
        day.setTimeZone(ZONE);
        hhmm.setTimeZone(ZONE);
        StringBuilder sb = new StringBuilder("{\"crn10\":\"").append(crn10 == null ? "" : crn10).append("\",\"items\":[");
        List<Plan> plans = plansOf(user);
        for (int i = 0; i < plans.size(); i++) {
            Plan p = plans.get(i);
            Date d = p.departureTime();
            sb.append(i == 0 ? "" : ",").append("{\"date\":\"").append(day.format(d)).append("\",\"time\":\"")
                    .append(hhmm.format(d)).append("\",\"departure\":\"").append(p.departure().id)
                    .append("\",\"arrival\":\"").append(p.arrival().id).append("\",\"reg\":\"").append(p.tail)
                    .append("\",\"navInput\":\"FP").append(p.number).append("\",\"wxInput\":\"WX").append(p.number)
                    .append("\"}");
        }
        return sb.append("]}").toString();
    }

    private static String navlogPage(Plan p) {
        StringBuilder rows = new StringBuilder("<table border=\"1\"><tr><th>From</th><th>To</th><th>TC</th><th>MC</th>"
                + "<th>Dist</th><th>ETE</th><th>Fuel</th></tr>");
        double hours = 0;
        for (int i = 0; i + 1 < p.fixes.size(); i++) {
            Handlers.Place a = p.fixes.get(i), b = p.fixes.get(i + 1);
            double tc = Handlers.trueCourse(a, b);
            double mc = (tc - a.variation + 360) % 360;
            double legHours = p.legNm(i) / CRUISE_KT;
            hours += legHours;
            rows.append(String.format(Locale.US, "<tr><td>%s</td><td>%s</td><td>%03.0f</td><td>%03.0f</td><td>%.1f</td>"
                    + "<td>%s</td><td>%.1f</td></tr>", a.id, b.id, tc, mc, p.legNm(i), hoursMinutes(legHours),
                    legHours * FUEL_GPH));
        }
        rows.append(String.format(Locale.US, "</table><p>Total %.1f nm, %s, fuel %.1f gal at %.0f kt and %.0f gph"
                + " (reserve %.1f gal)</p>", p.totalNm(), hoursMinutes(hours), hours * FUEL_GPH, CRUISE_KT, FUEL_GPH,
                RESERVE_HOURS * FUEL_GPH));
        return Handlers.html("Navlog " + p.departure().id + " to " + p.arrival().id + " " + p.tail, rows.toString());
    }

    /**
     * Departure (local date, Zulu time), fuel on board and, per fix, the leg time and the fuel burned so far;
     * Segment1 is the departure itself (leg 0:00, nothing burned), the fixes after it follow from Segment2.
     */
    private static String howGoesIt(Plan p) throws IOException {
        SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        date.setTimeZone(ZONE);
        SimpleDateFormat zulu = new SimpleDateFormat("HHmm", Locale.US);
        zulu.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dep = p.departureTime();
        double burn = p.totalNm() / CRUISE_KT * FUEL_GPH;
        StringBuilder sb = new StringBuilder(String.format(Locale.US,
                "{\"Flight\":{\"DeptDateL\":\"%s\",\"DeptTimeZ\":\"%s\",\"FuelBurn\":\"%.1f gal\",\"Route\":{",
                date.format(dep), zulu.format(dep), burn + RESERVE_HOURS * FUEL_GPH));
        sb.append("\"Segment1\":{\"FixName\":\"").append(p.departure().id).append("\",\"FixLegTime\":\"0:00\",\"FixFbTot\":0.0}");
        double burned = 0;
        for (int i = 0; i + 1 < p.fixes.size(); i++) {
            double legHours = p.legNm(i) / CRUISE_KT;
            burned += legHours * FUEL_GPH;
            sb.append(",").append(String.format(Locale.US,
                    "\"Segment%d\":{\"FixName\":\"%s\",\"FixLegTime\":\"%s\",\"FixFbTot\":%.1f}", i + 2,
                    p.fixes.get(i + 1).id, hoursMinutes(legHours), burned));
        }
        return sb.append("}}}").toString();
    }

    /** Where the aircraft of the account's latest filed plan with that tail is now, along its route. */
    private static String tracking(String user, String tail) throws IOException {
        Plan found = null;
        for (Plan p : plansOf(user)) {
            if (p.filed && p.tail.equalsIgnoreCase(String.valueOf(tail).trim())) {
                found = p;
            }
        }
        if (found == null) {
            return Handlers.html("Tracking " + tail, "<p>No filed flight plan for " + Handlers.escape(String.valueOf(tail)) + ".</p>");
        }
        // Position here is worked out, not reported: it assumes the aircraft left exactly at the
        // planned local time and has flown the fixed cruise speed along straight lines between
        // fixes, so the status depends only on the clock. A real tracking service reports where
        // the aircraft actually is.
        double flownNm = (System.currentTimeMillis() - found.departureTime().getTime()) / 3600_000.0 * CRUISE_KT;
        String status;
        if (flownNm < 0) {
            status = "Scheduled: departs " + found.departure().id + " " + found.date + " " + found.time + " local";
        } else if (flownNm >= found.totalNm()) {
            status = "Arrived at " + found.arrival().id;
        } else {
            int leg = 0;
            double left = flownNm;
            while (left > found.legNm(leg)) {
                left -= found.legNm(leg++);
            }
            Handlers.Place a = found.fixes.get(leg), b = found.fixes.get(leg + 1);
            double t = left / found.legNm(leg);
            status = String.format(Locale.US, "En route: %.4f, %.4f, next fix %s, %.0f nm to %s", a.lat + (b.lat - a.lat) * t,
                    a.lon + (b.lon - a.lon) * t, b.id, found.totalNm() - flownNm, found.arrival().id);
        }
        return Handlers.html("Tracking " + found.tail, "<p>" + found.departure().id + " to " + found.arrival().id
                + " via " + fixNames(found, " ") + "</p><p>" + Handlers.escape(status) + "</p>");
    }

    /** The clearance for a filed plan of that tail, departure and arrival; the squawk follows the plan number. */
    private static String clearance(String user, String tail, String dep, String arr) {
        for (Plan p : plansOf(user)) {
            if (p.filed && p.tail.equalsIgnoreCase(String.valueOf(tail).trim())
                    && p.departure().id.equalsIgnoreCase(String.valueOf(dep).trim())
                    && p.arrival().id.equalsIgnoreCase(String.valueOf(arr).trim())) {
                // The squawk comes from the plan number, as 4 followed by the number modulo 512 in
                // octal, so plan 9 gives 4011. Every clearance also carries the same altitude,
                // 3000, and the same departure frequency. A real pre-departure clearance carries
                // the code, altitude and frequency that ATC assigns.
                String squawk = String.format(Locale.US, "4%03o", p.number % 512);
                String text = (p.callsign.isEmpty() ? p.tail : p.callsign) + " CLEARED TO " + p.arrival().id
                        + " AIRPORT AS FILED VIA " + fixNames(p, " ") + " MAINTAIN 3000 EXPECT 10 MIN AFTER DEPARTURE"
                        + " DEPARTURE FREQUENCY 124.75 SQUAWK " + squawk;
                return Handlers.html("PDC " + p.tail, "<p>" + Handlers.escape(text) + "</p>");
            }
        }
        return Handlers.html("PDC " + tail, "<p>No pre-departure clearance on file for " + Handlers.escape(String.valueOf(tail))
                + " from " + Handlers.escape(String.valueOf(dep)) + " to " + Handlers.escape(String.valueOf(arr)) + ".</p>");
    }
}
