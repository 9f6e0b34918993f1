/*
 * Shows a dialog listing locally saved breadcrumb files and online breadcrumbs under two header
 * rows, backed by an adapter that keeps both sections in one flat string list.
 * displayBreadcrumbsList builds the adapter and registers this view with the presenter. It fills
 * the saved section at once and asks the presenter for the online names, which arrive later
 * through updateSectionAdapter. Tapping an entry opens a menu picked by which side of the "Online
 * Breadcrumbs" header it sits on, and each menu action either works on the local file or delegates
 * to the presenter. The header strings double as section markers, so lookups by header text assume
 * each header appears once in the list.
 */
package com.talnebex.go.breadcrumbs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.maps.MapLayout;
import com.talnebex.go.util.CTToast;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

public class BreadcrumbsView {

    private Root root;
    private SectionAdapter sectionAdapter;
    private BreadcrumbsPresenter bcPresenter;
    /**
     * Built by displayBreadcrumbsList; opening a saved file dismisses it.
     */
    AlertDialog mainDialog;
    /**
     * Indeterminate, non-cancelable loading indicator created and shown when the list dialog is
     * built; kept in a package-visible field rather than a local.
     */
    ProgressDialog bcProgressDialog;

    public BreadcrumbsView(Root mContext){
        this.root = mContext;

        if(bcPresenter == null){
            bcPresenter = new BreadcrumbsPresenter(mContext);
        }

    }

    public void displayBreadcrumbsList(){

        CommonDialogBuilder builder = new CommonDialogBuilder(root);

        bcProgressDialog = new CommonProgressDialog(root);

        bcProgressDialog.setIndeterminate(true);
        bcProgressDialog.setCancelable(false);
        bcProgressDialog.setMessage("Loading Breadcrumbs List...");
        bcProgressDialog.show();

        ListView listContainer = new ListView(root);

        listContainer.setDividerHeight(1);
        listContainer.setDivider(ContextCompat.getDrawable(root, R.color.talnebexDarkBlue));

        sectionAdapter = new SectionAdapter(root);

        // Registered before the online request below, so results reported back through the update
        // methods have a view to reach.
        bcPresenter.onTakeView(this);

        sectionAdapter.addSectionHeaderItem("Saved Breadcrumbs");
        // -1 makes addItems append in place; the list is [Saved Breadcrumbs, saved names...] at
        // this point.
        sectionAdapter.addItems(bcPresenter.getSavedBreadcrumbsList(), -1);

        // Added after the saved names, so the online header's index marks where the saved section
        // ends.
        sectionAdapter.addSectionHeaderItem("Online Breadcrumbs");

        // Results are not returned here; they arrive later and are appended after the online
        // header through updateSectionAdapter.
        bcPresenter.getOnlineBreadcrumbsList();

        listContainer.setAdapter(sectionAdapter);

        builder.setView(listContainer);

        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final String finalName = sectionAdapter.getItem(position);

                // Everything before the online header counts as saved. Header rows open no
                // options.
                if(sectionAdapter.getItemViewType(position) == SectionAdapter.TYPE_SEPARATOR){
                    return;
                }

                // Example: items [Saved Breadcrumbs, a, b, Online Breadcrumbs, x]. The header is
                // at 3, so position 2 (b) opens the saved menu and position 4 (x) the online menu.
                if(position < sectionAdapter.getItems().indexOf("Online Breadcrumbs")){
                    savedBreadcrumbOptions(finalName);
                } else {
                    onlineBreadcrumbOptions(finalName);
                }
            }
        });

        mainDialog = builder.create();

    }

    private void savedBreadcrumbOptions(final String fileName){

        // Item indexes map to the switch cases below, so reordering this array requires reordering
        // the cases.
        CharSequence[] items = {"Open", "Email", "Upload to TalneBex.com", "Delete", "Cancel"};
        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setTitle("Options for " + fileName);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        // Opening only acts while the map screen is current; otherwise the tap
                        // does nothing and the list stays open.
                        if (Root.currentfragment[1] instanceof MapLayout){
                            // LoadBreadcrumbs starts its load from the constructor, so the
                            // instance is not kept.
                            new LoadBreadcrumbs(root, fileName);
                            mainDialog.dismiss();
                        }
                        break;
                    case 1:
                        emailBreadcrumbFile(fileName);
                        break;
                    case 2:
                        bcPresenter.uploadBreadcrumbToTalneBex(fileName);
                        break;
                    case 3:
                        deleteBreadcrumbFile(fileName);
                        break;
                    case 4:
                        break;
                }
            }
        });

        AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(true);

        // Checks the shared activity in Static rather than the root field before showing.
        if (!Static.root.isFinishing()) {
            dialog.show();
        }

    }

    private void onlineBreadcrumbOptions(final String name){

        // "Cancel" (index 2) has no case; choosing any item closes this menu without further work.
        CharSequence[] items = {"Download", "Delete", "Cancel"};

        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setTitle("Options for " + name);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which){
                    case 0:
                        bcPresenter.downloadBreadcrumbFile(name);
                        break;
                    case 1:
                        deleteOnlineBreadcrumbFile(name);
                        break;
                }
            }
        });

        AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(true);

        if (!Static.root.isFinishing()) {
            dialog.show();
        }

    }

    private void deleteBreadcrumbFile(final String FILENAME){

        // Resolves the name against the local save directory; the file is only deleted if the user
        // confirms.
        final File file = new File(BreadcrumbsUtil.getSaveDir(), FILENAME);

        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setTitle("Warning");
        builder.setCancelable(true);
        builder.setMessage("Delete this breadcrumb file?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The list is rebuilt only when the delete succeeds; a failed delete leaves the
                // list unchanged and shows no message.
                if(file.delete()){
                    sectionAdapter.refreshList(bcPresenter.getSavedBreadcrumbsList());
                }

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(true);

        if (!root.isFinishing()) {
            dialog.show();
        }
    }

    private void deleteOnlineBreadcrumbFile(final String finalName) {

        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setTitle("Notice");
        builder.setCancelable(true);
        builder.setMessage("Delete this breadcrumb file?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the presenter call happens here; this method does not change the list.
                bcPresenter.deleteOnlineBreadcrumb(finalName);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(true);

        if (!root.isFinishing()) {
            dialog.show();
        }

    }

    private void emailBreadcrumbFile(final String FILENAME){

        File file = new File(BreadcrumbsUtil.getSaveDir(), FILENAME);
        Uri path = Uri.fromFile(file);
        // The authority string must match a FileProvider declared by the app, or getUriForFile
        // throws; the content URI lets the mail app read the private file.
        Uri uri = FileProvider.getUriForFile(root, "com.talnebex.go.provider", file);

        Intent it = new Intent(Intent.ACTION_SEND);
        // The RFC 822 mail type steers the chooser toward email clients.
        it.setType("message/rfc822");

        it.putExtra(Intent.EXTRA_SUBJECT, "TalneBex Breadcrumb");
        // Html.fromHtml turns the markup into styled text so the store link stays clickable in the
        // mail body.
        it.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<body><br /><br /><br />Download the " +
                "<a href=\"https://play.google.com/store/apps/details?id=com.talnebex.go\">TalneBex" +
                " Go</a> app to open this file.</body>"));
        it.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            root.startActivity(Intent.createChooser(it, "Send Mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            CTToast.showStatusMessage(root,"There are no Email Apps installed on this device.");
        }
    }

    void updateSavedSectionAdaper(){
        // Any value other than -1 sends addItems to refreshList, replacing the saved section while
        // keeping the online rows.
        sectionAdapter.addItems(bcPresenter.getSavedBreadcrumbsList(), 1);
    }

    void updateSectionAdapter(ArrayList<String> list){
        // Appends at the end of the list, which is always after the online header, so repeated
        // calls add the names again.
        sectionAdapter.addOnlineItems(list);
    }

    void removeItemFromSectionAdapter(String item){
        // Removes the first equal string wherever it sits in the list.
        sectionAdapter.getItems().remove(item);
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Holds headers and entries in one list; sectionHeader records which indexes are headers, and
     * getItemViewType reads it to choose a layout per row.
     */
    private class SectionAdapter extends BaseAdapter {

        private ArrayList<String> items = new ArrayList<>();
        /**
         * Indexes into items, not names; they stay correct only while the rows before each header
         * are not added or removed outside refreshList.
         */
        private TreeSet<Integer> sectionHeader = new TreeSet<>();
        private LayoutInflater inflater;

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_SEPARATOR = 1;

        private SectionAdapter(Root mContext){
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private void addOnlineItems(ArrayList<String> item){
            items.addAll(item);
            notifyDataSetChanged();
        }

        private void addItems(ArrayList<String> file, int pos){
            // -1 appends to the end; any other value rebuilds the saved section.
            if(pos == -1) {
                items.addAll(file);
                notifyDataSetChanged();
            } else {
                refreshList(file);
            }
        }

        private void addSectionHeaderItem(String item) {
            items.add(item);
            // Records the header's own index: the first header lands at 0, and after two saved
            // names the online header lands at 3.
            sectionHeader.add(items.size() - 1);
        }

        // Rebuilds the list with the given saved files, keeping the remaining online entries
        private void refreshList(ArrayList<String> file){

            // Example: items [Saved, a, b, Online, x] with file [a, c]. Clearing everything before
            // the online header and then that header leaves [x]. The rebuilt list is
            // [Saved, a, c, Online, x].
            items.subList(0, items.indexOf("Online Breadcrumbs")).clear();

            items.remove("Saved Breadcrumbs");
            items.remove("Online Breadcrumbs");

            // Copied because the next step clears items.
            ArrayList<String> temp = new ArrayList<>(items);

            items.clear();
            // Old header indexes are dropped so addSectionHeaderItem can record the new positions.
            sectionHeader.clear();

            addSectionHeaderItem("Saved Breadcrumbs");
            items.addAll(file);

            addSectionHeaderItem("Online Breadcrumbs");
            items.addAll(temp);

            notifyDataSetChanged();
        }

        public ArrayList<String> getItems() {
            return items;
        }

        @Override
        public int getItemViewType(int position) {
            return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id, so ids change when rows shift.
            return i;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two types from getItemViewType, so a recycled convertView passed to
            // getView always came from a row of the same type, and its tag holder has the matching
            // TextView.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            int type = getItemViewType(position);
            if(convertView != null) {

                holder = (ViewHolder)convertView.getTag();

            } else {

                holder = new ViewHolder();

                switch (type) {
                    case TYPE_ITEM:
                        convertView = inflater.inflate(R.layout.item_bc_row, null);
                        holder.textView = (TextView)convertView.findViewById(R.id.text);
                        break;
                    case TYPE_SEPARATOR:
                        convertView = inflater.inflate(R.layout.item_bc_header, null);
                        holder.textView = (TextView)convertView.findViewById(R.id.textSeparator);
                        break;
                    default:
                        break;
                }

                convertView.setTag(holder);
            }

            // Header and entry rows both show the raw string from items.
            holder.textView.setText(items.get(position));

            return convertView;
        }

        public class ViewHolder{
            public TextView textView;
        }

    }
}
