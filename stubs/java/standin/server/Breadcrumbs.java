// Stand-in for the breadcrumb (flown track) server: an account uploads a track (its locations as base64 JSON),
// lists its uploads, downloads one by id and deletes it. Tracks are kept in memory while the server runs; only the
// accounts of data/accounts.json are accepted.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Breadcrumbs {

    /** Uploaded tracks by id: the account, name, upload time and locations. */
    static final Map<Integer, JsonObject> TRACKS = new ConcurrentSkipListMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private Breadcrumbs() {
    }

    static void register() {
        StandInServer.register("Breadcrumbs_New/api/Getter/List", (host, path, query, method, body) -> {
            Map<String, String> f = Handlers.form(body);
            return Accounts.account(f.get("Username"), f.get("Password")) == null ? null : list(f.get("Username"));
        });
        StandInServer.register("Breadcrumbs_New/api/Uploader/Upload", (host, path, query, method, body) -> upload(json(body)));
        StandInServer.register("Breadcrumbs_New/api/Getter/File", (host, path, query, method, body) -> {
            JsonObject track = owned(json(body));
            if (track == null) {
                return null;
            }
            JsonObject file = new JsonObject();
            file.addProperty("Name", track.get("Name").getAsString());
            file.addProperty("When", track.get("When").getAsString());
            file.add("Locations", track.get("Locations"));
            return StandInServer.utf8(file.toString());
        });
        StandInServer.register("Breadcrumbs_New/api/Uploader/Delete", (host, path, query, method, body) -> {
            JsonObject track = owned(json(body));
            if (track == null) {
                return null;
            }
            TRACKS.remove(track.get("ID").getAsInt());
            return StandInServer.utf8("{\"Deleted\":true}");
        });
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The account of a request body's "Account" {Username, Password}, as its user name, or null. */
    private static String user(JsonObject request) throws IOException {
        JsonObject account = request.has("Account") ? request.getAsJsonObject("Account") : null;
        if (account == null || !account.has("Username") || !account.has("Password")) {
            return null;
        }
        JsonObject a = Accounts.account(account.get("Username").getAsString(), account.get("Password").getAsString());
        return a == null ? null : a.get("user").getAsString();
    }

    private static byte[] list(String user) {
        JsonArray out = new JsonArray();
        for (JsonObject track : TRACKS.values()) {
            if (track.get("User").getAsString().equalsIgnoreCase(user)) {
                JsonObject item = new JsonObject();
                item.addProperty("ID", track.get("ID").getAsInt());
                item.addProperty("Name", track.get("Name").getAsString());
                item.addProperty("When", track.get("When").getAsString());
                item.addProperty("Points", track.getAsJsonArray("Locations").size());
                out.add(item);
            }
        }
        return StandInServer.utf8(out.toString());
    }

    /** Body: Account, Breadcrumbs {Name, When}, File (base64 of a JSON array of locations). */
    private static byte[] upload(JsonObject request) throws IOException {
        String user = user(request);
        if (user == null || !request.has("Breadcrumbs") || !request.has("File")) {
            return null;
        }
        JsonArray locations;
        try {
            String decoded = new String(Base64.getMimeDecoder().decode(request.get("File").getAsString()), StandardCharsets.UTF_8);
            locations = JsonParser.parseString(decoded).getAsJsonArray();
        } catch (RuntimeException e) {
            return null;
        }
        JsonObject meta = request.getAsJsonObject("Breadcrumbs");
        JsonObject track = new JsonObject();
        int id = NEXT_ID.getAndIncrement();
        track.addProperty("ID", id);
        track.addProperty("User", user);
        track.addProperty("Name", meta.get("Name").getAsString());
        track.addProperty("When", meta.has("When") ? meta.get("When").getAsString() : "");
        track.add("Locations", locations);
        TRACKS.put(id, track);
        return StandInServer.utf8("{\"ID\":" + id + "}");
    }

    /** The track of the request's ID when it belongs to the request's account, else null. */
    private static JsonObject owned(JsonObject request) throws IOException {
        String user = user(request);
        JsonObject track = request.has("ID") ? TRACKS.get(request.get("ID").getAsInt()) : null;
        return user != null && track != null && track.get("User").getAsString().equals(user) ? track : null;
    }
}
