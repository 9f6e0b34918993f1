/*
 * A retained fragment holding the "new binder" button. The button opens BinderManager's name
 * dialog and passes this fragment as the BindersInterface delegate. The addBinder callback creates
 * the binders directory if needed and writes an empty binder file. If the write succeeds, it
 * appends the binder to the manager's list and broadcasts "UPDATE_BINDER_GRID" so that
 * BinderLayout reloads. The fragment records itself in slot 0 of Root.currentfragment, and its
 * item-click callbacks do nothing.
 */
package com.talnebex.go.binders;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.binders.custom.Binder;
import com.talnebex.go.binders.custom.Item;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.util.ArrayList;

public class BinderMenu extends Fragment implements BindersInterface {

    private Root root;

    public BinderMenu() {
    }

    public BinderMenu(Root root) {
        this.root = root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment__binders_menu, container, false);

        Root.currentfragment[0] = this;

        v.findViewById(R.id.buttonNewBinder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BinderManager.getInstance().addBinder(BinderMenu.this);
            }
        });

        return v;

    }

    @Override
    public void addBinder(String binderName){

        // Builds a fresh UserDefined from this fragment's root to get the binders directory path.
        String binders = new UserDefined(root).binders;
        File bindersdir = new File(binders);
        if(!bindersdir.exists())
            bindersdir.mkdirs();

        Binder binder = new Binder(binderName, new ArrayList<Item>());
        File file = new File(binders + binder.getTitle() + "._b");
        // The in-memory list and the grid are updated only when writeObjFile reports success.
        boolean status = Libs.writeObjFile(file, binder);
        if (status) {
            BinderManager.getInstance().getBinders().add(binder);

            Intent intent = new Intent("UPDATE_BINDER_GRID");
            LocalBroadcastManager.getInstance(root).sendBroadcast(intent);
        }

    }

    @Override
    public void onItemClick(int position) { }

    @Override
    public void onItemLongClick(int position) { }

}
