/*
 * Fragment that shows a binder's name and, for the "$documents" binder, may reveal import, refresh
 * and filter buttons. The import and refresh buttons act on whatever is stored in
 * Root.currentfragment[1] and cast it to BinderItemLayout, while this fragment registers itself at
 * index 0. The filter dialog stores one choice in filters and pushes it to that layout's adapter.
 */
package com.talnebex.go.binders.sub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.binders.BindersInterface;
import com.talnebex.go.binders.custom.Binder;
import com.talnebex.go.binders.custom.Item;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.util.ArrayList;

public class BinderItemMenu extends BaseFragment implements BindersInterface {

    /**
     * One flag for each choice other than All: index 0 is Downloaded, 1 is Not Downloaded and 2 is
     * Update Available. At most one flag is true, and all false means All.
     */
    private boolean[] filters = {false, false, false};

    /**
     * Clears every flag and then sets only the one at index. The index must be 0 to 2, or the
     * array access throws.
     */
    public void setFilterValue(int index) {
        filters = new boolean[]{false, false, false};
        filters[index] = true;
    }

    public boolean getFilterValue(int index) {
        return filters[index];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the current filters, across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        final View rootView = inflater.inflate(R.layout.fragment__binders_sublist_menu, container, false);

        //setup keep reference to the sub fragment view
        Root.currentfragment[0] = this;

        Button addFileButton = (Button) rootView.findViewById(R.id.buttonAddFileDocs);
        ImageButton buttonRefresh = (ImageButton) rootView.findViewById(R.id.buttonRefreshDocs);
        ImageButton buttonFilter = (ImageButton) rootView.findViewById(R.id.buttonFilterDocs);
        Button addBinderButton = (Button) rootView.findViewById(R.id.btn_openBinders);
        TextView binderName = (TextView) rootView.findViewById(R.id.labelBinderName);
        // The arguments must hold a Binder under "BINDER" with a non-null title, or the equals
        // check below throws.
        Binder currentbinder = (Binder) getArguments().getSerializable("BINDER");

        // Marker title. The extra buttons are shown only when the device is online, documents._b
        // exists and it reads back as a non-empty list. Any read or cast failure is printed and
        // leaves the buttons as inflated.
        if (currentbinder.getTitle().equals("$documents")) {
            binderName.setText("My Documents");
            File docsfile = new File(new UserDefined(root).binders + "documents._b");
            if (InetUtil.isConnected(root) && docsfile.exists()) {
                try {
                    Object docsObj = Libs.readObjFile(docsfile);
                    ArrayList<Item> itemList = (ArrayList<Item>) docsObj;
                    if (itemList != null && itemList.size() != 0) {
                        addFileButton.setVisibility(View.VISIBLE);
                        buttonFilter.setVisibility(View.VISIBLE);
                        buttonRefresh.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            binderName.setText(currentbinder.getTitle());
        }

        addFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // This cast throws if index 1 holds a fragment of another type.
                BinderItemLayout binderItemLayout = (BinderItemLayout) Root.currentfragment[1];
                binderItemLayout.importFile();
            }
        });

        buttonRefresh.setOnClickListener(v -> {
            if (!InetUtil.isConnected(root)) {
                CTToast.showStatusMessage(root, "Interent Required");
            } else {
                BinderItemLayout binderItemLayout = (BinderItemLayout) Root.currentfragment[1];
                binderItemLayout.refreshDocuments();
            }
        });

        buttonFilter.setOnClickListener(view -> {
            CommonDialogBuilder builder = new CommonDialogBuilder(root);
            builder.setTitle("Filter Documents");

            // Dialog position i maps to filters[i - 1]; position 0, All, has no flag.
            String[] allChoiceStrings = {"All", "Downloaded", "Not Downloaded", "Update Available"};

            int checkedItem = 0;

            // determine if any filter is set
            boolean hasFilterEnabled = false;
            for (boolean filter : filters) {
                if (filter) {
                    hasFilterEnabled = true;
                    break;
                }
            }

            if (hasFilterEnabled) {
                for (int i = 0; i < filters.length; i++) {
                    if (filters[i]) {
                        checkedItem = i;
                        break;
                    }
                }
            }

            ArrayAdapter<String> singleChoice = new ArrayAdapter<>(root, R.layout.item_single_choice, allChoiceStrings);

            // Shifts past All. Example: filters {false, true, false} gives checkedItem 1, so
            // position 2, Not Downloaded, is preselected. With no flag set, position 0 is
            // preselected.
            builder.setSingleChoiceItems(singleChoice, hasFilterEnabled ? checkedItem + 1 : checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    dialog.dismiss();
                    // The field is updated even when the layout check below fails, so the next
                    // dialog opens on this choice.
                    filters = new boolean[]{false, false, false};
                    if (item != 0) {
                        filters[item - 1] = true;
                    }

                    BinderItemLayout layout;
                    if (isCorrectLayout(BinderItemLayout.class)) {
                        layout = (BinderItemLayout) Root.currentfragment[1]; // Layout will always be at index 1
                        layout.getSGAdapter().applyFilter(filters);
                        layout.getSGAdapter().notifyDataSetChanged();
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
            AlertDialog popup_dialog = builder.create();
            popup_dialog.setCanceledOnTouchOutside(true);

            popup_dialog.show();

            // After show(), the window width is set to 350 passed through dp, with wrapped height,
            // and then shifted sideways by Static.getXOffset().
            int baseWidth = 350;
            popup_dialog.getWindow().setLayout(dp(baseWidth), ViewGroup.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams params = popup_dialog.getWindow().getAttributes();
            params.x += Static.getXOffset();
            popup_dialog.getWindow().setAttributes(params);
        });

        return rootView;
    }

    /**
     * This menu ignores item and binder events.
     */
    @Override
    public void onItemClick(int itemPosition) {
    }

    @Override
    public void onItemLongClick(int itemPosition) {
    }

    @Override
    public void addBinder(String navigationToken) {
    }
}
