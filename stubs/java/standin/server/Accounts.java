// Stand-in for the account servers the app signs in to: sign-in and company sign-in, pilot and aircraft
// profiles, checklists, the weight-and-balance user check and profiles, the log book, documents, push
// registration and the website sign-in. It accepts only the accounts that data/accounts.json holds and refuses
// every other.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Accounts {

    /** Log book entries received, one "license^entry" line each. */
    static final List<String> LOG_ENTRIES = new CopyOnWriteArrayList<>();
    /** Push registrations received: "user|device|token". */
    static final List<String> PUSH_TOKENS = new CopyOnWriteArrayList<>();

    private Accounts() {
    }

    static void register() {
        StandInServer.register("IPRWeb/VerifyUser.aspx", (host, path, query, method, body) -> {
            Map<String, String> f = Handlers.form(body);
            return json("{\"VALID\":\"" + (account(f.get("FPU"), f.get("FPP")) != null) + "\"}");
        });
        StandInServer.register("Corp/MobileUserCheck.aspx", (host, path, query, method, body) ->
                corporate(Handlers.form(body)));
        StandInServer.register("iprweb/FPInfo.aspx", (host, path, query, method, body) ->
                profiles(Handlers.form(query).get("FPU")));
        StandInServer.register("AwRegUserCk.exe", (host, path, query, method, body) -> {
            Map<String, String> q = Handlers.form(query);
            JsonObject a = account(q.get("UID"), q.get("PWD"));
            return StandInServer.utf8(a == null
                    ? Handlers.html("Sign In Failed", "<p>The user name or password is not correct.</p>")
                    : Handlers.html("Welcome " + a.get("user").getAsString(), "<p>Your account is active.</p>"));
        });
        StandInServer.register("CheckList/MobileDownload.aspx", (host, path, query, method, body) -> {
            Map<String, String> f = Handlers.form(body);
            JsonObject a = account(f.get("USERNAME"), f.get("PASSWORD"));
            return a == null ? null : json(list(a, "checklists").toString());
        });
        StandInServer.register("WBUserCheck.exe", (host, path, query, method, body) -> wbUserCheck(Handlers.form(body)));
        StandInServer.register("WeightAndBalance/GetAircraftProfile.aspx", (host, path, query, method, body) -> {
            Map<String, String> q = Handlers.form(query);
            return wbProfile(q.get("WBU"), q.get("ACREG"));
        });
        // Whether the account can have its weight and balance e-mailed: "YES" for a known account.
        StandInServer.register("WeightAndBalance/WBEmailQuery.aspx", (host, path, query, method, body) ->
                StandInServer.utf8(findUser(Handlers.form(query).get("EU")) != null ? "YES" : "NO"));
        // The e-mail of a weight and balance: "GOOD" when the aircraft is one of the account's.
        StandInServer.register("WeightAndBalance/WBEmailMobile.aspx", (host, path, query, method, body) -> {
            Map<String, String> q = Handlers.form(query);
            JsonObject a = findUser(q.get("USERNAME"));
            boolean own = false;
            for (String s : a == null ? new ArrayList<String>() : strings(list(a, "wb"))) {
                own |= s.split("\\|")[0].equalsIgnoreCase(String.valueOf(q.get("ACREG")));
            }
            if (!own) {
                return StandInServer.utf8("FAIL unknown account or aircraft");
            }
            return StandInServer.utf8("GOOD sent");
        });
        StandInServer.register("PushNotifications/AndroidKey.aspx", (host, path, query, method, body) -> {
            Map<String, String> f = Handlers.form(body);
            if (f.get("TOKEN") == null || f.get("TOKEN").isEmpty() || findUser(f.get("USERID")) == null) {
                return StandInServer.utf8("FAIL unknown user or token");
            }
            PUSH_TOKENS.add(f.get("USERID") + "|" + f.get("Device") + "|" + f.get("TOKEN"));
            return StandInServer.utf8("GOOD registered");
        });
        StandInServer.register("AndroidCheckUser.aspx", (host, path, query, method, body) ->
                status(logBookAccount(Handlers.form(body)) != null ? "TRUE" : "FALSE"));
        StandInServer.register("AndroidGetAirCraftProfile.aspx", (host, path, query, method, body) -> {
            JsonObject a = logBookAccount(Handlers.form(body));
            if (a == null) {
                return status("FALSE");
            }
            List<String> profiles = strings(list(a, "logbook"));
            return status(profiles.isEmpty() ? "EMPTY" : String.join("||", profiles));
        });
        StandInServer.register("AndroidRedirect.aspx", (host, path, query, method, body) -> {
            Map<String, String> f = Handlers.form(body);
            JsonObject a = logBookAccount(f);
            String entry = f.get("FPD");
            if (a == null) {
                return status("Log book sign-in refused");
            }
            // license^date^make^tail^departure^enroute^arrival^time^...: the first eight fields are required.
            String[] fields = entry == null ? new String[0] : entry.split("\\^", -1);
            if (fields.length < 8 || !fields[0].equals(a.get("license").getAsString()) || fields[3].isEmpty()) {
                return status("Log entry incomplete");
            }
            LOG_ENTRIES.add(entry);
            return status("OK");
        });
        StandInServer.register("MobileList.exe", (host, path, query, method, body) -> documentList(Handlers.form(query).get("UID")));
        StandInServer.register("MobileView.exe", (host, path, query, method, body) -> {
            Map<String, String> q = Handlers.form(query);
            return document(q.get("UID"), q.get("FILE"));
        });
        StandInServer.register("legends/", (host, path, query, method, body) ->
                document("PILOT", path.substring("legends/".length())));
    }

    private static JsonObject data() throws IOException {
        File file = new File(StandInServer.dataDir(), "accounts.json");
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The account of that user name (case ignored), or null. */
    static JsonObject findUser(String user) throws IOException {
        if (user == null) {
            return null;
        }
        for (JsonElement e : data().getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("user").getAsString().equalsIgnoreCase(user.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The account when the password matches exactly, else null. */
    static JsonObject account(String user, String password) throws IOException {
        JsonObject a = findUser(user);
        return a != null && a.get("password").getAsString().equals(password) ? a : null;
    }

    private static JsonArray list(JsonObject account, String name) {
        return account.has(name) ? account.getAsJsonArray(name) : new JsonArray();
    }

    private static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static byte[] json(String s) {
        return StandInServer.utf8(s);
    }

    private static byte[] corporate(Map<String, String> f) throws IOException {
        JsonArray valid = new JsonArray();
        boolean signedIn = false;
        for (JsonElement e : data().getAsJsonArray("companies")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("company").getAsString().equalsIgnoreCase(String.valueOf(f.get("DCOMP")))
                    && c.get("user").getAsString().equalsIgnoreCase(String.valueOf(f.get("DCU")))
                    && c.get("password").getAsString().equals(f.get("DCP"))) {
                signedIn = true;
                for (String member : strings(c.getAsJsonArray("members"))) {
                    JsonObject a = findUser(member);
                    if (a != null) {
                        JsonObject pair = new JsonObject();
                        pair.addProperty("FPU", a.get("user").getAsString());
                        pair.addProperty("FPP", a.get("password").getAsString());
                        valid.add(pair);
                    }
                }
            }
        }
        if (!signedIn) { // refused as the single sign-in is
            return json("{\"VALID\":\"false\"}");
        }
        JsonObject reply = new JsonObject();
        reply.add("VALID", valid);
        return json(reply.toString());
    }

    private static byte[] profiles(String user) throws IOException {
        JsonObject a = findUser(user);
        if (a == null) {
            return null;
        }
        JsonObject reply = new JsonObject();
        reply.add("Pilots", list(a, "pilots"));
        reply.add("Aircraft", list(a, "aircraft"));
        return json(reply.toString());
    }

    /**
     * WBU/WBP come upper-cased, so both are compared without case: "reg|CATEGORY^" per aircraft, the
     * registration in lower case, the case of the folder the app unpacks the profile into.
     */
    private static byte[] wbUserCheck(Map<String, String> f) throws IOException {
        JsonObject a = findUser(f.get("WBU"));
        if (a == null || !a.get("password").getAsString().equalsIgnoreCase(String.valueOf(f.get("WBP")))) {
            return StandInServer.utf8("INVALID");
        }
        StringBuilder sb = new StringBuilder();
        for (String s : strings(list(a, "wb"))) {
            String[] regCategory = s.split("\\|");
            sb.append(regCategory[0].toLowerCase()).append('|').append(regCategory[1]).append('^');
        }
        return StandInServer.utf8(sb.toString());
    }

    /**
     * The zip of an aircraft's weight-and-balance profile (WBTEMP/main.dat, limits.dat, fuel.dat from
     * data/wb/<registration>/), for an account whose "wb" list holds that registration.
     */
    private static byte[] wbProfile(String user, String registration) throws IOException {
        JsonObject a = findUser(user);
        if (a == null || registration == null) {
            return null;
        }
        for (String s : strings(list(a, "wb"))) {
            String reg = s.split("\\|")[0];
            File dir = new File(StandInServer.dataDir(), "wb/" + reg);
            if (reg.equalsIgnoreCase(registration.trim()) && dir.isDirectory()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    for (String name : new String[] {"main.dat", "limits.dat", "fuel.dat"}) {
                        zip.putNextEntry(new ZipEntry("WBTEMP/" + name));
                        zip.write(Files.readAllBytes(new File(dir, name).toPath()));
                        zip.closeEntry();
                    }
                }
                return out.toByteArray();
            }
        }
        return null;
    }

    private static JsonObject logBookAccount(Map<String, String> f) throws IOException {
        for (JsonElement e : data().getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("license") && a.get("license").getAsString().equals(f.get("LIC"))
                    && a.get("password").getAsString().equals(f.get("LBP"))) {
                return a;
            }
        }
        return null;
    }

    private static byte[] status(String text) {
        return StandInServer.utf8("<html><body><span id=\"lblStatus\">" + text + "</span></body></html>");
    }

    /** user|file|title|description|uploaded lines: the user's own documents and the shared (PILOT) ones. */
    private static byte[] documentList(String user) throws IOException {
        JsonObject a = findUser(user);
        if (a == null) {
            return null;
        }
        List<String> lines = new ArrayList<>(strings(list(a, "documents")));
        if (!a.get("user").getAsString().equalsIgnoreCase("PILOT")) {
            lines.addAll(strings(list(findUser("PILOT"), "documents")));
        }
        return StandInServer.utf8(String.join("\n", lines) + "\n");
    }

    private static byte[] document(String user, String file) throws IOException {
        JsonObject a = findUser(user);
        if (a == null || file == null) {
            return null;
        }
        for (String line : strings(list(a, "documents"))) {
            String[] f = line.split("\\|");
            if (f.length == 5 && f[1].equals(file)) {
                return Pdf.page(f[2], f[3], "Uploaded " + f[4]);
            }
        }
        return null;
    }
}
