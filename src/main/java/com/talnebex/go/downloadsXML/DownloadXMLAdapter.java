/*
 * Shows one level of the download catalogue as list rows and lets the user move down into folders
 * and back up. The adapter keeps the tree root, the folder being shown (parent) and that folder's
 * location string. reset rebuilds the rows for a folder, goBack trims the last segment of the
 * location and resolves it from the root, and gotoLastLocation restores the folder after reload
 * swaps in a new tree. Rows with a URL are paired with a download Item built from the manager's
 * type lookup, so getView can show whether the file is current, expired or downloading. A folder
 * named "Documents" is filled from the user's document list rather than from the tree.
 */
package com.talnebex.go.downloadsXML;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.binders.adapters.SubGridAdapterDocs;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.documents.Document;
import com.talnebex.go.documents.GetDocumentList;
import com.talnebex.go.downloads.Source;
import com.talnebex.go.downloads.manage.DownloadManager;
import com.talnebex.go.downloads.objects.DisplayItem;
import com.talnebex.go.downloads.objects.Item;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class DownloadXMLAdapter extends ArrayAdapter<DisplayItem> {
    private static class ViewHolder {
        TextView row1;
        ImageView img_c, img_collapse, img_expand;
        ProgressBar prog_c;
        TextView current;
    }

    private LayoutInflater inflater;

    private DownloadsXMLManager dxm;

    /**
     * root stays fixed until reload; reset compares against it by identity to decide whether to
     * add the Back row.
     */
    private DownloadFile root;    // The root from which to count depth.
    private DownloadFile parent;  // The parent that will be expanded when the view goes deeper.

    private HashMap<String, Source.Type> typeLookup;

    /**
     * Null until reset or goBack runs; findFile treats null as not found, and goBack treats it as
     * the root.
     */
    private String currentLocation; // Currently represented location
    private ArrayList<Document> documents;

    /**
     * Built when the adapter is created, so its paths reflect the storage preference at that
     * moment.
     */
    private UserDefined userdef = new UserDefined(Static.root);

    public DownloadXMLAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);

        this.inflater = LayoutInflater.from(context);
        dxm = new DownloadsXMLManager();
        // Maps catalogue locations to download types; getLegacyItem reads it, so it must exist
        // before populateChildren runs.
        typeLookup = TypeTranslator.getTypeLookup(dxm.getProcedureRoots());
        DownloadFile file = dxm.getRoot();
        // An empty node stands in for a missing tree, so the list simply starts empty.
        if (file == null) file = new DownloadFile();
        root = parent = file;
        populateChildren(file.getChildren());
    }

    /**
     * Only the tree is replaced here. The displayed rows stay until reset or gotoLastLocation is
     * called, and an empty root stands in when no tree is available.
     */
    public void reload() {
        dxm = new DownloadsXMLManager();
        DownloadFile file = dxm.getRoot();
        if (file == null) file = new DownloadFile();
        root = parent = file;
        typeLookup = TypeTranslator.getTypeLookup(dxm.getProcedureRoots());
    }

    public void gotoLastLocation() {
        // The location is resolved below parent, which is the new root after reload; if it no
        // longer exists, the view falls back to parent.
        DownloadFile file = parent.findFile(currentLocation);
        if (file != null) {
            currentLocation = file.getLocation();
            reset(file);
        } else {
            reset(parent);
        }
    }

    public DownloadFile getLastLocation() {
        return (parent != null) ? parent.findFile(currentLocation) : null;
    }

    public void goBack() {
        if (currentLocation == null) currentLocation = "";
        // For example, "Charts-Sectional" steps back to "Charts", while a location with no
        // separator returns to the root.
        int index = currentLocation.lastIndexOf(DownloadFile.separator);
        DownloadFile file;

        if (index == -1) {
            file = root;
        } else {
            String backLocation = currentLocation.substring(0, index);
            // A path that no longer resolves, such as after reload, also falls back to the root.
            file = root.findFile(backLocation);
            if (file == null) {
                file = root;
            }
        }
        currentLocation = file.getLocation();
        reset(file);
    }

    private void populateChildren(ArrayList<DownloadFile> children) {
        for (DownloadFile child : children) {
            // Only entries with a URL are downloadable, so only they get an Item; folders are
            // shown bare.
            if (child.getURL() != null) {
                Item item = getLegacyItem(child);
                add(new DisplayItem(child, item));
            } else {
                add(new DisplayItem(child));
            }
        }
    }

    public DownloadFile getRoot() {
        return this.root;
    }

    public void reset(DownloadFile file) {
        // Null is ignored, so callers can pass the result of a failed lookup straight through.
        if (file == null) return;

        currentLocation = file.getLocation();
        clear();

        if (root != file) { // Add the back button
            // A synthetic node whose location is the current one; getView recognises it by the
            // name "Back" and prints the current location on it.
            DownloadFile top = new DownloadFile("0", "Back", null, "");
            top.setLocation(currentLocation);
            add(new DisplayItem(top));
        }

        // The check is by name only, so any folder named "Documents" is filled from the document
        // list.
        if (file.getName().equals("Documents")) {
            populateDocumentsAsChildren();
        } else {
            populateChildren(file.getChildren());
        }
        // parent is assigned only after the rows are filled, so during populateDocumentsAsChildren
        // it still points at the previously shown folder.
        parent = file;
        notifyDataSetChanged();
    }

    /* @see ArrayAdapter#getView(int, View, ViewGroup) */
    @Override
    public View getView(int position, View row, android.view.ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their previous holder and state, so each visibility and colour below
        // is set again on every bind.
        if (row == null) {
            row = inflater.inflate(R.layout.item_download, null);
            holder = new ViewHolder();
            holder.row1 = (TextView) row.findViewById(R.id.textDownloadsRow1);
            holder.current = (TextView) row.findViewById(R.id.textDownloadsRowCurrent);
            holder.img_c = (ImageView) row.findViewById(R.id.imageCurrent);
            holder.img_expand = (ImageView) row.findViewById(R.id.imageExpand);
            holder.img_collapse = (ImageView) row.findViewById(R.id.imageCollapse);
            holder.prog_c = (ProgressBar) row.findViewById(R.id.progbarCurrent);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        DisplayItem displayItem = getItem(position);
        DownloadFile file = displayItem.getDownloadFile();

        holder.row1.setText(file.getName());

        row.setBackgroundColor(Color.WHITE);
        holder.row1.setTextColor(Color.parseColor("#156f99"));

        // Any entry named "Back" gets this style, not only the synthetic row.
        if (file.getName().equals("Back")) {
            row.setBackgroundColor(Color.parseColor("#156f99"));
            holder.row1.setTextColor(Color.WHITE);
            holder.img_collapse.setVisibility(View.VISIBLE);
            holder.img_expand.setVisibility(View.GONE);
            holder.row1.setText(currentLocation);
            holder.img_c.setVisibility(View.INVISIBLE);
            holder.prog_c.setVisibility(View.GONE);
            holder.current.setVisibility(View.INVISIBLE);
            // This is a folder.
        } else if (file.getURL() == null) {
            holder.img_collapse.setVisibility(View.GONE);
            holder.img_expand.setVisibility(View.VISIBLE);
            holder.img_c.setVisibility(View.INVISIBLE);
            holder.prog_c.setVisibility(View.GONE);
            holder.current.setVisibility(View.INVISIBLE);
            // Folders whose location contains "Procedures" or "TACs" keep the current-status label
            // visible.
            if (displayItem.getDownloadFile().getLocation().contains("Procedures"))
                holder.current.setVisibility(View.VISIBLE);
            if (displayItem.getDownloadFile().getLocation().contains("TACs"))
                holder.current.setVisibility(View.VISIBLE);
            // This is a file.
        } else {
            holder.img_collapse.setVisibility(View.GONE);
            holder.img_expand.setVisibility(View.GONE);
            holder.current.setVisibility(View.VISIBLE);
            holder.img_c.setVisibility(View.VISIBLE);
            populateFileDetails(holder, displayItem);
        }
        return row;
    }

    public Item getLegacyItem(DownloadFile file) {
        String url = file.getURL();
        // A URL that Source.isMap recognises is typed MAP directly; otherwise the type comes from
        // the lookup by location. An unknown location yields a null type with an empty path and
        // queue name.
        Source.Type type = Source.isMap(url != null ? file.getURL() : "") ? Source.Type.MAP : typeLookup.get(file.getLocation());
        String path = (type != null) ? dxm.getFileLocation(type, file) : "";
        String queueName = (type != null) ? file.getQueueName(type) : "";
        // The item's download URL is the manager's root URL with the file's relative URL appended.
        return new Item(type, queueName, dxm.getRootURL() + file.getURL(), path);

    }


    private void populateFileDetails(ViewHolder holder, DisplayItem item) {
        Item legacy = item.getItem();
        // Both indicators start hidden, so without a legacy item the row shows neither.
        holder.img_c.setVisibility(View.INVISIBLE);
        holder.prog_c.setVisibility(View.GONE);

        if (legacy != null) {
            DownloadManager.FileStats temp = item.getFileStats();
            // current takes priority over expired; an expired file with a future edition shows the
            // update icon instead of the expired one.
            if (temp.current) {
                holder.img_c.setVisibility(View.VISIBLE);
                holder.img_c.setImageResource(R.drawable.d_downloaded);
            } else if (temp.expired) {
                holder.img_c.setVisibility(View.VISIBLE);
                if (temp.isFuture) {
                    holder.img_c.setImageResource(R.drawable.d_update);
                } else {
                    holder.img_c.setImageResource(R.drawable.d_expired);
                }
            } else {
                holder.img_c.setVisibility(View.INVISIBLE);
            }

            holder.current.setVisibility(View.INVISIBLE);
            // For a path such as /storage/emulated/0/fltplanmobile/AFD/x, splitting on "/" gives
            // an empty first token, so index 5 is "AFD".
            String[] tokens = legacy.getPath().split("/");
            if (tokens.length > 5 && tokens[5].equals("AFD")) {
                holder.current.setVisibility(View.VISIBLE);
            }

            String status = legacy.getQueueStatus();
            // A null or completed status hides the spinner; any unlisted status leaves it gone, as
            // set above.
            if (status == null || status.equals("$completed")) {
                holder.prog_c.setVisibility(View.INVISIBLE);
            } else if (status.equalsIgnoreCase("$downloading") ||
                    status.equalsIgnoreCase("$installing") ||
                    status.equalsIgnoreCase("$canceling") ||
                    status.equalsIgnoreCase("$waiting")) {
                // Any active queue state replaces the status icon with the spinner.
                holder.img_c.setVisibility(View.INVISIBLE);
                holder.prog_c.setVisibility(View.VISIBLE);
            }
        }
    }

    private void populateDocumentsAsChildren() {
        // The list is loaded once and kept for later visits, unless setDocuments or the fetch
        // started by loadDocuments replaces it.
        if (documents == null) {
            documents = loadDocuments();
        }

        for (Document doc : documents) {
            // The URL is non-null, so getView draws these rows as files rather than folders.
            DownloadFile file = new DownloadFile("", doc.getTitle(), "", "");
            // TalneBex documents come from the legends URL, and the others from the user's
            // mobile-view URL. All of them are stored under the documents directory by file name.
            String url = doc.isTalneBexFile() ?
                    com.talnebex.go.Source.Urls.legends + doc.getFilename() :
                    com.talnebex.go.Source.Urls.MobileView(doc.getUsername(), doc.getFilename());
            String location = userdef.documents + doc.getFilename();
            // Each document becomes a DOCUMENT item labelled with its title.
            Item item = new Item(Source.Type.DOCUMENT, file.getName(), url, location);
            add(new DisplayItem(file, item));
        }
    }

    public void setDocuments(ArrayList<Document> documents) {
        // Takes effect the next time the Documents folder is reset; the rows already on screen are
        // not rebuilt here.
        this.documents = documents;
    }

    /**
     * The list fetch runs on a background executor, while the list returned is read at once from
     * the cached file. That file may still hold the result of an earlier fetch; the fetched list
     * takes its place when the fetch finishes. If the activity is finishing, an empty list is
     * returned before any dialog is shown.
     */
    private ArrayList<Document> loadDocuments() {
        ArrayList<Document> list = new ArrayList<Document>();

        if (InetUtil.isConnected(Static.root)) {
            // The user name is trimmed and upper-cased before the fetch.
            String username = Static.active_username().trim().toUpperCase();
            SubGridAdapterDocs mdocs_adapter = new SubGridAdapterDocs(Static.root) {
                // The fetched list replaces the one read below once the fetch finishes, and is
                // shown if the Documents folder is still displayed.
                @Override
                public void setDocs(ArrayList<Document> docs) {
                    super.setDocs(docs);
                    // Sorting by title gives the fetched list the same order as the cached list
                    // read below.
                    Collections.sort(docs, Comparator.comparing(Document::getTitle));
                    documents = docs;
                    if (parent.getName().equals("Documents")) reset(parent);
                }
            };
            // This also runs the override, so documents briefly becomes an empty list. It is reset
            // only if parent, still the previously shown folder, is named "Documents"; the caller
            // then stores the list read from disk.
            mdocs_adapter.setDocs(new ArrayList<Document>());
            CommonProgressDialog pd = new CommonProgressDialog(Static.root);
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.setMessage("Downloading document list ...");
            if (Static.root.isFinishing()) return list;
            pd.show();
            pd.getWindow().setLayout(Static.dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = pd.getWindow().getAttributes();
            params.x += Static.getXOffset();
            pd.getWindow().setAttributes(params);
            GetDocumentList task = new GetDocumentList(Static.root, username, mdocs_adapter, pd);
            task.saveBinderFile(true);
            // The thread-pool executor lets the fetch run alongside other AsyncTasks instead of
            // queueing behind them on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Read the cached document list from disk
        UserDefined userdef = new UserDefined(Static.root);
        File file = new File(userdef.binders + "documents._b");
        if (file.exists()) {
            // A null result from readObjFile falls back to an empty list, so callers never get
            // null.
            list = (ArrayList<Document>) Libs.readObjFile(file);
            if (list == null) list = new ArrayList<Document>();
        }
        // Case-sensitive title order, the same order the fetched list gets in setDocs.
        Collections.sort(list, new Comparator<Document>() {
            public int compare(Document lhs, Document rhs) {
                return lhs.getTitle().compareTo(rhs.getTitle());
            }
        });
        return list;
    }
}
