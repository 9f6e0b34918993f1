/*
 * Lists downloaded procedure packages grouped by cycle, shows them in a dialog with one delete
 * button per row, and removes a package's files after the user confirms. A package is stored under
 * the user-defined storage root as nation folder, then cycle folder, then the package entry with a
 * "flat" subfolder. getList turns that tree into name entries tagged Current, Expired or Future
 * against the merge cycle, and EfficientAdapter renders them. A confirmed row delete starts
 * DeleteMultipleProcedures on the thread pool, and "Delete All Expired" hands off to
 * ProcedureManager. The shared delete_dialog progress dialog is shown before each deletion and
 * dismissed when it finishes.
 */
package com.talnebex.go.downloads.delete;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.downloads.Source;
import com.talnebex.go.downloads.manage.ProcedureManager;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.Country;
import com.talnebex.go.util.DeviceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Each list entry is an Object[] of {name String, selected Boolean}, so the raw casts are silenced
 * for the whole class.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class DeleteProcedures {
    // Supplies tppNew, the root folder under which every path here is built.
    private UserDefined userdef;
    // alert is this class's list dialog; main_alert is the dialog the user came from, and when it
    // is non-null the list gets Back, Cancel and Delete All Expired buttons that lead back to it.
    private AlertDialog alert, main_alert;
    private Root root;
    // Created lazily and reused by both the single and the expired-only delete paths, so its
    // message and layout are set again before each show.
    public ProgressDialog delete_dialog;

    // Scans storage with getList and opens the list with the caller's dialog as parent, so closing
    // returns there.
    public DeleteProcedures(Root root, AlertDialog alertDialog)
    {
        this.root = root;
        this.main_alert = alertDialog;
        userdef = new UserDefined(root);
        drawPopup("Procedures",getList());
    }

    // Entries are built from the given items' names with the selected flag false; main_alert stays
    // null, so the dialog offers only Close.
    public DeleteProcedures(Root root, ArrayList<DeleteItem> data)
    {
        this.root = root;
        userdef = new UserDefined(root);
        ArrayList<Object[]> list = new ArrayList<>();
        for(DeleteItem del : data)
            list.add(new Object[] {del.getName(), false});
        drawPopup("Delete",list);
    }

    // Builds and shows the list dialog, wires its buttons, then sizes and shifts its window; the
    // button and window calls only work after show().
    private void drawPopup(String title, ArrayList<Object[]> list)
    {
        CommonDialogBuilder adb = new CommonDialogBuilder(root);
        adb.setTitle(title);

        final EfficientAdapter adap = new EfficientAdapter(list);

        // Rows act through their own delete buttons, so a tap on the row itself does nothing.
        adb.setAdapter(adap, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        if(main_alert == null) {
            adb.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else {
            adb.setPositiveButton("Back", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    dialog.dismiss();
                    main_alert.show();
                }
            });
            adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The real handler is attached to the button after show(); a builder listener would
            // dismiss the dialog on every click, while a View listener keeps the list open so it
            // can refresh.
            adb.setNeutralButton("Delete All Expired", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int which){
                }
            });
            adb.setCancelable(true);
            // Back-press or outside-touch cancel behaves like Back and reopens the parent dialog.
            adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(final DialogInterface dialog)
                {
                    dialog.dismiss();
                    main_alert.show();
                }
            });
        }
        alert = adb.create();

        alert.setCanceledOnTouchOutside(true);

        alert.show();

        // getButton only returns the created button once the dialog has been shown, which is why
        // this runs after alert.show().
        Button delete = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(delete_dialog == null)
                        delete_dialog = new CommonProgressDialog(root);
                    delete_dialog.setIndeterminate(true);
                    delete_dialog.setCancelable(false);
                    delete_dialog.setMessage("Deleting Expired Procedures");
                    delete_dialog.show();
                    delete_dialog.getWindow().setLayout(Static.dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
                    WindowManager.LayoutParams xLayoutParams = delete_dialog.getWindow().getAttributes();
                    xLayoutParams.x = (int) (xLayoutParams.x + Static.getXOffset());
                    delete_dialog.getWindow().setAttributes(xLayoutParams);
                    // Runs synchronously, so the list rebuilt right after already reflects the
                    // removed cycles.
                    deleteAllExpired();
                    adap.setItems(getList());
                    adap.notifyDataSetChanged();
                    // Tells other screens listening on the local broadcast manager to reload their
                    // download lists.
                    LocalBroadcastManager.getInstance(root).sendBroadcast(new Intent("refresh_download_list"));
                }catch(Exception e) { e.printStackTrace();}
            }
        });

        adap.setAlertDialog(alert);

        // Width is 400 dp on tablets and 350 dp otherwise; x is moved by the app's horizontal
        // offset so the dialog lines up with the rest of the UI.
        int xWidth = Static.dp(DeviceUtils.isTablet(root) ? 400 : 350);
        alert.getWindow().setLayout(xWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams xLayoutParams2 = alert.getWindow().getAttributes();
        xLayoutParams2.x = (int) (xLayoutParams2.x + Static.getXOffset());
        alert.getWindow().setAttributes(xLayoutParams2);
    }

    // Dismisses the progress dialog here because this call returns only after ProcedureManager
    // finishes.
    private void deleteAllExpired()
    {
        ProcedureManager procedureManager = new ProcedureManager();
        procedureManager.deleteAllExpired();
        if(delete_dialog != null)
            delete_dialog.dismiss();
    }

    // Sorts entries by name without case, so rows for the same prefix sit together and, within one
    // prefix, " Current " sorts before " Expired " before " Future ".
    private class StringCompare implements Comparator<Object[]>
    {
        @Override
        public int compare(final Object[] entry1, final Object[] entry2)
        {
            final String name1 = (String) entry1[0];
            final String name2 = (String) entry2[0];
            return name1.compareToIgnoreCase(name2);
        }
    }
    // Adapter over the {name, selected} entries; it keeps a reference to the list dialog so
    // confirmation dialogs can reshow it.
    private class EfficientAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private ArrayList<Object[]> items;
        private AlertDialog alert;

        public EfficientAdapter(ArrayList<Object[]> data)
        {
            inflater = LayoutInflater.from(root);
            items = data;
        }

        /**
         * The caller must call notifyDataSetChanged afterwards for the list to redraw.
         */
        public void setItems(ArrayList<Object[]> data)
        {
            items = data;
        }

        public void setAlertDialog(AlertDialog alert)
        {
            this.alert = alert;
        }

        public AlertDialog getAlertDialog()
        {
            return alert;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position)[0];
        }

        /**
         * Ids come from the name's hashCode, so two entries with the same name share an id.
         */
        @Override
        public long getItemId(int position) {
            return items.get(position)[0].hashCode();
        }

        /**
         * Recycles row views through ViewHolder tags and rebuilds the title from the entry name.
         * For "XX- Expired -5", splitting on "-" gives ["XX", " Expired ", "5"], so the title is
         * the source title for XX (or "XX" if none matches) plus " - Expired ".
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView != null)
            {
                holder = (ViewHolder) convertView.getTag();
            }
            else
            {
                convertView = inflater.inflate(R.layout.item_delete_saved, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.listViewText);
                holder.button = (ImageButton) convertView.findViewById(R.id.deleteBtn);
                convertView.setTag(holder);
            }
            String[] data = ((String)(items.get(position)[0])).split("-");
            Source.Type type = Source.getIAPEnumFromAbbrv(data[0]);
            final String title = (type != null ? Source.getTitleOf(type) : data[0]) + " -" + data[1];
            holder.text.setText(title);
            // Selected rows are greyed out, italic, and have their delete button disabled; entries
            // built in this class all start unselected.
            boolean selected = (Boolean) items.get(position)[1];

            if(selected)
            {
                holder.text.setTextColor(Color.GRAY);
                holder.text.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                holder.button.setImageResource(R.drawable.red_x_disabled);
                holder.button.setOnClickListener(null);
            }
            else
            {
                holder.text.setTextColor(Color.BLACK);
                // Rows whose title contains "Expired" are drawn in red to mark out-of-date cycles.
                if(title.indexOf("Expired") != -1)
                    holder.text.setTextColor(Color.RED);
                holder.text.setTypeface(Typeface.DEFAULT);
                holder.button.setImageResource(R.drawable.red_x);
                // Tapping the delete button opens a Yes/No confirmation; every answer reshows the
                // list dialog.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CommonDialogBuilder adb = new CommonDialogBuilder(root);
                        adb.setTitle("Notice");
                        adb.setMessage("Delete " + "\"" + title + "\"?");
                        adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();

                                String separator = File.separator;

                                // position was captured when the row was bound, so if the list has
                                // shrunk since, the lookup can fall out of range and the delete is
                                // skipped.
                                if(items.size() == 0)
                                    return;
                                String filename = null;
                                try{
                                    filename = (String)(items.get(position)[0]);
                                }catch(IndexOutOfBoundsException e) {
                                    return;
                                }
                                // Index 0 of the name is the abbreviation and index 2 the cycle,
                                // matching the format getList builds.
                                String abbrv = filename.split("-")[0];
                                String cycle = filename.split("-")[2];
                                boolean state = Country.isUSState(abbrv);
                                // US states and "DR" map to the "US" folder, anything else to
                                // "CN"; the file is then the cycle folder under that nation.
                                String nationStr = (!state) ? "CN" : "US";
                                if(abbrv.equalsIgnoreCase("DR"))
                                    nationStr = "US";
                                File saveLook = new File(userdef.tppNew + separator + nationStr + separator + cycle);

                                if(delete_dialog == null)
                                    delete_dialog = new CommonProgressDialog(root);
                                delete_dialog.setIndeterminate(true);
                                delete_dialog.setCancelable(false);
                                delete_dialog.setMessage("Deleting Procedures for " + abbrv);
                                delete_dialog.show();
                                delete_dialog.getWindow().setLayout(Static.dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
                                WindowManager.LayoutParams xLayoutParams = delete_dialog.getWindow().getAttributes();
                                xLayoutParams.x = (int) (xLayoutParams.x + Static.getXOffset());
                                delete_dialog.getWindow().setAttributes(xLayoutParams);
                                DeleteMultipleProcedures load = new DeleteMultipleProcedures(saveLook,abbrv);
                                // The file deletion runs in the background while the row is
                                // removed at once, so the list updates before the files are gone;
                                // onPostExecute hides the progress dialog.
                                load.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                items.remove(position);
                                notifyDataSetChanged();

                                EfficientAdapter.this.getAlertDialog().show();
                                LocalBroadcastManager.getInstance(root).sendBroadcast(new Intent("refresh_download_list"));
                            }
                        });
                        adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                                EfficientAdapter.this.getAlertDialog().show();
                            }
                        });
                        adb.setCancelable(true);
                        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(final DialogInterface dialog)  {
                                dialog.dismiss();
                                EfficientAdapter.this.getAlertDialog().show();
                            }
                        });

                        AlertDialog confirm_alert = adb.create();
                        // Without the dim flag the list dialog behind stays fully visible while
                        // the user confirms.
                        confirm_alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        confirm_alert.setCanceledOnTouchOutside(true);

                        confirm_alert.show();

                        int xWidth = Static.dp(DeviceUtils.isTablet(root) ? 400 : 350);
                        confirm_alert.getWindow().setLayout(xWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                        WindowManager.LayoutParams xLayoutParams2 = confirm_alert.getWindow().getAttributes();
                        xLayoutParams2.x = (int) (xLayoutParams2.x + Static.getXOffset());
                        confirm_alert.getWindow().setAttributes(xLayoutParams2);
                    }
                });
            }

            return convertView;
        }
        private class ViewHolder
        {
            TextView text;
            ImageButton button;
        }
    }

    // Deletes one package's files off the UI thread, using the "flat" index file to find which
    // files belong to it.
    private class DeleteMultipleProcedures extends AsyncTask<Void, Void, Void>
    {
        private File filepath;
        private String abbrv;
        private ArrayList<Object[]> files;

        public DeleteMultipleProcedures(File filepath, String abbrv)
        {
            this.filepath = filepath;
            this.abbrv = abbrv;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            String separator = File.separator;
            if(filepath == null)
            {
                for(int i = 0; i < files.size(); i++)
                {
                    String thisAbbrv = ((String)files.get(i)[0]).split("-")[0];
                    String cycle = ((String)files.get(i)[0]).split("-")[2];

                    boolean state = Country.isUSState(thisAbbrv);
                    String nationStr = state ? "US" : "CN";
                    if(thisAbbrv.equalsIgnoreCase("DR"))
                        nationStr = "US";

                    // Uses the same nation rule as the row delete: US states and "DR" go to "US",
                    // others to "CN".
                    File tempFilepath = new File(userdef.tppNew + separator + nationStr + separator + cycle + separator);
                    File html = new File(tempFilepath + separator + "flat" + separator + thisAbbrv + ".dat");
                    //////////// Delete files in \flat folder  /////////////
                    String[] fileNums = readFromFile(html).split("\\|\\|");
                    if(fileNums != null)
                    {
                        for(int j = 0; j < fileNums.length; j++)
                        {
                            String[] splits = fileNums[j].split("\\^");
                            String filenum = splits[splits.length - 1];
                            if(filenum == null)
                                break;
                            File delete = new File(tempFilepath + separator + "flat" + separator + filenum);
                            delete.delete();
                        }
                        // After the listed files, the package's .dat and .zip in the cycle folder
                        // are removed, then "flat" itself, which File.delete only removes when it
                        // is empty.
                        File delete = new File(tempFilepath + separator + thisAbbrv + ".dat");
                        delete.delete();
                        delete = new File(tempFilepath + separator + thisAbbrv + ".zip");
                        delete.delete();
                        delete = new File(tempFilepath + separator + "flat");
                        delete.delete();
                    }
                }
            }
            else
            {
                // Here the index is read from "flat" and deleted from there too, along with the
                // package .zip in the cycle folder.
                File html = new File(filepath + separator + "flat" + separator + abbrv + ".dat");
                ////////////// Delete files in \flat folder  /////////////
                String[] fileNums = readFromFile(html).split("\\|\\|");
                if(fileNums != null)
                {
                    for (int j = 0; j < fileNums.length; j++) {
                        String[] splits = fileNums[j].split("\\^");
                        String filenum = splits[splits.length - 1];
                        if (filenum == null)
                            break;
                        File delete = new File(filepath + separator + "flat" + separator + filenum);
                        delete.delete();
                    }
                    File delete = new File(filepath + separator + "flat" + separator + abbrv + ".dat");
                    delete.delete();
                    delete = new File(filepath + separator + abbrv + ".zip");
                    delete.delete();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result)
        {
            // Runs on the UI thread after the files are gone, ending the progress shown before
            // execute.
            delete_dialog.dismiss();
        }
    }

    // Walks tppNew/nation/cycle and turns each package entry into a {name, false} entry tagged by
    // comparing the cycle folder's number with the merge cycle. With current cycle 6, entry
    // "XX.zip" in folder "5" becomes "XX- Expired -5", and in folder "6" "XX- Current -6".
    private ArrayList<Object[]> getList()
    {
        String separator = File.separator;
        ArrayList<Object[]> second_pop_div = new ArrayList<>();
        String filepath = userdef.tppNew;
        File folder = new File(filepath);
        File directory = null, files = null;
        int currentCycle;
        if(folder.list() != null) {
            for (String dir : folder.list())
            {
                try{
                    // The "us" and "caribbean" folders use the US procedure cycle; every other
                    // nation folder uses the can_procedure cycle.
                    if((!dir.equalsIgnoreCase("us")) && (!dir.equalsIgnoreCase("caribbean")))
                    {
                        currentCycle = Integer.parseInt( Static.getMergeCycle().can_procedure.cycle );
                    } else {
                        currentCycle = Integer.parseInt( Static.getMergeCycle().us_procedure.cycle );
                    }
                    directory = new File(folder.getAbsoluteFile() + separator + dir);
                    /* Loop through the folder that contains the cycle folders */
                    if(directory.list() != null) {
                        for (String afps : directory.list()) {
                            files = new File(directory.getAbsolutePath() + separator + afps);
                            /* Loop through the files in a cycle folder */
                            if (files.list() != null) {
                                for (String childrenOfSource : files.list()) {
                                    // "flat" holds the extracted files and ".tmp" entries are
                                    // skipped, so neither shows as a package.
                                    if ((childrenOfSource.equals("flat")) || (childrenOfSource.endsWith(".tmp")))
                                        continue;
                                    File children = new File(files.getAbsolutePath() + separator + childrenOfSource);
                                    String thisCycle = afps;
                                    // A cycle folder name that is not a number throws here, and
                                    // the catch below drops the rest of that nation folder.
                                    int iCycle = Integer.parseInt( thisCycle );
                                    if(iCycle == currentCycle) {
                                        Object[] item = {childrenOfSource.replace(".zip", "") + "- Current -" + thisCycle, false};
                                        second_pop_div.add(item);
                                    }
                                    else if(iCycle < currentCycle)
                                    {
                                        Object[] item = {childrenOfSource.replace(".zip", "") + "- Expired -" + thisCycle, false};
                                        second_pop_div.add(item);
                                    }
                                    else if(iCycle > currentCycle)
                                    {
                                        Object[] item = {childrenOfSource.replace(".zip", "") + "- Future -" + thisCycle, false};
                                        second_pop_div.add(item);
                                    }
                                }
                            }
                        }
                    }
                }catch(Exception e){e.printStackTrace();}
            }
        }
        // Sorting by name keeps each prefix's Current, Expired and Future rows next to each other.
        Collections.sort(second_pop_div, new DeleteProcedures.StringCompare());
        return second_pop_div;
    }

    // Joins all lines of the file with no separator, so the "||" and "^" split still works on a
    // multi-line index. A missing or unreadable file is logged and yields whatever was read so
    // far, an empty string if it could not be opened.
    private String readFromFile(File fileName)
    {
        StringBuilder ret = new StringBuilder();
        try {
            InputStream inputStream = new FileInputStream(fileName);

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString;
            while ( (receiveString = bufferedReader.readLine()) != null ) {
                ret.append(receiveString);
            }
            inputStream.close();
        }
        catch (FileNotFoundException e) { e.printStackTrace(); }
        catch(IOException e) { e.printStackTrace(); }
        return ret.toString();
    }
}
