package com.talnebex.go;

import com.google.gson.JsonObject;

public class MergeNumbers {
    public Merge us_procedure;
    public Merge can_procedure;
    public Merge afd;
    private Merge fdg;
    public Merge airports_db;
    public Merge maps;

    MergeNumbers(JsonObject payload) {
        // Gson's get returns null for a missing key, so the first missing section throws here.
        // That section and every later one then stay null.
        try {
            us_procedure = new Merge(payload.get("us_procedure").getAsJsonObject());
            can_procedure = new Merge(payload.get("can_procedure").getAsJsonObject());
            afd = new Merge(payload.get("afd").getAsJsonObject());
            fdg = new Merge(payload.get("fdg").getAsJsonObject());
            airports_db = new Merge(payload.get("airports_db").getAsJsonObject());
            // This payload key is capitalised, unlike the others.
            maps = new Merge(payload.get("Maps").getAsJsonObject());
        } catch (Exception e) {e.printStackTrace();}
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Each section is followed by ':'. With every section set, the result looks like
        // c1:n1:c2:n2:a:f:d:m:.
        if (us_procedure != null) {sb.append(us_procedure.cycle); sb.append(":"); sb.append(us_procedure.next);}
        sb.append(":");
        if (can_procedure != null) {sb.append(can_procedure.cycle); sb.append(":"); sb.append(can_procedure.next);}
        sb.append(":");
        if (afd != null) {sb.append(afd.cycle);}
        sb.append(":");
        if (fdg != null) {sb.append(fdg.cycle);}
        sb.append(":");
        if (airports_db != null) {sb.append(airports_db.cycle);}
        sb.append(":");
        if (maps != null) {sb.append(maps.cycle);}
        sb.append(":");
        return sb.toString();
    }

    public static class Merge {
        String revision;
        public String cycle;
        public String next;
        Merge(JsonObject merge) {
            try {
                // A missing key becomes "". A value that is not a primitive throws, and the
                // remaining fields stay null.
                revision = merge.has("revision") ? merge.get("revision").getAsString() : "";
                cycle = merge.has("cycle") ? merge.get("cycle").getAsString() : "";
                next = merge.has("next") ? merge.get("next").getAsString() : "";
            } catch (Exception ignored) {}
        }
    }
}
