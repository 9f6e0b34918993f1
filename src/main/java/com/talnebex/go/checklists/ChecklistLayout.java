/*
 * Shows the active user's checklists as a grid of aircraft registrations, read from the entry
 * names in that user's checklist directory. When the directory is empty and the device is online,
 * it shows a loading dialog and asks ChecklistManager to download checklists. The grid is then
 * rebuilt in onCompletion when an UPDATE_CHECKLISTS local broadcast arrives. The Refresh button
 * runs the same download after a connectivity check. Tapping a registration stores it as
 * PREV_CHECKLIST and opens it, and the stored one is reopened each time the view is created.
 */
package com.talnebex.go.checklists;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.checklists.model.Aircraft;
import com.talnebex.go.checklists.service.ChecklistManager;
import com.talnebex.go.dialog.AdvertDialogBuilder;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.util.ArrayList;

public class ChecklistLayout extends Fragment {

    public GridView gridView;
    /**
     * Single loading dialog, created on the first download and reused after that; because the
     * instance is retained, it survives view recreation.
     */
    public ProgressDialog loading;
    /**
     * The click listener reads this field when a cell is tapped, so it sees whichever list
     * onCompletion last installed.
     */
    public ArrayList<String> ac_regs;
    private Root root;
    private Button refresh;
    private TextView notice;
    private TextView unameLabel;
    private LinearLayout unameispilot;
    /**
     * Created once and kept across view recreation because the instance is retained.
     */
    private ChecklistManager checklistManager;
    /**
     * Registered in each onCreateView and unregistered in onDestroyView, so at most one receiver
     * is live per view.
     */
    private BroadcastReceiver receiver;

    /**
     * Public no-argument constructor that the framework uses when it recreates the fragment; it
     * leaves root unset.
     */
    public ChecklistLayout(){

    }

    @SuppressLint("ValidFragment")
    public ChecklistLayout(Root root) {
        this.root = root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, together with checklistManager and loading, across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root_v = inflater.inflate(R.layout.fragment__checklists_lists, container, false);
        // Publishes this fragment in slot 1 of Root.currentfragment; ChecklistMenu uses slot 0.
        Root.currentfragment[1] = this;

        AdvertDialogBuilder.activateAdd(root_v);

        String uname = Static.active_username();

        // Creates the user's checklist directory up front so the listing below has a folder to
        // read.
        File file = new File(Source.Dirs.checklist(uname));
        if (!file.exists())
            file.mkdirs();

        if (checklistManager == null)
            checklistManager = new ChecklistManager(root);

        ac_regs = new ArrayList<>();

        unameLabel = (TextView)root_v.findViewById(R.id.usernameLabel);
        unameLabel.setText("Checklists for account " + uname);

        notice = (TextView)root_v.findViewById(R.id.textChecklistNotice);
        unameispilot = (LinearLayout)root_v.findViewById(R.id.layoutLoggedInAsPilot);

        // Only a username equal to PILOT, ignoring case, shows the pilot notice layout.
        boolean isPilot = uname.equalsIgnoreCase("PILOT");
        toggleUsernameIsPilotLabel(isPilot);

        gridView = (GridView) root_v.findViewById(R.id.checklistGridView);
        gridView.setAdapter(new ImageAdapter(root,ac_regs));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Saved with commit(), which writes synchronously, before the checklist opens, so the
            // choice is restored the next time the view is created.
            @Override
            public void onItemClick(AdapterView<?> adapter_view, View view, int position, long id_j) {
                String ac_reg=ac_regs.get(position);
                root.setter.putString("PREV_CHECKLIST",ac_reg);
                root.setter.commit();
                openChecklist(ac_reg);
            }
        });

        boolean shouldDownloadChecklists = false;
        File folder = new File(Source.Dirs.checklist(uname));

        // Any entry name without a .json ending counts as a registration: a folder holding "A1"
        // and "A1.json" lists only "A1". A folder holding only .json files gives an empty grid and
        // no download.
        if(folder.exists() && folder.list() != null && folder.list().length != 0) {
            String[] files = folder.list();
            for (String f : files) {
                if(!f.endsWith(".json"))
                    ac_regs.add(f);
            }
            ac_regs.trimToSize();
        } else {
            shouldDownloadChecklists = true;
        }

        //EMPTY DIRECTORY SO DOWNLOAD INFO FROM SERVER
        if(shouldDownloadChecklists){
            // When offline with nothing stored, only the notice is shown; Refresh can start a
            // download later.
            if (!InetUtil.isConnected(root)) {
                notice.setText("There are no checklists for account " + uname.toUpperCase());
                notice.setVisibility(View.VISIBLE);
            } else {
                if (loading == null){
                    loading = new CommonProgressDialog(root);
                    loading.setCancelable(false);
                    loading.setIndeterminate(true);
                    loading.setMessage("Please wait ...\n\nDownloading checklists");
                    loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            loading.hide();
                        }
                    });
                    // The loading dialog does not dim the screen behind it. Its width is set to
                    // 300dp and its x position shifted by Static.getXOffset() after show(), once
                    // the window exists.
                    loading.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    loading.show();
                    loading.getWindow().setLayout(Static.dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
                    WindowManager.LayoutParams lp = loading.getWindow().getAttributes();
                    lp.x = (int) (lp.x + Static.getXOffset());
                    loading.getWindow().setAttributes(lp);
                } else {
                    loading.show();
                }
                // The grid is refilled in onCompletion after the UPDATE_CHECKLISTS broadcast is
                // received.
                checklistManager.downloadChecklistFiles();
            }
        } else {
            // When checklists are already on disk, any dialog left over from an earlier download
            // is closed.
            if (loading != null){
                loading.dismiss();
            }

            ac_regs.trimToSize();
            gridView.setAdapter(new ImageAdapter(root, ac_regs));

            notice.setText("There are no checklists for account " + uname.toUpperCase());
            notice.setVisibility(ac_regs.size()==0 ? View.VISIBLE: View.GONE);
        }

        refresh = (Button)root_v.findViewById(R.id.buttonRefreshChecklist);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshChecklists();
            }
        });

        // Reopens the last checklist chosen; openChecklist does nothing if that file yields no
        // checklists.
        String prekey = root.getter.getString("PREV_CHECKLIST", "");
        if(!prekey.equals("")) {
            openChecklist(prekey);
        }

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any non-null intent for this action reloads the grid from disk.
                if(intent != null)
                    onCompletion();
            }
        };
        LocalBroadcastManager.getInstance(root).registerReceiver(receiver, new IntentFilter("UPDATE_CHECKLISTS"));

        removeOldChecklistDirectories();

        return root_v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            // Clearing the field after unregistering lets the next onCreateView register a fresh
            // receiver.
            LocalBroadcastManager.getInstance(root).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loading != null)
            loading.dismiss();
    }

    public void toggleUsernameIsPilotLabel(boolean status) {
        unameispilot.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the serialized Aircraft stored under the key in the user's checklist directory and
     * passes it, with the username and key, to Root to show the checklist fragment. A null result,
     * or an Aircraft with no checklists, leaves the screen as it is.
     */
    private void openChecklist(String key) {
        String uname = Static.active_username();
        Aircraft a = (Aircraft) Libs.readObjFile(Source.Dirs.checklist(uname) + key);
        if (a != null && a.getChecklists().size() != 0){
            Bundle fragment_args = new Bundle();
            fragment_args.putString("USERNAME", uname);
            fragment_args.putString("AIRCRAFT_REG", key);
            fragment_args.putSerializable("CHECKLISTS", a);
            root.switchChecklistFragment(fragment_args);
        }
    }

    public void refreshChecklists() {
        // The button stays disabled and reads "..Checking.." until InetUtil reports back either
        // way, which blocks repeated taps in the meantime.
        refresh.setText("..Checking..");
        refresh.setEnabled(false);
        InetUtil.checkConnectivity(root, new InetUtil.ConnectivityNotification() {
            @Override
            public void hasConnectivity() {
                refresh.setText("Refresh Checklists");
                refresh.setEnabled(true);
                // Clears the grid before the download so stale entries are not shown.
                gridView.setAdapter(new ImageAdapter(root,new ArrayList<String>()));

                // The dialog is shown only while the activity is not finishing, but the download
                // starts either way.
                if (!root.isFinishing()){
                    if (loading == null){
                        loading = new CommonProgressDialog(root);
                        loading.setCancelable(false);
                        loading.setIndeterminate(true);
                        loading.setMessage("Please wait ...\n\nDownloading checklists");
                        loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                loading.hide();
                            }
                        });
                        loading.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        loading.show();
                        loading.getWindow().setLayout(Static.dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
                        WindowManager.LayoutParams lp = loading.getWindow().getAttributes();
                        lp.x = (int) (lp.x + Static.getXOffset());
                        loading.getWindow().setAttributes(lp);
                    } else
                        loading.show();
                }

                String uname = Static.active_username();
                // The active user may have changed since the view was created, so the label is
                // refreshed here.
                unameLabel.setText("Checklists for account " + uname);

                checklistManager.downloadChecklistFiles();
            }

            @Override
            public void noConnectivity() {

                refresh.setText("Refresh Checklists");
                refresh.setEnabled(true);

                CTToast.showStatusMessage(root, "Internet Required");
            }
        });
    }

    /**
     * Runs when the UPDATE_CHECKLISTS broadcast arrives: it closes the loading dialog and relists
     * the user's directory. Here only names without an underscore are kept, so "A1" and "A1.json"
     * are both listed while "A1_old" is not.
     */
    private void onCompletion() {

        if(loading != null)
            loading.dismiss();

        ac_regs = new ArrayList<>();
        File file = new File(Source.Dirs.checklist(Static.active_username()));
        if (file.exists() && file.list() != null && file.list().length > 0) {
            String[] f_list = file.list();
            for (String f : f_list) {
                if (!f.contains("_"))
                    ac_regs.add(f);
            }
        }
        gridView.setAdapter(new ImageAdapter(root,ac_regs));

        notice.setText("There are no checklists for account " + Static.active_username().toUpperCase());
        notice.setVisibility(ac_regs.size()==0 ? View.VISIBLE : View.GONE);
    }


    // REMOVES OLD CHECKLISTS IF THEY EXIST
    private void removeOldChecklistDirectories() {
        File file = new File(Source.Dirs.root_app);

        // Every entry directly under the app root whose name contains "_checklists", whether file
        // or folder, is deleted along with everything inside it.
        if(file.listFiles() != null){
            for(File f : file.listFiles()){
                if(f.getName().contains("_checklists"))
                    deletefiles(f);
            }
        }
    }

    //DELETES FILES AND DIRECTORIES
    private void deletefiles(File delFile){
        // Works depth-first: files are deleted, subfolders are handled recursively, and the folder
        // itself goes last, since File.delete only removes empty directories.
        if(delFile.isDirectory()){
            File[] list = delFile.listFiles();
            if(list.length==0){
                delFile.delete();
            } else {
                for(File f : list){
                    if(f.isFile()){
                        f.delete();
                    } else {
                        deletefiles(f);
                    }
                }
                delFile.delete();
            }
        } else if(delFile.isFile()){
            delFile.delete();
        }
    }

    /**
     * Grid adapter over a list of registration names; every cell shows the same checklist icon
     * with the name as its label.
     */
    public class ImageAdapter extends BaseAdapter {

        private ArrayList<String> values;
        private LayoutInflater inflater;

        public ImageAdapter(Context c, ArrayList<String> values){
            this.values = values;
            this.inflater = LayoutInflater.from(c);
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_chklst_gridview, null);
            }
            // Bind on every call so recycled views show the label for this position
            TextView textView = (TextView) convertView.findViewById(R.id.grid_item_text);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
            textView.setText(values.get(position));
            imageView.setImageResource(R.drawable.chklst_icon);
            return convertView;
        }

        @Override
        public int getCount() {
            return this.values.size();
        }

        @Override
        public Object getItem(int position) {
            return this.values.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the name's hashCode, so two different names can share an id.
            return this.values.get(position).hashCode();
        }

    }
}
