/*
 * Reads a JSON payload into six optional Merge sections, each holding revision, cycle and next
 * strings, and renders them as one colon-separated string. A section whose key is missing or holds
 * no JSON object stays null. toString writes cycle and next for the two procedure sections and
 * only cycle for the rest, ending each section with a colon; with us_procedure cycle "A" and next
 * "B" and all others null, it gives "A:B::::::".
 */
package com.talnebex.go;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MergeNumbers {
    public Merge us_procedure;
    public Merge can_procedure;
    public Merge afd;
    private Merge fdg;
    public Merge airports_db;
    public Merge maps;

    /**
     * A null payload throws at the first lookup, and the catch leaves every section null.
     */
    MergeNumbers(JsonObject payload) {
        // Gson's get returns null for a missing key; a missing section stays null
        // without affecting the others.
        try {
            us_procedure = section(payload, "us_procedure");
            can_procedure = section(payload, "can_procedure");
            afd = section(payload, "afd");
            fdg = section(payload, "fdg");
            airports_db = section(payload, "airports_db");
            // The JSON key is "Maps" with a capital M, and Gson lookups are case-sensitive.
            maps = section(payload, "Maps");
        } catch (Exception e) {e.printStackTrace();}
    }

    private static Merge section(JsonObject payload, String key) {
        JsonElement element = payload.get(key);
        return (element != null && element.isJsonObject()) ? new Merge(element.getAsJsonObject()) : null;
    }

    /**
     * Every section adds a trailing colon even when null, so all sections null gives "::::::", six
     * colons.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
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
        /**
         * Filled in by the constructor but not used in toString.
         */
        String revision;
        public String cycle;
        public String next;
        Merge(JsonObject merge) {
            try {
                // A missing or null key becomes "". A value that is not a primitive throws, and the
                // remaining fields stay null.
                revision = merge.has("revision") && !merge.get("revision").isJsonNull() ? merge.get("revision").getAsString() : "";
                cycle = merge.has("cycle") && !merge.get("cycle").isJsonNull() ? merge.get("cycle").getAsString() : "";
                next = merge.has("next") && !merge.get("next").isJsonNull() ? merge.get("next").getAsString() : "";
            } catch (Exception ignored) {}
        }
    }
}
