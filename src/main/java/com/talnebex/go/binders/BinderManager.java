/*
 * Holds one shared, lazily created manager for binders and the dialogs used to list, create,
 * delete and rename them. Each binder is stored as a serialized object in a file named after its
 * title plus "._b" inside the UserDefined binders directory. getBindersList rebuilds the in-memory
 * list from those files, with a "$documents" entry always placed first. Delete and rename send the
 * local "UPDATE_BINDER_GRID" broadcast so that BinderLayout reloads, while the list and add
 * dialogs report back through a BindersInterface delegate. setRoot must run before any dialog or
 * file method, because they all use root or userdef.
 */
package com.talnebex.go.binders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.binders.custom.Binder;
import com.talnebex.go.binders.custom.Item;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.util.ArrayList;

public class BinderManager {
    // Fields and instance
    private static BinderManager instance = null;
    /**
     * Activity used to build and show dialogs and to get the broadcast manager.
     */
    private Root root;
    /**
     * Built in setRoot; file paths are formed by appending names directly to its binders string.
     */
    private UserDefined userdef;
    /**
     * Remembered so that picking a row can dismiss the list dialog from inside its item listener.
     */
    private AlertDialog bindersDialog;

    // Getters and Setters
    private ArrayList<Binder> binders = new ArrayList<>();

    /**
     * Returns the live list itself, so callers that add to it change the manager's state, and
     * BinderLayout indexes it by grid position.
     */
    public ArrayList<Binder> getBinders() {
        return binders;
    }

    private void setBinders(ArrayList<Binder> binders) {
        this.binders = binders;
    }

    /**
     * Must be called before any method that uses userdef or shows a dialog; it also creates a new
     * UserDefined for the given activity.
     */
    public void setRoot(Root root) {
        this.root = root;
        this.userdef = new UserDefined(root);
    }


    /**
     *  Singleton class instantiation
     **/
    public static BinderManager getInstance() {
        // Created on the first call and then shared by every caller in the process.
        if(instance == null) {
            instance = new BinderManager();
        }
        return instance;
    }

    /**
     *  Returns the binders list
     **/
    public ArrayList<Binder> getBindersList(){

        // For example, a directory holding "Trip._b", "documents._b" and "notes.txt" yields
        // ["$documents", Trip]; the order of the remaining entries follows File.list, which does
        // not promise any order.
        ArrayList<Binder> _binders = new ArrayList<>();

        _binders.add(0, new Binder("$documents", new ArrayList<Item>()));

        File bindersdir = new File(userdef.binders);
        // File.list returns null when the path is not a readable directory, in which case only
        // "$documents" is returned.
        if (bindersdir.exists() && bindersdir.list() != null) {
            for (String path :  bindersdir.list()) {
                // Files without the "._b" suffix are skipped, and "documents._b" is left out
                // because "$documents" has already been added.
                if (!path.endsWith("._b") || path.equals("documents._b"))
                    continue;
                // Each file is deserialized and cast to Binder; openBindersDialog allows for a
                // null entry here.
                _binders.add((Binder) Libs.readObjFile(userdef.binders + path));
            }
        }

        // Replaces the shared list, so it then matches what is on disk, including deletes and
        // renames made since the last load.
        setBinders(_binders);

        return getBinders();

    }

    /**
     *  Opens the binder dialog
     **/
    public void openBindersDialog(final BindersInterface delegate){

        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setTitle("Binders");
        builder.setCancelable(true);

        ArrayList<String> _arraylist = new ArrayList<>();
        // The reload also replaces the manager's list, so the names shown match getBinders at this
        // moment.
        for (Binder binder : getBindersList()) {

            // Ensure binder is valid
            if(binder == null)
                continue;

            // Just get string value of title
            if(binder.getTitle().equals("$documents"))
                _arraylist.add("My Documents");
            else
                _arraylist.add(binder.getTitle());

        }

        if(_arraylist.size()==0)
            builder.setMessage("You currently do not have any Binders. \n\n Tap the Add button_airportSearch to create one");

        ListView binderListview = new ListView(root);
        ListAdapter listAdapter = new ArrayAdapter<>(root, R.layout.item_default_listview_cell, _arraylist);
        binderListview.setAdapter(listAdapter);
        binderListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is the row in the displayed names list, and the delegate decides
                // what it means.
                delegate.onItemClick(position);
                // Uses the stored field because the listener has no handle on the dialog itself.
                closeBindersDialog();

            }
        });

        builder.setView(binderListview);

        builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Opens the name dialog with the same delegate, so a new binder is reported to
                // whoever opened this list.
                addBinder(delegate);
            }
        });
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        bindersDialog = builder.create();
        // Shows the dialog only while the activity is alive; the window is still sized and moved
        // afterwards.
        if(!root.isFinishing())
            bindersDialog.show();

//        Use the custom aggregator method to reposition dialogs
        bindersDialog.getWindow().setLayout(Static.dp(350.0F), WindowManager.LayoutParams.WRAP_CONTENT );
        WindowManager.LayoutParams params = bindersDialog.getWindow().getAttributes();
        params.x += Static.getXOffset();
        bindersDialog.getWindow().setAttributes(params);
    }

    /**
     *  Add Binder Method
     **/
    public void addBinder(final BindersInterface delegate){

        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setTitle("Set Binder Name");

        View viewInflated = root.getLayoutInflater().inflate(R.layout.dialog_edittext, null, false);
        final EditText editText = (EditText) viewInflated.findViewById(R.id.edittext);
        editText.setHint("Binder Name");
        builder.setView(viewInflated);

        // Set up the buttons
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The raw text is used as both the title and the file name; it is not trimmed
                // here.
                String newBinderName = editText.getText().toString();

                File bindersdir = new File(userdef.binders);
                // Creates the binders directory on first use so the write below has a place to go.
                if(!bindersdir.exists())
                    bindersdir.mkdirs();

                Binder binder = new Binder(newBinderName, new ArrayList<Item>());
                File file = new File(userdef.binders + binder.getTitle() + "._b");
                // A file with the same name means the title is taken, so a toast is shown and
                // nothing is written.
                if (file.exists()) {
                    CTToast.showStatusMessage(root, "Name already in use.");
                    return;
                }
                // Writes a binder with no contents to disk, then appends it to the in-memory list
                // and passes the name on to the delegate.
                Libs.writeObjFile(file, binder);
                getBinders().add(binder);
                delegate.addBinder(newBinderName);

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        if(!root.isFinishing())
            dialog.show();

//        Use the custom aggregator method to reposition dialogs
        dialog.getWindow().setLayout(Static.dp(350.0F), WindowManager.LayoutParams.WRAP_CONTENT );
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.x += Static.getXOffset();
        dialog.getWindow().setAttributes(params);

    }

    /**
     *  Delete Binder Method
     **/
    public void deleteBinder(final Binder binder){
        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setTitle("Notice");
        // The count leaves out the trailing NEW_ITEM entry. A binder holding one airport shows "1
        // items", and null contents show 0.
        builder.setMessage(String.format("Delete this binder?\n\n\"%s\"\n%d items", binder.getTitle(), (binder.getContents() != null ? Math.max(0, binder.getContents().size() - 1) : 0) ));
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The file is found by the binder's current title, matching the naming used by
                // addBinder and renameBinder.
                File del = new File(userdef.binders + binder.getTitle() + "._b");
                // The broadcast is sent only if the file was really removed; the in-memory list is
                // not edited here because the receiver reloads it from disk.
                if(del.delete()){
                    LocalBroadcastManager.getInstance(root).sendBroadcast(new Intent("UPDATE_BINDER_GRID"));
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(true);
        if(!root.isFinishing())
            dlg.show();

//        Use the custom aggregator method to reposition dialogs
        dlg.getWindow().setLayout(Static.dp(350.0F), WindowManager.LayoutParams.WRAP_CONTENT );
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.x += Static.getXOffset();
        dlg.getWindow().setAttributes(params);

    }

    /**
     *  Rename Binder Method
     **/
    public void renameBinder(final Binder binder){
        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setTitle("Rename");

        // Construct the view customization
        LayoutInflater inflater = LayoutInflater.from(root);
        View v = inflater.inflate(R.layout.dlg_airportid, null);
        final EditText query = v.findViewById(R.id.editAirportId);
        // Caps the new title at 100 characters.
        query.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
        query.setText(binder.getTitle());
        // Selecting the old title lets typing replace it at once.
        query.selectAll();

        builder.setView(v);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Leading and trailing spaces are trimmed, and a blank result leaves the binder
                // untouched.
                final String newname = query.getText().toString().trim();
                if (newname.equals("")) {
                    return;
                }

                File _old = new File(userdef.binders + binder.getTitle() + "._b");
                File _new = new File(userdef.binders + newname + "._b");

                // Renaming to the current title also ends here, since that file already exists:
                // "Trip" to "Trip" shows "Name already in use."
                if (_new.exists()) {
                    CTToast.showStatusMessage(root, "Name already in use.");
                    return;
                }

                // Name the binder
                binder.setTitle(newname);
                Libs.writeObjFile(_new, binder);

                // Delete and reupdate the grid
                if (_new.exists() && _old.delete()) {
                    LocalBroadcastManager.getInstance(root).sendBroadcast(new Intent("UPDATE_BINDER_GRID"));
                }

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(true);
        if(!root.isFinishing())
            dlg.show();

//        Use the custom aggregator method to reposition dialogs
        dlg.getWindow().setLayout(Static.dp(350.0F), WindowManager.LayoutParams.WRAP_CONTENT );
        WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
        params.x += Static.getXOffset();
        dlg.getWindow().setAttributes(params);

    }

    /**
     *  Add Airport to binder
     *
     * **/
    public void addAirportToBinder(Binder binder, final Airport ap){

        // A null airport is ignored and nothing is written.
        if(ap == null)
            return;

        // Create new item object
        Item b_item = new Item(Binder.EnumItem.AIRPORT_INFO, new String[]{ap.id});
        b_item.setLocalPath(ap.id); // use for de/serialize to open
        b_item.setTitle(ap.id);

        // Get current contents list
        ArrayList<Item> contents = binder.getContents();
        // The last entry is taken to be the NEW_ITEM placeholder; for example [A, NEW] plus B
        // becomes [A, B, NEW], and an empty list becomes [B, NEW].
        if (contents.size() != 0)
            contents.remove((contents.size() - 1)); // remove + sign for now, re-add later
        contents.add(b_item);
        // Re-adding the placeholder keeps it as the final entry, which deleteBinder's item count
        // leaves out.
        contents.add(new Item(Binder.EnumItem.NEW_ITEM, null));

        // Finalize contents and set
        contents.trimToSize();
        binder.setContents(contents);

        // The path is built from Static.root rather than from this manager's userdef, then the
        // whole binder is written over its file.
        File file = new File(new UserDefined(Static.root).binders + binder.getTitle() + "._b");
        Libs.writeObjFile(file, binder);

    }

    /**
     *  Close binder dialog
     **/
    private void closeBindersDialog(){
        // Does nothing if no list dialog has been created yet.
        if(this.bindersDialog != null)
            this.bindersDialog.dismiss();
    }

}
