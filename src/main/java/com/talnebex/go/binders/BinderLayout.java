/*
 * Shows the binders kept by BinderManager as a grid inside a retained fragment. Tapping a cell
 * hands that binder to root.switchBindersFragment. A long press opens a Delete/Rename dialog whose
 * work is done by BinderManager. The grid is reloaded from disk whenever a local
 * "UPDATE_BINDER_GRID" broadcast arrives. The receiver is registered in onCreateView and removed
 * in onDestroyView, so each view has at most one live receiver. The adapter, the dialogs and the
 * broadcast manager all use root, so the fragment must be built with the one-argument constructor.
 */
package com.talnebex.go.binders;

import android.app.AlertDialog;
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
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.binders.adapters.GridAdapter;
import com.talnebex.go.binders.custom.Binder;
import com.talnebex.go.dialog.CommonDialogBuilder;

public class BinderLayout extends Fragment {
    private GridView gview;
    private BinderManager binderManager;
    private GridAdapter gadapter;
    /**
     * Activity used as the context for the adapter, the dialogs and LocalBroadcastManager; only
     * the one-argument constructor sets it.
     */
    private Root root;
    /**
     * Kept so onDestroyView can unregister the same instance that onCreateView registered.
     */
    private BroadcastReceiver receiver;

    public BinderLayout() {
    }

    public BinderLayout(Root root) {
        this.root = root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so its root field, across configuration changes instead of
        // rebuilding it through the empty constructor.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment__binders, container, false);

        // Records this fragment in slot 1 of the shared array; BinderMenu takes slot 0.
        Root.currentfragment[1] = this;

        binderManager = BinderManager.getInstance();

        // getBindersList reloads from disk and returns the manager's own list, so the grid starts
        // with "$documents" first and then one cell per binder file.
        gadapter = new GridAdapter(root, binderManager.getBindersList());
        gview = v.findViewById(R.id.gridviewBinders);
        gview.setAdapter(gadapter);

        // Each Binder is clickable
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position is looked up in the manager's current list, the same list
                // getBindersList handed to the adapter, so cell and binder line up.
                root.switchBindersFragment(binderManager.getBinders().get(position));
            }
        });

        // Alert dialog for modifying Binders when long clicked
        gview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

                // $documents binder cannot be modified
                if (binderManager.getBinders().get(position).getTitle().equals("$documents"))
                    return false;

                CommonDialogBuilder builder = new CommonDialogBuilder(root);
                builder.setTitle("\"" + binderManager.getBinders().get(position).getTitle() + "\"");

                String[] items = {"Delete","Rename"};

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The binder is looked up again when an option is picked, from the same
                        // position that was long-pressed.
                        Binder _binder_ = binderManager.getBinders().get(position);

                        switch(which){

                            // Delete
                            case 0:
                                binderManager.deleteBinder(_binder_);
                                break;

                            // Rename
                            case 1:
                                binderManager.renameBinder(_binder_);
                                break;

                            default:
                                break;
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
                dlg.show();
                // The window size is set after show(), giving a fixed width of 350 dp and a height
                // that wraps the content.
                dlg.getWindow().setLayout(Static.dp(350.0F), WindowManager.LayoutParams.WRAP_CONTENT );
                WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
                // Moves the dialog sideways by the shared offset, the same shift BinderManager
                // applies to its own dialogs.
                params.x = (int) (params.x + Static.getXOffset());
                dlg.getWindow().setAttributes(params);

                return true;

            }
        });

        // Receiver for updating grid
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any intent that matches the filter triggers a reload; the extras are not read.
                if(intent != null){
                    refreshGridView();
                }
            }
        };
        // BinderManager sends this action after a delete or rename succeeds, and BinderMenu sends
        // it after it creates a binder.
        LocalBroadcastManager.getInstance(root).registerReceiver(receiver, new IntentFilter("UPDATE_BINDER_GRID"));

        return v;

    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            // Set to null after unregistering so a second call does nothing.
            LocalBroadcastManager.getInstance(root).unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Reads the binder files again, which also replaces the manager's list, then hands the new
     * list to the adapter and redraws the grid.
     */
    private void refreshGridView(){
        gadapter.setBinders(binderManager.getBindersList());
        gadapter.notifyDataSetChanged();
    }

}
