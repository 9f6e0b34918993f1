/*
 * Shows one binder in a grid and lets the user open, remove and add its items, or, when the binder
 * is titled "$documents", shows the account's document list instead. openBinder picks one of two
 * adapters for the grid, and the tap and long-press listeners branch on which adapter is currently
 * set. The add flows (airport and procedure search, A/FD, documents, navlogs, weather, tracking,
 * scratchpad) end in addItemToBinder, which rejects duplicate titles, builds thumbnails, inserts
 * the item at the front and writes the binder file. Weather and tracking files are fetched with
 * RxJava and then pass through the same delegate callbacks the list views use. A local
 * "send_binder" broadcast, registered in onCreateView and unregistered in onDestroyView, switches
 * which binder is shown.
 */
package com.talnebex.go.binders.sub;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.DataSource;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.airports.structs.Procedure;
import com.talnebex.go.binders.BinderManager;
import com.talnebex.go.binders.adapters.SubGridAdapter;
import com.talnebex.go.binders.adapters.SubGridAdapterDocs;
import com.talnebex.go.binders.custom.Binder;
import com.talnebex.go.binders.custom.BitmapRender;
import com.talnebex.go.binders.custom.Item;
import com.talnebex.go.binders.custom.Thumbnail;
import com.talnebex.go.dialog.AdvertDialogBuilder;
import com.talnebex.go.dialog.AirportDialog;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.dialog.ProcedureDialog;
import com.talnebex.go.documents.Document;
import com.talnebex.go.documents.GetDocument;
import com.talnebex.go.documents.GetDocumentList;
import com.talnebex.go.documents.ImportFileAdapter;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.navlogs.NavlogContract;
import com.talnebex.go.navlogs.list.NavlogListPresenter;
import com.talnebex.go.navlogs.list.NavlogListView;
import com.talnebex.go.navlogs.model.NavLog;
import com.talnebex.go.pdfview.PDFViewer;
import com.talnebex.go.tracking.TrackingContract;
import com.talnebex.go.tracking.list.TrackingListView;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.Libs;
import com.talnebex.go.util.downloader.SimpleFileDownloader;
import com.talnebex.go.util.downloader.SimpleFileDownloaderCompletion;
import com.talnebex.go.util.retrofit.ApiUtils;
import com.talnebex.go.weather.WeatherContract;
import com.talnebex.go.weather.list.WeatherListView;
import com.qoppa.android.pdf.PDFException;
import com.qoppa.android.pdfProcess.PDFDocument;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class BinderItemLayout extends BaseFragment implements NavlogContract.NavlogDelegate, WeatherContract.WeatherDelegate, TrackingContract.TrackingDelegate
{
    /**
     * Its adapter is either a SubGridAdapter for an ordinary binder or a SubGridAdapterDocs for
     * "$documents", and both grid listeners use an instanceof test on it to decide how to
     * interpret a position.
     */
    private GridView gview;
    /**
     * Wraps the list returned by binder.getContents(), so grid positions index that list directly
     * and every change to it is followed by setItems and notifyDataSetChanged.
     */
    private SubGridAdapter sgadapter;
    /**
     * Set in openBinder's "$documents" branch; when the document list is empty and there is no
     * connection that branch does not assign it, so it keeps whatever value it had before.
     */
    private SubGridAdapterDocs sgadapterdoc;
    /**
     * The binder currently on screen, replaced by openBinder; item removals and additions mutate
     * its contents list and then write it back to disk.
     */
    private Binder binder;
    /**
     * Supplies the directory prefixes (binders, documents, weather, tracking) that file paths in
     * this class are built from by plain string concatenation.
     */
    private UserDefined userdef;
    /**
     * Progress dialog handed to GetDocumentList while the document list downloads.
     */
    private ProgressDialog pdlggetdocs;
    /**
     * Notice shown when the "$documents" binder has no stored documents.
     */
    private TextView notice_noDocs;
    /**
     * Holds the most recent navlog, weather or tracking add dialog so that the delegate callbacks
     * can close it through dismissDialog once an item has been chosen.
     */
    private AlertDialog addItemDialog;
    /**
     * Receives "send_binder" broadcasts; kept in a field so onDestroyView can unregister exactly
     * the instance that onCreateView registered.
     */
    private BroadcastReceiver openBinderReceiver;

    /**
     * Lets other code reach the document adapter, for example to refresh it after an import.
     */
    public SubGridAdapterDocs getSGAdapter()
    { return sgadapterdoc; }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the fragment instance, and with it fields such as binder, across configuration
        // changes; the views are still rebuilt through onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView()
    {
        // Unregistering here matches the registration in onCreateView, and clearing the field
        // stops a second onDestroyView from unregistering the same receiver twice.
        if ( openBinderReceiver != null ) {
            LocalBroadcastManager.getInstance(root).unregisterReceiver(openBinderReceiver);
            openBinderReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment__binders_sublist, container, false);
        this.userdef = new UserDefined(this.root);
        Root.currentfragment[1] = this;

        this.gview = (GridView)view.findViewById(R.id.gridviewBindersSublist);
        this.notice_noDocs = (TextView)view.findViewById(R.id.textDocumentsNotice);

        // Tap handling depends on the active adapter: binder items go through onBinderItemClick,
        // while documents are opened, downloaded or given an update menu.
        this.gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3)
            {
                if ( gview.getAdapter() instanceof SubGridAdapter )
                {
                    // Safe only because sgadapter was built from this same contents list, so the
                    // adapter position and the list index refer to the same item.
                    Item item = binder.getContents().get(position);
                    onBinderItemClick(item);
                }
                else if ( gview.getAdapter() instanceof SubGridAdapterDocs )
                {
                    Document doc = sgadapterdoc.getDocs().get(position);
                    CommonDialogBuilder adb = null;
                    // Import files are opened by their stored path as is. User and TalneBex files
                    // store a path relative to userdef.documents and are resolved below.
                    if ( doc.isImportFile() && doc.getLocalPath() != null ) {
                        String path = doc.getLocalPath();
                        openFileWithDefault(path);
                    }
                    else if ( doc.isUserFile() || doc.isTalneBexFile() )
                    {
                        // A tap during a download is ignored so that a second GetDocument is not
                        // started for the same document.
                        if ( doc.isDownloading() ) { return; }
                        if ( ! doc.isUpdateAvail() )
                        {
                            final String path = doc.getLocalPath();
                            if (path != null) {
                                // Stored paths are relative, so a stored path "a.pdf" becomes the
                                // documents directory prefix followed by "a.pdf".
                                File daf = new File(userdef.documents + path);
                                if (! daf.exists()) {
                                    if ( InetUtil.isConnected(root) ) {
                                        // The document is marked as downloading and the grid is
                                        // refreshed first, so its tile shows the state at once;
                                        // GetDocument receives the adapter so it can update the
                                        // grid when it finishes.
                                        doc.isDownloading(true);
                                        sgadapterdoc.notifyDataSetChanged();
                                        GetDocument gd = new GetDocument(root, doc, sgadapterdoc);
                                        gd.executeOnExecutor(GetDocument.THREAD_POOL_EXECUTOR);
                                    } else {
                                        CTToast.showStatusMessage(root, "File not Downloaded");
                                    }
                                }
                                else if (daf.getName().toLowerCase().matches(".+\\.pdf")) {
                                    root.openPDFViewer(daf, Root.NavItemType.BINDERS);
                                }
                                else {
                                    openFileWithDefault(daf.getPath());
                                }
                            }
                        }
                        else
                        {
                            // When an update is available, the user chooses among Update, Open and
                            // Remove instead of opening the file directly.
                            adb = new CommonDialogBuilder(root);
                            adb.setTitle("\""+sgadapterdoc.getDocs().get(position).getTitle()+"\"");
                            adb.setItems(new String[]{"Update", "Open", "Remove"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The document is looked up again by position when the menu
                                    // item is clicked, not captured from the outer tap.
                                    Document doc = sgadapterdoc.getDocs().get(position);
                                    String path = doc.getLocalPath();
                                    switch (which) {
                                        case 0:
                                            // Update downloads again whether or not a local copy
                                            // exists.
                                            if ( InetUtil.isConnected(root) ) {
                                                doc.isDownloading(true);
                                                GetDocument gd = new GetDocument(root, doc, sgadapterdoc);
                                                gd.executeOnExecutor(GetDocument.THREAD_POOL_EXECUTOR);
                                            } else {
                                                CTToast.showStatusMessage(root, "File not Downloaded");
                                            }
                                            break;
                                        case 1:
                                            // Open uses the local copy when it exists and
                                            // otherwise starts a download; it does nothing when
                                            // the document has no stored path.
                                            if ( path != null ) {
                                                final String dap = userdef.documents + path;
                                                File daf = new File(dap);
                                                if (daf.exists()) {
                                                    if (daf.getName().toLowerCase().matches(".+\\.pdf")) {
                                                        root.openPDFViewer(daf, Root.NavItemType.BINDERS);
                                                    } else {
                                                        openFileWithDefault(daf.getPath());
                                                    }
                                                } else {
                                                    if ( InetUtil.isConnected(root) ) {
                                                        doc.isDownloading(true);
                                                        GetDocument gd = new GetDocument(root, doc, sgadapterdoc);
                                                        gd.executeOnExecutor(GetDocument.THREAD_POOL_EXECUTOR);
                                                    } else {
                                                        CTToast.showStatusMessage(root, "File not Downloaded");
                                                    }
                                                }
                                            }
                                            break;
                                        case 2:
                                            // Remove deletes only the local file; the Document
                                            // stays in the list with its update flag cleared, and
                                            // the list is saved through the adapter. The toast
                                            // appears only if delete() returned true.
                                            File daf = new File(userdef.documents+doc.getLocalPath());
                                            boolean res = daf.delete();
                                            if ( res ) { CTToast.showStatusMessage(root, "File Deleted"); }
                                            doc.isUpdateAvail(false);
                                            sgadapterdoc.notifyDataSetChanged();
                                            sgadapterdoc.saveBinder();
                                            break;
                                    }
                                }
                            });
                            adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            adb.setCancelable(true);
                            adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert = adb.create();
                            alert.setCanceledOnTouchOutside(true);
                            // The dialog is only shown while the activity is not finishing; sizing
                            // and offsetting its window follow in either case.
                            if ( ! root.isFinishing() ) {
                                alert.show();
                            }

                            // Fixes the dialog at 350 dp wide and shifts it sideways by
                            // Static.getXOffset() so it lines up with the content area.
                            alert.getWindow().setLayout(Static.dp(350f), ViewGroup.LayoutParams.WRAP_CONTENT);
                            WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
                            lp.x += Static.getXOffset();
                            alert.getWindow().setAttributes(lp);
                        }
                    }
                }
            }
        });
        // Long press offers Open and Remove for either adapter; returning false leaves the press
        // unconsumed and shows no menu.
        this.gview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                CommonDialogBuilder adb = new CommonDialogBuilder(root);
                if ( gview.getAdapter() instanceof SubGridAdapter )
                {
                    adb.setTitle("\""+binder.getContents().get(position).getTitle()+"\"");
                    // The placeholder tile has no menu; the title set just above is simply
                    // discarded.
                    if ( binder.getContents().get(position).getItemType() == Binder.EnumItem.NEW_ITEM ) { return false; }
                    adb.setItems(new String[]{"Open", "Remove"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            switch (which)
                            {
                                case 0:
                                    Item item = binder.getContents().get(position);
                                    onBinderItemClick(item);
                                    break;
                                case 1:
                                    item = binder.getContents().get(position);
                                    // A weather brief also has its file deleted; every other type
                                    // only loses its entry in the binder.
                                    switch (item.getItemType())
                                    {
                                        case WEATHER_BRIEF:
                                            File weather = new File(item.getLocalPath());
                                            weather.delete();
                                            break;
                                    }
                                    // After removal the binder is written to the binders directory
                                    // under its title plus "._b", for example title "IFR" gives
                                    // "IFR._b". If this empties the list, no placeholder is added
                                    // back until openBinder runs again.
                                    binder.getContents().remove(position);
                                    Libs.writeObjFile(new File(new UserDefined(root).binders + binder.getTitle() + "._b"), binder);
                                    // The adapter is given the contents list again and refreshed
                                    // so the grid matches the shortened list.
                                    sgadapter.setItems(binder.getContents());
                                    sgadapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    });
                }
                else
                {
                    Document doc = sgadapterdoc.getDocs().get(position);
                    // A document that is downloading gets no menu, and false leaves the press
                    // unconsumed.
                    if ( doc.isDownloading() ) { return false; }
                    adb.setTitle("\"" + sgadapterdoc.getDocs().get(position).getTitle() + "\"");
                    // The menu is offered only when a local file can be found. Import files are
                    // tried at their stored path and then under the documents directory, other
                    // documents only under the documents directory, and a null path skips the
                    // check altogether.
                    String filename = doc.getLocalPath();
                    if ( filename != null ) {
                        if ( doc.isImportFile() ) {
                            if ( ! new File(filename).exists() ) {
                                final String dap = userdef.documents + filename;
                                if ( ! new File(dap).exists() ) { return false; }
                            }
                        } else {
                            final String dap = userdef.documents + filename;
                            if ( ! new File(dap).exists() ) { return false; }
                        }
                    }
                    adb.setItems(new String[]{"Open", "Remove"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            Document doc = sgadapterdoc.getDocs().get(position);
                            String filename = doc.getLocalPath();
                            switch (which)
                            {
                                case 0:
                                    if (filename != null) {
                                        // Open resolves the file in the same order as the check
                                        // above, with import files tried at their stored path
                                        // first.
                                        if (doc.isImportFile()) {
                                            if (!new File(filename).exists()) {
                                                final String dap = userdef.documents + filename;
                                                if (new File(dap).exists()) {
                                                    openFileWithDefault(dap);
                                                } else {
                                                    CTToast.showStatusMessage(root, "Unable to open file.");
                                                }
                                            } else {
                                                openFileWithDefault(filename);
                                            }
                                        } else {
                                            final String dap = userdef.documents + filename;
                                            if (new File(dap).exists()) {
                                                openFileWithDefault(dap);
                                            } else {
                                                // A missing non-import document is downloaded when
                                                // connected; when offline nothing happens and no
                                                // message is shown.
                                                if ( InetUtil.isConnected(root) ) {
                                                    doc.isDownloading(true);
                                                    sgadapterdoc.notifyDataSetChanged();
                                                    GetDocument gd = new GetDocument(root, doc, sgadapterdoc);
                                                    gd.executeOnExecutor(GetDocument.THREAD_POOL_EXECUTOR);
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case 1:
                                    // Removing an import file drops it from the list, because the
                                    // file belongs to the user's storage; any other document keeps
                                    // its entry and only its local file is deleted.
                                    if ( doc.isImportFile() ) {
                                        sgadapterdoc.getDocs().remove(doc);
                                    } else {
                                        File docfile = new File(userdef.documents + doc.getLocalPath());
                                        if ( docfile.delete() ) {
                                            CTToast.showStatusMessage(root, "File Deleted");
                                        }
                                    }
                                    // Both removal paths refresh the grid and persist the list
                                    // through the adapter.
                                    sgadapterdoc.notifyDataSetChanged();
                                    sgadapterdoc.saveBinder();
                                    break;
                            }
                        }
                    });
                }
                adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                adb.setCancelable(true);
                adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = adb.create();
                alert.setCanceledOnTouchOutside(true);
                if ( ! root.isFinishing() ) {
                    alert.show();
                }

                // Sized and offset the same way as the update menu in the tap handler.
                alert.getWindow().setLayout(dp(350f), ViewGroup.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
                lp.x += Static.getXOffset();
                alert.getWindow().setAttributes(lp);
                return true;
            }
        });

        // listen for when binder item is chosen from Binders tab
        openBinderReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // The extra "binder_index" indexes BinderManager's binder list; the chosen index
                // is also stored as PREVIOUS_BINDER_INDEX and committed to preferences.
                if ( intent != null )
                {
                    int idx = intent.getExtras().getInt("binder_index");
                    openBinder(BinderManager.getInstance().getBindersList().get(idx));
                    root.setter.putInt(Source.Pref.PREVIOUS_BINDER_INDEX, idx);
                    root.setter.commit();
                }
            }
        };
        // Registered against the activity's local broadcast manager under the action "send_binder"
        // and removed again in onDestroyView.
        LocalBroadcastManager.getInstance(root).registerReceiver(openBinderReceiver, new IntentFilter("send_binder"));

        // The first binder arrives as the serialized "BINDER" argument, so the fragment must be
        // created with arguments.
        Bundle args = getArguments();
        Binder intentBinder = (Binder)args.getSerializable("BINDER");
        openBinder(intentBinder);

        return view;
    }

    /**
     * Sets binder and picks the grid adapter. "$documents" loads the saved document list, or
     * fetches it when it is empty and a connection exists; any other binder shows its own
     * contents.
     */
    public void openBinder(Binder b)
    {
        this.binder = b;

        if ( b.getTitle().equals("$documents") )
        {
            // The document list is kept as a serialized object file named "documents._b" in the
            // binders directory.
            File doclisttoload = new File(this.userdef.binders + "documents._b");
            ArrayList<Document> docs = (ArrayList<Document>) Libs.readObjFile(doclisttoload);
            // Existence is tested after the read, and a missing file is treated the same as an
            // empty list.
            if ( ! doclisttoload.exists() ) { docs = null; }
            if ( docs == null || docs.size() == 0 )
            {
                // The username is trimmed and uppercased, so " abc " becomes "ABC", both in the
                // notice and in the document-list request.
                String username = Static.active_username().trim().toUpperCase();
                notice_noDocs.setText("No documents found for account "+username.toUpperCase());
                notice_noDocs.setVisibility(View.VISIBLE);

                if ( InetUtil.isConnected(root) )
                {
                    // The grid gets an empty adapter now, and GetDocumentList fills it, closes the
                    // progress dialog it is given and, with saveBinderFile(true), writes the list
                    // file.
                    this.sgadapterdoc = new SubGridAdapterDocs(root);
                    this.sgadapterdoc.setDocs(new ArrayList<Document>());
                    // When the activity is finishing no new progress dialog is created, and
                    // GetDocumentList receives whatever pdlggetdocs already holds.
                    if ( ! root.isFinishing() ) {
                        pdlggetdocs = new CommonProgressDialog(root);
                        pdlggetdocs.setIndeterminate(true);
                        pdlggetdocs.setCancelable(false);
                        pdlggetdocs.setMessage("Downloading document list ...");
                        pdlggetdocs.show();

                        pdlggetdocs.getWindow().setLayout(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
                        WindowManager.LayoutParams lp = pdlggetdocs.getWindow().getAttributes();
                        lp.x += Static.getXOffset();
                        pdlggetdocs.getWindow().setAttributes(lp);
                    }

                    GetDocumentList gdl = new GetDocumentList(root, username, this.sgadapterdoc, pdlggetdocs);
                    gdl.saveBinderFile(true);
                    gdl.executeOnExecutor(GetDocumentList.THREAD_POOL_EXECUTOR);
                }
            }
            else
            {
                this.sgadapterdoc = new SubGridAdapterDocs(root);
                this.sgadapterdoc.setDocs(docs);
            }
            // The notice's visibility is not reset here, so once it has been shown it stays
            // visible after switching to a binder that has documents.
            this.gview.setAdapter(this.sgadapterdoc);
        }
        else
        {
            // an empty binder shows the "new item" placeholder
            if ( binder.getContents().size() == 0 ) {
                binder.getContents().add(new Item(Binder.EnumItem.NEW_ITEM, null));
            }

            // The adapter shares the binder's contents list instead of copying it.
            this.sgadapter = new SubGridAdapter(root, binder.getContents());
            this.gview.setAdapter(sgadapter);
        }
    }

    /**
     * Opens a file in another app. The MIME type comes from the text after the last dot, and a
     * dialog asks the user when there is no such text.
     */
    private void openFileWithDefault(String path)
    {
        String extension = null;
        String lowerPath = path.toLowerCase();
        if ( lowerPath.contains(".") )
        {
            // The last dot is searched in the whole lowercased path: "/x/Notes.TXT" gives "txt",
            // "/x/file." gives null because the dot ends the path, and "/x/a.b/file" gives
            // "b/file", which then maps to no MIME type.
            int idx = lowerPath.lastIndexOf(".");
            if ( idx != -1 && (idx+1) != lowerPath.length() ) {
                extension = lowerPath.substring(idx+1);
            }
        }
        if ( extension == null )
        {
            final File file = new File(path);

            final CommonDialogBuilder adb = new CommonDialogBuilder(root);
            adb.setTitle("Notice");
            adb.setMessage("Unable to determine file type\n\nChoose \"Default\" to see a list of available Apps\n\nChoose \"Input\" to enter the file extension");
            adb.setCancelable(true);
            adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    dialog.dismiss();
                }
            });
            adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            adb.setPositiveButton("Input", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();

                    CommonDialogBuilder adb = new CommonDialogBuilder(root);
                    adb.setTitle("Enter file extension");
                    // Reuses the dlg_airportid layout as a one-line text entry and caps the input
                    // at 255 characters.
                    View view = LayoutInflater.from(root).inflate(R.layout.dlg_airportid, null);
                    final EditText extensionText = (EditText)view.findViewById(R.id.editAirportId);
                    extensionText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
                    adb.setView(view);
                    adb.setCancelable(true);
                    adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            dialog.dismiss();
                        }
                    });
                    adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            // A leading dot is dropped, so ".PDF" becomes "pdf" before the MIME
                            // lookup; an unknown extension yields a null type, which is passed on
                            // to viewFile unchanged.
                            String data = extensionText.getText().toString().trim().toLowerCase();
                            if ( data.startsWith(".") ) {
                                data = data.substring(1);
                            }
                            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(data);
                            viewFile(file, mime);
                        }
                    });
                    AlertDialog alert = adb.create();
                    alert.setCanceledOnTouchOutside(true);
                    alert.show();
                    alert.getWindow().setLayout(dp(350f), ViewGroup.LayoutParams.WRAP_CONTENT);
                    WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
                    lp.x += Static.getXOffset();
                    alert.getWindow().setAttributes(lp);
                }
            });
            adb.setNeutralButton("Default", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    viewFile(file, "*/*");
                }
            });
            AlertDialog alert = adb.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
            // The dialog is 400 dp wide on tablets and 350 dp elsewhere.
            int width = DeviceUtils.isTablet(root) ? dp(400f) : dp(350f);
            alert.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
            lp.x += Static.getXOffset();
            alert.getWindow().setAttributes(lp);
        }
        else {
            String mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if ( mime_type == null ) { mime_type = "*/*"; }
            viewFile(new File(path), mime_type);
        }
    }

    /**
     * Opens the file through a content URI from FileProvider, whose authority is the package name
     * plus ".provider", and grants the receiving app read access.
     */
    private void viewFile(File file, String mime_type)
    {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri contentUri = FileProvider.getUriForFile(root, root.getApplicationContext().getPackageName()+".provider", file);
            intent.setDataAndType(contentUri, mime_type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            root.startActivity(intent);
        } catch (Exception e) {
            CTToast.showStatusMessage(root, "No app installed for this file type");
        }
    }

    /**
     * Opens an item according to its type. Files are checked for existence first, while navlogs,
     * weather and tracking store preferences and then simulate a tap on their navigation item.
     */
    private void onBinderItemClick(Item item)
    {
        switch (item.getItemType())
        {
            case NEW_ITEM:
                displayNewItemChoice();
                break;
            case SINGLE_PROCEDURE:
                // Single procedures are looked up by the first id in the item's airport array.
                Airport airport = new Airport(item.getAirport()[0]);

                File day = new File(item.getLocalPath());
                if ( !day.exists() )
                {
                    CTToast.showStatusMessage(this.root, "Procedure is not downloaded.");
                    break;
                }

                try
                {
                    // The airport's procedure whose name matches the item title, ignoring case, is
                    // opened as an approach chart; when no procedure matches nothing opens, and a
                    // NullPointerException from missing data is only logged.
                    for (Procedure proc : airport.procedures) {
                        if (proc.name.equalsIgnoreCase(item.getTitle())) {
                            this.root.openPDFViewer("$approach_chart", airport, proc, proc.file(), Root.NavItemType.BINDERS, false);
                            break;
                        }
                    }
                }
                catch (NullPointerException e)
                { e.printStackTrace(); }
                break;

            case AIRPORT_INFO:
                // The first id is looked up as "id:<id>", and the first row returned is passed to
                // the airport screen.
                if( item.getAirport().length == 0 ) { return; }
                ArrayList<String[]> airport_row = DataSource.queryForAirport("id:"+item.getAirport()[0]);
                this.root.switchToAirportFragment(airport_row.get(0));
                try
                {
                    // Every navigation item is reset to icon 0 with a transparent background, and
                    // then the Airports item gets icon 1 so it appears selected.
                    for (Map.Entry<Root.NavItemType, Root.NavItem> i : Root.navitems.entrySet()) {
                        i.getValue().getItemLayout().setBackgroundColor(Color.TRANSPARENT);
                        i.getValue().getImageView().setImageDrawable(i.getValue().getItemIcons()[0]);
                    }
                }
                catch (IndexOutOfBoundsException e)
                { e.printStackTrace(); }

                Root.navitems.get(Root.NavItemType.AIRPORTS).getImageView().setImageDrawable(Root.navitems.get(Root.NavItemType.AIRPORTS).getItemIcons()[1]);

                // make the Binders nav item clickable again to return here
                Root.navitems.get(Root.NavItemType.BINDERS).getItemLayout().setOnClickListener(
                        this.root.new OnNavItemClickListener(Root.NavItemType.BINDERS));
                Root.navitems.get(Root.NavItemType.BINDERS).getItemLayout().setClickable(true);
                break;

            case AFD_PAGE:
                File afdpage = new File(item.getLocalPath());
                if ( !afdpage.exists() )
                {
                    CTToast.showStatusMessage(this.root, "A/FD page is not downloaded.");
                    break;
                }

                // An A/FD page opens in the approach-chart viewer with a null procedure.
                airport = new Airport(item.getAirport()[0]);
                this.root.openPDFViewer("$approach_chart", airport, null, afdpage, Root.NavItemType.BINDERS, false);
                break;

            case DOCUMENT:
                File docs = new File(item.getLocalPath());
                if ( !docs.exists() )
                {
                    CTToast.showStatusMessage(this.root, "Document is not downloaded.");
                    break;
                }

                // Same PDF test as in the document grid: a lowercase name ending in ".pdf" with at
                // least one character before it.
                if (docs.getName().toLowerCase().matches(".+\\.pdf")) {
                    this.root.openPDFViewer(docs, Root.NavItemType.BINDERS);
                }
                else {
                    openFileWithDefault(docs.getPath());
                }
                break;

            case NAVLOG:
                File navlog = new File(item.getLocalPath());
                // The NavLog is built from the file name alone; a missing file or a name that
                // fails isValid() asks for a redownload.
                NavLog navlog_fl = new NavLog(navlog.getName());
                if ( ! navlog.exists() || ! navlog_fl.isValid() )
                {
                    CTToast.showStatusMessage(this.root, "This navlog needs to be redownloaded");
                    break;
                }

                // The file name is committed under PERSIST_NAVLOGS_PREV_OFFLINE before the
                // NavLogs/Wx navigation item is clicked programmatically.
                this.root.setter.putString(Source.Pref.PERSIST_NAVLOGS_PREV_OFFLINE, navlog_fl.getFileName());
                this.root.setter.commit();
                Root.navitems.get(Root.NavItemType.NAVLOGS_WX).getItemLayout().performClick();
                break;

            case WEATHER_BRIEF:
                String file_path = String.format("%s%s/%s", new UserDefined(this.root).weather, Static.active_username(),item.getTitle()+".html");
                this.root.setter.putString(Source.Pref.PERSIST_WEATHER_PREV_NAME, item.getTitle());
                this.root.setter.putString(Source.Pref.PERSIST_WEATHER_PREV_URL, "file://" + file_path);
                this.root.setter.commit();
                Root.navitems.get(Root.NavItemType.WEATHER).getItemLayout().performClick();
                break;

            case FLTTRACKTail:
                // Built the same way as the weather path, but under the tracking root and stored
                // in the tracking preferences.
                file_path = String.format("%s%s/%s", new UserDefined(this.root).tracking, Static.active_username(), item.getTitle()+".html");
                this.root.setter.putString(Source.Pref.PERSIST_TRACKING_PREV_NAME, item.getTitle());
                this.root.setter.putString(Source.Pref.PERSIST_TRACKING_PREV, "file://" + file_path);
                this.root.setter.commit();
                Root.navitems.get(Root.NavItemType.TRACKING).getItemLayout().performClick();
                break;

            case SCRATCHPAD:
                File scratch_file = new File(item.getLocalPath());
                if ( scratch_file.exists() )
                {
                    // Only paths ending in lowercase ".pdf" are validated as PDF before opening; a
                    // scratchpad file that does not exist is skipped without a message.
                    if ( item.getLocalPath().endsWith(".pdf") && ! PDFViewer.validatePDF(item.getLocalPath()) )
                    {
                        CTToast.showStatusMessage(root, "Invalid PDF");
                        break;
                    }

                    root.openScratchPad(scratch_file, Root.NavItemType.BINDERS);
                }
                break;
        }
    }

    /**
     * Adds an item to the front of the binder and saves it. The duplicate check compares titles
     * ignoring case, so "kabc" is rejected when "KABC" is already present.
     */
    private void addItemToBinder(Item item)
    {
        ArrayList<Item> list = this.binder.getContents();
        try
        {
            // we'll base the uniqueness on the item title not the file path
            for ( Item liti : list )
            {
                if ( liti.getTitle().equalsIgnoreCase(item.getTitle()) ) {
                    CTToast.showStatusMessage(this.root, item.getTitle()+" is already added to Binder");
                    return;
                }
            }
        }
        catch (NullPointerException e)
        { e.printStackTrace(); }

        // File-backed types get a thumbnail from their local file; makeDocumentThumbnail returns
        // null when the file is missing or has no supported extension.
        switch (item.getItemType()) {
            case SINGLE_PROCEDURE:
            case AFD_PAGE:
            case DOCUMENT:
            case SCRATCHPAD:
                item.setThumbnail(makeDocumentThumbnail(item.getLocalPath()));
                break;
        }

        // Inserting at index 0 puts the newest item first, ahead of any placeholder tile.
        list.add(0, item);
        sgadapter.setItems(list);
        sgadapter.notifyDataSetChanged();
        this.binder.setContents(list);
        // The binder is written to the binders directory under its title plus "._b", the same file
        // that removal writes.
        Libs.writeObjFile(new File(new UserDefined(root).binders + this.binder.getTitle() + "._b"), this.binder);
    }

    /**
     * Adding a procedure takes two steps: an airport search, then that airport's procedure list,
     * where a chosen procedure becomes a SINGLE_PROCEDURE item.
     */
    private void displayIAPSearch()
    {
        AirportDialog dialog = new AirportDialog();
        dialog.setOnAirportClickListener(new AirportDialog.OnAirportClickListener() {
            @Override
            public void onAirportClick(Airport airport)
            { displayIAPResultFor(airport); }
        });
        dialog.showAirportSearch();
    }
    private void displayIAPResultFor(Airport airport)
    {
        // The chosen airport is committed as the active airport before its procedures are listed.
        this.root.setter.putString(Source.Pref.PERSIST_ACTIVE_AIRPORT, airport.id);
        this.root.setter.commit();

        ProcedureDialog dialog = new ProcedureDialog();
        dialog.setOnProcedureClickListener(new ProcedureDialog.OnProcedureClickListener() {
            @Override
            public void onProcedureClick(String state, Airport airport, Procedure procedure, File file) {
                // The item keeps the procedure's local file path and server URL, and it takes the
                // procedure name as its title, so that onBinderItemClick can find the procedure
                // again by name.
                Item item = new Item(Binder.EnumItem.SINGLE_PROCEDURE, new String[]{ airport.id });
                item.setTitle(procedure.name);
                item.setLocalPath(procedure.filePath());
                item.setRemotePath(procedure.serverUrl());
                item.setAirport(new String[]{ airport.id });
                addItemToBinder(item);
            }
        });
        dialog.listAirportProcedures(airport);
    }

    public void showAirportSearch()
    {
        AirportDialog dialog = new AirportDialog();
        dialog.setOnAirportClickListener(new AirportDialog.OnAirportClickListener() {
            @Override
            public void onAirportClick(Airport airport)
            { displayAirportResultFor(airport); }
        });
        dialog.showAirportSearch();
    }
    private void displayAirportResultFor(Airport airport)
    {
        // Airport items carry the airport id as their airport row, path and title, so the
        // duplicate check rejects adding the same airport twice.
        String[] row = new String[] { airport.id };
        this.root.setter.putString(Source.Pref.PERSIST_ACTIVE_AIRPORT, airport.id);
        this.root.setter.commit();

        Item item = new Item(Binder.EnumItem.AIRPORT_INFO, row);
        item.setLocalPath(airport.id);
        item.setTitle(airport.id);
        addItemToBinder(item);
    }

    private void displayAFDSearch()
    {
        AirportDialog dialog = new AirportDialog();
        dialog.setOnAirportClickListener(new AirportDialog.OnAirportClickListener() {
            @Override
            public void onAirportClick(Airport airport)
            { displayAFDResultFor(airport); }
        });
        dialog.showAirportSearch();
    }
    private void displayAFDResultFor(final Airport airport)
    {
        // Airports without an A/FD are rejected before any download is tried.
        if ( ! airport.has_afd )
        {
            CTToast.showStatusMessage(this.root, "Airport has no A/FD");
            return;
        }

        final File afd = airport.getAFD();
        // Builds and adds the A/FD item. It runs at once when the file already exists, or from the
        // download completion once the file has been saved.
        final Runnable runner = new Runnable()
        {
            @Override
            public void run()
            {
                Item item = new Item(Binder.EnumItem.AFD_PAGE, new String[]{airport.id});
                // US airports are titled "<id> A/FD" and others "<id> CFS", for example "KABC
                // A/FD".
                item.setTitle(airport.id + " " + (airport.country.equalsIgnoreCase("us") ? "A/FD" : "CFS"));
                item.setLocalPath(airport.getAFD());
                item.setRemotePath(airport.getAFDUrl());
                item.setAirport(new String[]{airport.id});
                addItemToBinder(item);
            }
        };

        if ( ! afd.exists() )
        {
            if ( InetUtil.isConnected(Static.root) )
            {
                CTToast.showStatusMessage(this.root, "Downloading A/FD");

                // The downloader receives the source URL and the destination path as its two
                // string parameters; on failure only a toast is shown and no item is added.
                new SimpleFileDownloader(new SimpleFileDownloaderCompletion() {
                    @Override
                    public void downloadCompleted(String source, String destination) {
                        runner.run();
                    }

                    @Override
                    public void downloadFailed(String expath, Exception e) {
                        CTToast.showStatusMessage(root, "Download Failed");
                    }
                }).executeOnExecutor(SimpleFileDownloader.THREAD_POOL_EXECUTOR, new String[]{airport.getAFDUrl(), afd.getPath()});
            }
            else
            {
                CTToast.showStatusMessage(this.root, "Internet required to download " + (airport.country.equalsIgnoreCase("us") ? "A/FD" : "CFS"));
            }
        }
        else {
            runner.run();
        }
    }

    /**
     * Builds the navlog list with this fragment as its delegate and wires a presenter to it; the
     * dialog is stored in addItemDialog so navlogListOnItemClick can close it.
     */
    private void displayNavLogs()
    {
        NavlogListView view = new NavlogListView(this.root);
        view.setDelegate(this);
        new NavlogListPresenter(this.root, view);
        AdvertDialogBuilder adb = new AdvertDialogBuilder(this.root);
        adb.setTitle("NavLogs / Wx");
        adb.setView(view);
        adb.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            { dialog.dismiss(); }
        });
        adb.setCancelable(true);
        addItemDialog = adb.create();
        addItemDialog.setCanceledOnTouchOutside(true);
        addItemDialog.show();
        int width = DeviceUtils.isTablet(root) ? dp(430f) : dp(350f);
        addItemDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = addItemDialog.getWindow().getAttributes();
        lp.x += Static.getXOffset();
        addItemDialog.getWindow().setAttributes(lp);
    }

    private void displayNewItemChoice()
    {
        // The choice index maps to an item type in the same order as these labels, and the second
        // switch sends each type to its add flow.
        String[] choices = { "Add Procedure", "Add Airport", "Add A/FD", "Add Documents", "Add NavLog", "Add Weather Brief", "Add FltTrack Tail Number", "Add ScratchPad Sketch"};
        AdvertDialogBuilder adb = new AdvertDialogBuilder(this.root);
        adb.setTitle("Choose an item");
        adb.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                Binder.EnumItem item_type;
                switch(which)
                {
                    case 0: item_type = Binder.EnumItem.SINGLE_PROCEDURE; break;
                    case 1: item_type = Binder.EnumItem.AIRPORT_INFO; break;
                    case 2: item_type = Binder.EnumItem.AFD_PAGE; break;
                    case 3: item_type = Binder.EnumItem.DOCUMENT; break;
                    case 4: item_type = Binder.EnumItem.NAVLOG; break;
                    case 5: item_type = Binder.EnumItem.WEATHER_BRIEF; break;
                    case 6: item_type = Binder.EnumItem.FLTTRACKTail; break;
                    case 7: item_type = Binder.EnumItem.SCRATCHPAD; break;
                    // Indices outside 0 to 7 fall back to the airport search.
                    default: item_type = Binder.EnumItem.AIRPORT_INFO; break;
                }

                switch(item_type)
                {
                    case SINGLE_PROCEDURE:
                        displayIAPSearch();
                        break;
                    case AIRPORT_INFO:
                        showAirportSearch();
                        break;
                    case AFD_PAGE:
                        displayAFDSearch();
                        break;

                    case DOCUMENT:
                        showAddDocument();
                        break;
                    case NAVLOG:
                        displayNavLogs();
                        break;
                    case WEATHER_BRIEF:
                        showAddWeatherBrief();
                        break;
                    case FLTTRACKTail:
                        showAddAircraftTracking();
                        break;
                    case SCRATCHPAD:
                        showScratchPadFiles();
                        break;
                }
            }
        });
        // Hides the builder's advert on small screens.
        adb.hideAdOnSmall();
        adb.setCancelable(true);
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            { dialog.dismiss(); }
        });
        AlertDialog alert = adb.create();
        alert.setCanceledOnTouchOutside(true);
        if ( ! this.root.isFinishing() ) {
            alert.show();
        }

        int width = DeviceUtils.isTablet(root) ? dp(430f) : dp(350f);
        alert.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
        lp.x += Static.getXOffset();
        alert.getWindow().setAttributes(lp);
    }

    /**
     * Lets the user pick a document from the saved list, downloads it if it is missing, and adds
     * it as a DOCUMENT item that stores an absolute local path.
     */
    private void showAddDocument()
    {
        File doclisttoload = new File(this.userdef.binders + "documents._b");
        final ArrayList<Document> docs = (ArrayList<Document>) Libs.readObjFile(doclisttoload);
        // Without a saved list, for example before the "$documents" binder has been opened online,
        // there is nothing to choose.
        if ( docs == null || docs.size() == 0 )
        {
            CTToast.showStatusMessage(this.root, "Missing Documents List");
            return;
        }

        AdvertDialogBuilder adb = new AdvertDialogBuilder(this.root);
        adb.setTitle("Choose a document");

        List<String> titles = new ArrayList<>();
        for ( Document doc : docs ) {
            titles.add(doc.getTitle());
        }

        adb.setItems(titles.toArray(new String[titles.size()]), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                final Document doc = docs.get(which);
                final String download_path = new UserDefined(root).documents + doc.getFilename();
                String doc_url;
                // TalneBex documents come from the legends URL plus the file name. Other documents
                // come through MobileView for the document's own user name. Both are saved as
                // userdef.documents + file name.
                if ( doc.isTalneBexFile() ) {
                    doc_url = Source.Urls.legends+doc.getFilename();
                } else {
                    doc_url = Source.Urls.MobileView(doc.getUsername(), doc.getFilename());
                }
                final String kDownloadDocumentURL = doc_url;

                final File file_to_download = new File(download_path);
                // Builds and adds the item. It runs directly when the file exists, or from the
                // download completion otherwise, so the item is added only once the file is on
                // disk.
                final Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        Item item = new Item(Binder.EnumItem.DOCUMENT, null);
                        item.setTitle(doc.getTitle());
                        item.setLocalPath(download_path);
                        item.setRemotePath(kDownloadDocumentURL);
                        addItemToBinder(item);
                    }
                };
                if ( ! file_to_download.exists() )
                {
                    if ( InetUtil.isConnected(root) )
                    {
                        // The downloader gets its completion through the field instead of the
                        // constructor, and the two strings passed to executeOnExecutor are the URL
                        // and the destination path.
                        SimpleFileDownloader sfd = new SimpleFileDownloader(false);
                        sfd.completion = new SimpleFileDownloaderCompletion() {
                            @Override
                            public void downloadCompleted(String source, String destination) {
                                run.run();
                            }

                            @Override
                            public void downloadFailed(String expath, Exception e) {
                                CTToast.showStatusMessage(root, "Download Failed");
                            }
                        };

                        CTToast.showStatusMessage(root, "Downloading " + doc.getTitle());
                        Toast.makeText(root, "Downloading " + doc.getTitle(), Toast.LENGTH_SHORT).show();
                        sfd.executeOnExecutor(SimpleFileDownloader.THREAD_POOL_EXECUTOR, new String[]{doc_url, download_path});
                    }
                    else {
                        CTToast.showStatusMessage(root, "Internet required to download document.");
                    }
                }
                else {
                    run.run();
                }
            }
        });

        adb.setCancelable(true);

        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            { dialog.dismiss(); }
        });
        AlertDialog alert = adb.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();

        // This dialog is sized but, unlike the others, not shifted by Static.getXOffset().
        int width = DeviceUtils.isTablet(root) ? dp(430f) : dp(350f);
        alert.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens the weather list view with this fragment as its delegate; "Get Wx" fetches a brief
     * from the view's airport fields, and picking an existing brief calls weatherListOnItemClick.
     */
    private void showAddWeatherBrief()
    {
        WeatherListView wx_view = new WeatherListView(this.root, this);
        View view = wx_view.getView();
        final EditText[] airports = wx_view.getEditTexts();

        final AdvertDialogBuilder adb = new AdvertDialogBuilder(this.root);
        adb.setTitle("Weather");
        adb.setCancelable(true);
        adb.setView(view);
        AdvertDialogBuilder.activateAdd(view);

        adb.setPositiveButton("Get Wx", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            { getWxBriefForBinder(airports); }
        });
        adb.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            { dialog.dismiss(); }
        });
        // Kept in addItemDialog so the delegate callback can dismiss it after adding the item.
        this.addItemDialog = adb.create();
        this.addItemDialog.setCanceledOnTouchOutside(true);
        if ( ! this.root.isFinishing() ) {
            this.addItemDialog.show();
        }

        int width = DeviceUtils.isTablet(this.root) ? dp(430f) : dp(350f);
        this.addItemDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = this.addItemDialog.getWindow().getAttributes();
        lp.x += Static.getXOffset();
        this.addItemDialog.getWindow().setAttributes(lp);
    }

    /**
     * Same pattern as the weather dialog, but "Get Tracking" downloads a tracking page for the
     * entered tail number.
     */
    private void showAddAircraftTracking()
    {
        TrackingListView al_view = new TrackingListView(this.root, this);
        View view = al_view.getView();
        final EditText tailnumber = al_view.getTailNumber();

        final AdvertDialogBuilder adb = new AdvertDialogBuilder(this.root);
        adb.setTitle("Tracking");
        adb.setCancelable(true);
        adb.setView(view);

        adb.setPositiveButton("Get Tracking", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            { getTrackingFile(tailnumber); }
        });
        adb.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            { dialog.dismiss(); }
        });
        this.addItemDialog = adb.create();
        if ( ! this.root.isFinishing() ) {
            this.addItemDialog.show();
        }

        int width = DeviceUtils.isTablet(this.root) ? dp(430f) : dp(350f);
        this.addItemDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = this.addItemDialog.getWindow().getAttributes();
        lp.x += Static.getXOffset();
        this.addItemDialog.getWindow().setAttributes(lp);
    }

    /**
     * Lists the files in the scratchpad directory and adds the one picked as a SCRATCHPAD item,
     * which also gets a thumbnail in addItemToBinder.
     */
    private void showScratchPadFiles()
    {
        final ArrayList<String> names = new ArrayList<String>();
        File spadfolder = new File(new UserDefined(root).scratchpad);
        final File[] files = spadfolder.listFiles();
        // When the directory cannot be listed, names stays empty and the dialog shows no entries.
        if ( spadfolder.list() != null ) {
            for (final File file : files) {
                names.add(file.getName());
            }
        }

        try
        {
            final AdvertDialogBuilder adb = new AdvertDialogBuilder(root);
            adb.setTitle("Select File");
            View view = LayoutInflater.from(root).inflate(R.layout.dlg_scratchpad_files, null);
            final ListView list_procedures = (ListView) view.findViewById(R.id.listProcedures);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(root, R.layout.item_common_dialog_list, names);
            adb.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // names was filled from files in the same order, so the clicked index picks
                    // the matching File.
                    File file = files[which];
                    Item item = new Item(Binder.EnumItem.SCRATCHPAD, null);
                    item.setTitle(file.getName());
                    item.setLocalPath(file.getPath());
                    addItemToBinder(item);
                }
            });
            list_procedures.setAdapter(adapter);

            adb.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            adb.setCancelable(true);
            adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            final AlertDialog alert_aprt = adb.create();
            alert_aprt.setCanceledOnTouchOutside(true);
            alert_aprt.show();
            int width = DeviceUtils.isTablet(root) ? dp(430f) : dp(350f);
            alert_aprt.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = alert_aprt.getWindow().getAttributes();
            lp.x += Static.getXOffset();
            alert_aprt.getWindow().setAttributes(lp);

            list_procedures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    File file = files[position];
                    Item item = new Item(Binder.EnumItem.SCRATCHPAD, null);
                    item.setTitle(file.getName());
                    item.setLocalPath(file.getPath());
                    addItemToBinder(item);

                    alert_aprt.dismiss();
                }
            });
        }
        catch (Throwable e)
        { e.printStackTrace(); }
    }

    /**
     * Downloads the document list again into the current document adapter and, with
     * saveBinderFile(true), rewrites the saved list file.
     */
    public void refreshDocuments()
    {
        if ( ! InetUtil.isConnected(this.root) )
        {
            CTToast.showStatusMessage(this.root, "Internet is Required");
        }
        else
        {
            pdlggetdocs = new CommonProgressDialog(root);
            pdlggetdocs.setIndeterminate(true);
            pdlggetdocs.setCancelable(false);
            pdlggetdocs.setMessage("Refreshing list ...");
            pdlggetdocs.show();

            pdlggetdocs.getWindow().setLayout(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams lp = pdlggetdocs.getWindow().getAttributes();
            lp.x += Static.getXOffset();
            pdlggetdocs.getWindow().setAttributes(lp);

            // Trimmed and uppercased the same way as in openBinder.
            String username = Static.active_username().trim().toUpperCase();

            GetDocumentList gdl = new GetDocumentList(this.root, username, this.sgadapterdoc, pdlggetdocs);
            gdl.saveBinderFile(true);
            gdl.executeOnExecutor(GetDocumentList.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Renders a small thumbnail for a PDF, PNG or JPG file and returns null for a missing file,
     * any other extension or a failed render.
     */
    private Thumbnail makeDocumentThumbnail(String path)
    {
        File document = new File(path);
        if ( ! document.exists() ) { return null; }
        Thumbnail thumbnail = null;
        if( path.toLowerCase().endsWith(".pdf") )
        {
            try
            {
                PDFDocument pdfdoc = new PDFDocument(document.getAbsolutePath(), null);

                int DPI = 65; //Set ROUGH page dimensions
                // Integer arithmetic gives 65 * 17 / 11 = 1105 / 11 = 100, so the first page is
                // requested with the values 65 and 100.
                int H = (DPI * 17) / 11;
                Bitmap bitmap = pdfdoc.getPage(0).getBitmap(DPI, H, true);
                if ( bitmap != null ) {
                    // The rendered bitmap is encoded to bytes by BitmapRender and stored in the
                    // Thumbnail as bytes, which keeps the item serializable with the binder.
                    byte[] bitmap_data = BitmapRender.encode(bitmap);
                    thumbnail = new Thumbnail(bitmap_data);
                }
            }
            catch (PDFException e)
            { e.printStackTrace(); }
            catch (Exception e)
            { e.printStackTrace(); }
        }
        else if ( path.toLowerCase().endsWith(".png") )
        {
            // PNG and JPG files are decoded at full size, and a file that fails to decode yields
            // no thumbnail; ".jpeg" files are not matched.
            Bitmap b = BitmapFactory.decodeFile(document.getAbsolutePath());
            if ( b != null ) {
                byte[] bitmap_data = BitmapRender.encode(b);
                thumbnail = new Thumbnail(bitmap_data);
            }
        }
        else if ( path.toLowerCase().endsWith(".jpg") )
        {
            Bitmap b = BitmapFactory.decodeFile(document.getAbsolutePath());
            if ( b != null ) {
                byte[] bitmap_data = BitmapRender.encode(b);
                thumbnail = new Thumbnail(bitmap_data);
            }
        }
        return thumbnail;
    }

    /**
     * Opens a file browser rooted at external storage; ImportFileAdapter handles navigation and
     * adds the chosen file to the document adapter.
     */
    public void importFile()
    {
        final CommonDialogBuilder adb = new CommonDialogBuilder(root);
        adb.setTitle("Add File");

        final ArrayList<File> files = new ArrayList<>();
        File default_dir = Environment.getExternalStorageDirectory();

        for ( File f : default_dir.listFiles() )
        {
            // Names starting with a dot are skipped.
            if ( f.getName().substring(0,1).equals(".") ) { continue; }
            files.add(f);
        }
        files.trimToSize();

        View file_choice_view = LayoutInflater.from(root).inflate(R.layout.dlg_installdir, null);
        TextView textPath = (TextView) file_choice_view.findViewById(R.id.textPath);
        ImportFileAdapter adapter = new ImportFileAdapter(root, textPath, sgadapterdoc);
        adapter.setDirectory(default_dir);
        // The adapter's comparator orders the entries before the null entry is put at index 0,
        // ahead of all files.
        Collections.sort(files, adapter.new FileDirectoryCompare());
        files.add(0, null);
        adapter.setItems(files);

        ListView list_contents = (ListView) file_choice_view.findViewById(R.id.listDirectories);
        textPath.setText(default_dir.getAbsolutePath());

        list_contents.setAdapter(adapter);
        adb.setView(file_choice_view);

        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        // The dialog cannot be cancelled by back or an outside touch, and the adapter is given the
        // dialog so it can dismiss it when a file has been chosen.
        adb.setCancelable(false);
        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                dialog.dismiss();
            }
        });
        AlertDialog alert = adb.create();
        alert.setCanceledOnTouchOutside(false);
        adapter.setAlertDialog(alert);
        if ( ! root.isFinishing() ) {
            alert.show();
        }

        int width = DeviceUtils.isTablet(Static.root) ? dp(400f) : dp(350f);
        alert.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
        lp.x += Static.getXOffset();
        alert.getWindow().setAttributes(lp);
    }

    /**
     * Closes the last add dialog opened from this fragment, if any.
     */
    private void dismissDialog()
    {
        if( this.addItemDialog != null )
        { this.addItemDialog.dismiss(); }
    }

    @Override
    public void navlogListOnItemClick(NavLog navlog)
    {
        // Closes the navlog dialog, then adds the navlog as "<departure> to <arrival>" with its
        // file under the navlogswx0 directory.
        this.dismissDialog();

        Item item = new Item(Binder.EnumItem.NAVLOG, null);
        item.setTitle(navlog.getDepartureAirport()+" to "+navlog.getArrivalAirport());
        item.setLocalPath(new UserDefined(this.root).navlogswx0+navlog.getFileName());
        this.addItemToBinder(item);
    }
    @Override
    public void navlogListOnItemClickDownload(NavLog navlog)
    {
        // Downloads are not offered from the binder's navlog list.
        CTToast.showStatusMessage(root,"Cannot download Navlogs from Binders");
    }

    @Override
    public void weatherListOnItemClick(String title)
    {
        // The title argument is a file name including ".html"; "KABC.html" gives the item title
        // "KABC" and the file <weather>/<user>/KABC.html.
        this.dismissDialog();

        String filepath = String.format("%s/%s/%s", new UserDefined(this.root).weather, Static.active_username(), title);
        File weather = new File(filepath);

        Item item = new Item();
        item.setTitle(title.replace(".html", ""));
        item.setLocalPath(weather);
        item.setItemType(Binder.EnumItem.WEATHER_BRIEF);
        this.addItemToBinder(item);
    }
    @Override
    public void weatherListOnItemLongClick(String title)
    {
        // Here the title has no extension, so ".html" is appended before the file is deleted.
        String filepath = String.format("%s%s/%s",new UserDefined(this.root).weather, Static.active_username(), title+".html");
        boolean deleted = new File(filepath).delete();
        String message;
        if ( deleted ) {
            message = "Weather Brief Deleted";
            CTToast.showSuccessMessage(this.root, message);
        }
        else {
            message = "Could not delete Weather Brief, try again";
            CTToast.showErrorMessage(this.root, message);
        }
    }

    /**
     * Downloads a weather brief and adds it to the binder. The first field is used when it is not
     * empty; otherwise the second and third fields are joined with "-".
     */
    private void getWxBriefForBinder(EditText[] airports)
    {
        if ( ! InetUtil.isConnected(this.root) )
        { CTToast.showStatusMessage(this.root, "No Internet Connection"); return; }
        else {
            String username = Static.active_username();
            String input;
            if ( airports[0].getText().length() != 0 ) {
                input = airports[0].getText().toString();
            }
            else {
                input = airports[1].getText().toString()+"-"+airports[2].getText().toString();
            }
            String wx_url, wx_path;
            // "KABC" requests a single-airport brief and "KABC-KXYZ" a route brief; any part that
            // is not exactly four characters is rejected before a request is made.
            String[] airportids = input.split("-");
            if ( airportids.length > 1 )
            {
                if ( airportids[0].length() != 4 || airportids[1].length() != 4 ) {
                    CTToast.showErrorMessage(this.root, "Invalid Airport");
                    return;
                }
                wx_url = Source.Urls.AwRtWxSelToVw(username, airportids[0], airportids[1]);
            }
            else {
                if ( airportids[0].length() != 4 ) {
                    CTToast.showErrorMessage(this.root, "Invalid Airport");
                    return;
                }
                wx_url = Source.Urls.CellViewWx(username, airportids[0], true);
            }

            // The raw input names the file, so a route gives "<weather><user>/KABC-KXYZ.html".
            wx_path = userdef.weather + Static.active_username() + "/" + input + ".html";
            final String filepath = wx_path;

            // The request runs on the io scheduler and the response body is written to disk inside
            // map, so the file exists before onNext adds the item on the main thread; doFinally
            // disposes of the subscription.
            final CompositeDisposable __disposables = new CompositeDisposable();
            ApiUtils.getLoginService().dynamicUrlRequest(wx_url)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<ResponseBody, Object>() {
                        @Override
                        public Object apply(final ResponseBody data) throws Exception {
                            return Libs.writeFileToDisk(data, filepath);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception
                        {
                            __disposables.dispose();
                            __disposables.clear();
                        }
                    }).subscribe(new Observer<Object>()
                    {
                        @Override
                        public void onSubscribe(Disposable d)
                        { __disposables.add(d); }

                        @Override
                        public void onNext(Object data)
                        { weatherListOnItemClick(new File(filepath).getName()); }

                        @Override
                        public void onError(Throwable e)
                        {
                            e.printStackTrace();
                            CTToast.showErrorMessage(BinderItemLayout.this.root, "Weather Brief failed to download");
                        }

                        @Override
                        public void onComplete()
                        {
                            // Only after a successful completion is the file URL stored as the
                            // last weather brief.
                            BinderItemLayout.this.root.setter.putString(Source.Pref.PERSIST_WEATHER_PREV_URL, "file://" + filepath);
                            BinderItemLayout.this.root.setter.commit();
                            CTToast.showSuccessMessage(BinderItemLayout.this.root, "Weather Brief successfully downloaded");
                        }
                    });
        }
    }

    @Override
    public void trackingListOnItemClick(String tracknum)
    {
        // Builds the item from a file name such as "N123.html"; the title drops ".html" and the
        // path is <tracking><user>/N123.html.
        this.dismissDialog();

        String filepath = String.format("%s%s/%s", new UserDefined(this.root).tracking, Static.active_username(), tracknum);
        File weather = new File(filepath);

        Item item = new Item();
        item.setTitle(tracknum.replace(".html", ""));
        item.setLocalPath(weather);
        item.setItemType(Binder.EnumItem.FLTTRACKTail);
        this.addItemToBinder(item);
    }
    @Override
    public void trackingListOnItemLongClick(String tracknum)
    {
        // The tail number is passed without an extension, so ".html" is appended before the file
        // is deleted.
        String filepath = String.format("%s%s/%s",new UserDefined(this.root).tracking, Static.active_username(), tracknum+".html");
        boolean deleted = new File(filepath).delete();
        String message;
        if ( deleted ) {
            message = "Tracking File Deleted";
            CTToast.showSuccessMessage(this.root, message);
        }
        else {
            message = "Could not delete Tracking File, try again";
            CTToast.showErrorMessage(this.root, message);
        }
    }

    /**
     * Downloads a tracking page for the tail number as typed, with no length check, and adds it
     * through trackingListOnItemClick.
     */
    private void getTrackingFile(EditText atilnum)
    {
        if ( ! InetUtil.isConnected(this.root) )
        { CTToast.showStatusMessage(this.root, "No Internet Connection"); return; }
        else
        {
            String username = Static.active_username();
            String tracknum = atilnum.getText().toString();
            String track_url = Source.Urls.AwTrackSelectToView(username, tracknum);
            // The file is named after the raw tail number, for example
            // "<tracking><user>/N123.html".
            String track_path = userdef.tracking + username+"/" + tracknum + ".html";
            final String filepath = track_path;

            final CompositeDisposable __disposables = new CompositeDisposable();
            // Same pipeline as the weather brief: the body is written to disk on the io scheduler,
            // the item is added in onNext on the main thread, and the preference is stored on
            // completion.
            ApiUtils.getLoginService().dynamicUrlRequest(track_url)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<ResponseBody, Object>() {
                        @Override
                        public Object apply(final ResponseBody data) throws Exception {
                                return Libs.writeFileToDisk(data, filepath);
                            }
                        }).observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception
                            {
                            __disposables.dispose();
                            __disposables.clear();
                            }
                        }).subscribe(new Observer<Object>()
                    {
                        @Override
                        public void onSubscribe(Disposable d)
                        { __disposables.add(d); }

                        @Override
                        public void onNext(Object data)
                        { trackingListOnItemClick(new File(filepath).getName()); }

                        @Override
                        public void onError(Throwable e)
                        {
                            e.printStackTrace();
                            CTToast.showErrorMessage(BinderItemLayout.this.root, "Tracking File failed to download");
                        }

                        @Override
                        public void onComplete()
                        {
                            // The tracking URL preference is stored only after a successful
                            // completion.
                            BinderItemLayout.this.root.setter.putString(Source.Pref.PERSIST_TRACKING_PREV, "file://" + filepath);
                            BinderItemLayout.this.root.setter.commit();
                            CTToast.showSuccessMessage(BinderItemLayout.this.root, "Tracking File downloaded successfully");
                        }
                    });
        }
    }
}
