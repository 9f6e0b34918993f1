/*
 * Downloads a user's checklists, keeps the raw JSON on disk, and turns it into one serialized
 * Aircraft file per aircraft. downloadChecklistFiles sends the request asynchronously and calls
 * parseAndSaveJSON only after the response array has been written to "<username>_main.json". The
 * parser builds Aircraft, Checklist, Subchecklist and Item objects from that array and writes each
 * aircraft under the user's checklist directory. A save failure, a network failure and the end of
 * parsing each send a local "UPDATE_CHECKLISTS" broadcast when a Root is present, so listeners
 * learn the download has finished either way.
 */
package com.talnebex.go.checklists.service;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.checklists.model.Aircraft;
import com.talnebex.go.checklists.model.Checklist;
import com.talnebex.go.checklists.model.Item;
import com.talnebex.go.checklists.model.Subchecklist;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.Libs;
import com.talnebex.go.util.retrofit.ApiUtils;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChecklistManager {

    /**
     * Context for toasts and broadcasts; when it is null, results are still saved but no message
     * or broadcast is sent.
     */
    private Root root;
    public ChecklistManager(Root root){
        this.root = root;
    }

    /**
     * Credentials are read once, before the call, and captured so the callback builds paths with
     * the same username that was sent.
     */
    public void downloadChecklistFiles(){

        final String username = Static.active_username();
        final String password = Static.active_password();

        Call<JsonElement> call = ApiUtils.getChecklistService().getChecklistsJson(username,password,"END");
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // This local File shadows the Root field, which is why the code below reaches the
                // field through ChecklistManager.this.root.
                File root = new File(Source.Dirs.checklist(username) + username + "_main.json");
                // Creates the whole directory chain so the first download for a user can be
                // written.
                if (!root.getParentFile().exists()){
                    root.getParentFile().mkdirs();
                }
                // A null body skips the write, and parsing runs only once the raw copy is on disk;
                // getAsJsonArray throws if the body is not a JSON array.
                if(response.body() != null && Libs.writeObjFile(root,response.body().getAsJsonArray().toString())){
                    parseAndSaveJSON(username,response.body());
                } else {
                    // A null body or a failed write shows an error but still broadcasts, so
                    // listeners are told the download ended.
                    if(ChecklistManager.this.root != null){
                        CTToast.showErrorMessage(ChecklistManager.this.root, "Error, could not save Checklist, try again");
                        Intent broadcast = new Intent("UPDATE_CHECKLISTS");
                        LocalBroadcastManager.getInstance(ChecklistManager.this.root).sendBroadcast(broadcast);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Reached on a network error or when the response cannot be converted to JSON.
                t.printStackTrace();
                if(ChecklistManager.this.root != null){
                    CTToast.showErrorMessage(ChecklistManager.this.root, "Error, cannot download Checklists");
                    Intent broadcast = new Intent("UPDATE_CHECKLISTS");
                    LocalBroadcastManager.getInstance(ChecklistManager.this.root).sendBroadcast(broadcast);
                }
            }
        });

    }

    /**
     * With a null base it re-reads the saved main file; otherwise it re-serializes the array it
     * was given. Each element needs "airplaneName" and a "checkList" array of objects with
     * "listName" and "listItems" ("name", "response"). "eCheckList" is optional. A missing
     * required key throws JSONException and stops the loop, so aircraft written before the error
     * stay on disk and later ones are skipped.
     */
    private void parseAndSaveJSON(String username, JsonElement base){
        // Load main checklist
        String s = base == null ? Libs.readStringFile(new File(Source.Dirs.checklist(username) + username + "_main.json")) : base.getAsJsonArray().toString();
        // Split the main checklist into array of aircraft
        int index;
        // Holds the airplaneName, which is also used at the end as the file name for this
        // aircraft.
        String name;
        try {
            JSONArray jsonArray = new JSONArray(s);
            for(index = 0; index < jsonArray.length(); index++) {
                // Each element is read as a string and parsed again as an object, so it must be a
                // JSON object.
                JSONObject aircraftObj = new JSONObject(jsonArray.getString(index));
                Aircraft aircraftModel = new Aircraft(name = aircraftObj.getString("airplaneName"));

                // Create checklist array
                ArrayList<Checklist> checklistArray = new ArrayList<>();
                boolean emergencyChecklistExists = false;

                // Check if emergencyChecklist array exists
                try {
                    // When "eCheckList" is missing or is not an array, getJSONArray throws and the
                    // catch below leaves the flag false, so aircraft without emergency lists still
                    // parse.
                    if (aircraftObj.getJSONArray("eCheckList") != null) {
                        emergencyChecklistExists = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both counters are reused by the normal loop and the emergency loop.
                int i, ii;

                // Extract all normal checklists from aircraft Json.
                JSONArray checklistsJsonArray = aircraftObj.getJSONArray("checkList");
                // Normal lists are added first, so checklistArray holds every normal list before
                // any emergency list.
                for (i = 0; i < checklistsJsonArray.length(); i++) {
                    // Create Checklist Model, create ListName ArrayList & add items
                    Checklist checklistModel = new Checklist();

                    // Retrieve checklist from checklist JSON array.
                    JSONObject currChecklist = new JSONObject(checklistsJsonArray.getString(i));

                    // Create subchecklist
                    Subchecklist sublist = new Subchecklist();
                    // The item loop below turns each "listItems" entry into an Item, starting
                    // unchecked and unskipped.
                    sublist.setListName(currChecklist.getString("listName"));

                    // Create arrayList for items
                    ArrayList<Item> itemArray = new ArrayList<>();

                    // Get every single item within a checklist
                    for (ii = 0; ii < currChecklist.getJSONArray("listItems").length(); ii++) {

                        // Get the item and its parts.
                        JSONObject currItem = new JSONObject(currChecklist.getJSONArray("listItems").getString(ii));
                        // Add item to array.
                        itemArray.add(new Item(currItem.getString("name"), currItem.getString("response")));
                    }

                    // minimize
                    itemArray.trimToSize();

                    // Item parsing complete, saving item.
                    if (itemArray.size() != 0) {
                        // Only lists with items are kept. For example, three lists where one has
                        // an empty "listItems" produce two Checklist entries.
                        sublist.setItems(itemArray);
                        checklistModel.setCheckList(sublist);
                        // false marks a normal list; the emergency loop below sets true.
                        checklistModel.isEmergency(false);
                        // store in checklist array
                        checklistArray.add(checklistModel);
                    }
                }

                // Extract all emergency checklists from aircraft Json.

                if (emergencyChecklistExists) {
                    // Emergency entries use "emergencylistName" and "emergencylistItems" instead
                    // of the normal keys.
                    JSONArray emergencychecklistsJsonArray = aircraftObj.getJSONArray("eCheckList");

                    for (i = 0; i < emergencychecklistsJsonArray.length(); i++) {
                        // Create Checklist Model, create ListName ArrayList & add items
                        Checklist checklistModel = new Checklist();

                        // Retrieve checklist from checklist JSON array.
                        JSONObject currChecklist = new JSONObject(emergencychecklistsJsonArray.getString(i));

                        // Create subchecklist
                        Subchecklist sublist = new Subchecklist();
                        sublist.setListName(currChecklist.getString("emergencylistName"));

                        // Create arrayList for items
                        ArrayList<Item> itemArray = new ArrayList<>();

                        // Get every single item within a checklist
                        for (ii = 0; ii < currChecklist.getJSONArray("emergencylistItems").length(); ii++) {

                            // Get the item and its parts.
                            JSONObject currItem = new JSONObject(currChecklist.getJSONArray("emergencylistItems").getString(ii));

                            // Add item to array.
                            itemArray.add(new Item(currItem.getString("name"), currItem.getString("response")));
                        }

                        // minimize
                        itemArray.trimToSize();

                        // Item parsing complete, saving item.
                        if (itemArray.size() != 0) {
                            sublist.setItems(itemArray);
                            checklistModel.setCheckList(sublist);
                            // Emergency lists are appended after all the normal ones in the same
                            // array.
                            checklistModel.isEmergency(true);
                            // store in checklist array
                            checklistArray.add(checklistModel);
                        }
                    }
                }

                aircraftModel.setChecklists(checklistArray);

                // The aircraft is written only when its name resolves inside the user's checklist
                // directory. For example, with directory "/d/bob/" a name "../alice" resolves to
                // "/d/alice" and is not written.
                String checklistDir = Source.Dirs.checklist(username);
                if (isInsideDir(new File(checklistDir), new File(checklistDir + name))) {
                    Libs.writeObjFile(checklistDir + name, aircraftModel);
                }
            }
        } catch (JSONException e) {
            // A parse error ends processing of all remaining aircraft, but the broadcast below is
            // still sent.
            e.printStackTrace();
        }
        // Runs after both a full parse and a parse error, so the UI is prompted to refresh in
        // either case.
        if(root != null) {
            Intent intent = new Intent("UPDATE_CHECKLISTS");
            LocalBroadcastManager.getInstance(root).sendBroadcast(intent);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. Adding a trailing
     * separator stops a sibling such as "/a/bc" from matching base "/a/b". A target equal to the
     * base also fails the test. An IOException returns false, so the caller skips the write.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
