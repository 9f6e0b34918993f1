/*
 * Builds a list of DisplayItem rows, one per Document, each pairing a DownloadFile named by the
 * document title with an Item that holds its source URL and its local path in the user's documents
 * folder. The constructor builds the list once, from a binder file on disk, after starting a
 * background refresh of that file when the device is online. getView inflates a row whose status
 * icon is green when the local file exists and grey otherwise. A tap queues the item and turns the
 * icon yellow, and a long press offers to delete an already downloaded file. Static.root is the
 * context for folders, drawables, dialogs and managers throughout.
 */
package com.talnebex.go.downloads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.binders.adapters.SubGridAdapterDocs;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.documents.Document;
import com.talnebex.go.documents.GetDocumentList;
import com.talnebex.go.downloads.manage.DownloadManager;
import com.talnebex.go.downloads.objects.DisplayItem;
import com.talnebex.go.downloads.objects.Item;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.downloadsXML.DownloadFile;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DocumentsAdapter {

    private LayoutInflater inflater;
    private ArrayList<DisplayItem> items;
    private ArrayList<Document> documents;
    /**
     * Built from Static.root rather than the constructor's context; its documents folder is the
     * base of every item's local path.
     */
    private UserDefined userdef = new UserDefined(Static.root);

    public DocumentsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        populateDocumentsAsChildren();
    }

    /**
     * Loads the documents only while the field is still null, then appends one DisplayItem per
     * document in the title order that loadDocuments returns.
     */
    private void populateDocumentsAsChildren() {
        if (documents == null) {
            documents = loadDocuments();
        }

        for (Document doc : this.documents) {
            // Only the name, the document title, is set; the other DownloadFile fields are empty
            // strings.
            DownloadFile dl = new DownloadFile("", doc.getTitle(), "", "");

            // TalneBex files come from the legends base URL, other documents from the owner's
            // MobileView URL.
            String url = doc.isTalneBexFile()
                ? com.talnebex.go.Source.Urls.legends + doc.getFilename()
                : com.talnebex.go.Source.Urls.MobileView(doc.getUsername(), doc.getFilename());
            // The local path is the documents folder plus the bare filename, so documents that
            // share a filename map to the same file.
            String path = this.userdef.documents + doc.getFilename();

            Item item = new Item(Source.Type.DOCUMENT, dl.getName(), url, path);
            items.add(new DisplayItem(dl, item));
        }
    }

    /**
     * When online, starts GetDocumentList on the thread pool with saveBinderFile(true) and a
     * throwaway adapter. It does not wait for that task, so the read below sees whatever
     * documents._b holds at that moment. A missing file yields an empty list.
     */
    private ArrayList<Document> loadDocuments() {
        ArrayList<Document> docs = new ArrayList<>();
        if (InetUtil.isConnected(Static.root)) {
            String username = Static.active_username().trim().toUpperCase();
            SubGridAdapterDocs adapter = new SubGridAdapterDocs(Static.root);
            adapter.setDocs(new ArrayList<Document>());
            // If the root activity is finishing, returns the empty list at once and skips both the
            // refresh and the file read.
            if (Static.root.isFinishing()) {
                return docs;
            }
            GetDocumentList task = new GetDocumentList(Static.root, username, adapter, null);
            task.saveBinderFile(true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        UserDefined folders = new UserDefined(Static.root);
        File file = new File(folders.binders + "documents._b");
        if (file.exists()) {
            try {
                // An unreadable object or a null result becomes an empty list. A file holding
                // something other than a list throws ClassCastException, which is also turned into
                // an empty list.
                docs = (ArrayList<Document>) Libs.readObjFile(file);
                if (docs == null) docs = new ArrayList<>();
            } catch (ClassCastException e) {
                docs = new ArrayList<>();
            }
        }

        Collections.sort(docs, new Comparator<Document>() {
            @Override
            public int compare(Document doc1, Document doc2) {
                // Case-sensitive String.compareTo, so for example "Zeta" sorts before "alpha".
                return doc1.getTitle().compareTo(doc2.getTitle());
            }
        });

        return docs;
    }

    /**
     * Inflates a fresh view with no parent on every call. The listeners look up items by position
     * rather than using the item argument.
     */
    public View getView(final DisplayItem item, final int position) {
        final View v = inflater.inflate(R.layout.item_doc_download, null);
        TextView docNameText = (TextView) v.findViewById(R.id.docNameText);
        final ImageView docStatus = (ImageView) v.findViewById(R.id.statusImageView);

        // The check is file existence only; a partial file at the path would still show green.
        Drawable statusDrawable = new File(item.getItem().getPath()).exists()
            ? Static.root.getDrawable(R.drawable.dl_green)
            : Static.root.getDrawable(R.drawable.dl_grey);

        docNameText.setText(item.getDownloadFile().getName());
        docStatus.setImageDrawable(statusDrawable);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the list at click time, so the queued item is whatever sits at this index
                // when the row is tapped.
                DisplayItem item = items.get(position);
                Root.getQueueAdapter().add(item);
                // Yellow is set as soon as the item is queued; nothing in this view changes the
                // icon again.
                docStatus.setImageDrawable(Static.root.getDrawable(R.drawable.dl_yellow));

            }
        });

        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteItem(items.get(position).getItem());
                return true;
            }
        });

        return v;

    }

    public ArrayList<DisplayItem> getItems() {
        return items;
    }

    /**
     * Does nothing unless DownloadManager reports the path as downloaded. Otherwise it asks for
     * confirmation and, on Delete, passes the item's type and path to runFilesDelete. The row's
     * status icon is not refreshed here.
     */
    private void deleteItem(final Item item) {
        DownloadManager manager = DownloadManager.getInstance(Static.root);
        if (!manager.isDownloaded(item.getPath())) return;
        CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
        builder.setTitle("Delete file");
        builder.setMessage("Delete the following?\n\n" + item.getTitle());
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                DownloadManager manager = DownloadManager.getInstance(Static.root);
                manager.runFilesDelete(item.getType(), item.getPath());
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        if (!Static.root.isFinishing()) alert.show();
        // The dialog is 350 dp wide on tablets and 250 dp otherwise, converted through Static.dp,
        // and its height wraps its content.
        float width = DeviceUtils.isTablet(Static.root) ? 350.0F : 250.0F;
        alert.getWindow().setLayout(Static.dp(width), ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = alert.getWindow().getAttributes();
        // Shifts the dialog horizontally from its current x by Static.getXOffset.
        params.x = (int) (params.x + Static.getXOffset());
        alert.getWindow().setAttributes(params);

    }
}
