package com.talnebex.go.binders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Start;
import com.talnebex.go.Static;
import com.talnebex.go.binders.custom.Binder;
import com.talnebex.go.binders.sub.BinderItemLayout;
import com.talnebex.go.checklists.emerg.Layout;
import com.talnebex.go.checklists.emerg.ListLayout;
import com.talnebex.go.documents.Document;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.pdfview.PDFLayout;
import com.talnebex.go.scratchpad.DrawingView;
import com.talnebex.go.util.Libs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Jobs of the documents area (binders, documents, PDF viewer, scratch pad, checklists) driven from the side nav. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobsTest {

    /**
     * A new process: no fuel-price cache, screens or binder manager of an earlier test's run
     * (static leftovers of the same JVM).
     */
    @Before
    public void newProcess() throws Exception {
        // getDeclaredField reaches the private static field, and setAccessible must be called
        // before it can be written; the target of set is null because the field is static. With
        // the field at null, the next use builds a new instance.
        java.lang.reflect.Field f = com.talnebex.go.airports.fbos.FBOData.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Two empty slots. The tests read slot 1 as the screen shown in the content area.
        Root.currentfragment = new Fragment[2];
    }

    private static Activity open(int navItem) throws Exception {
        // Started before the launch so that requests made while the app starts are answered.
        StandInServer.start();
        Activity root = Start.launch();
        // Settling after the click lets the screen switch finish before callers look up its views.
        root.findViewById(navItem).performClick();
        Start.settle();
        return root;
    }

    /** Runs the main looper until the condition holds (background work and downloads), at most ~20 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 80 rounds of 250 ms, which is 20 s. The condition is tested first, so a
        // condition that already holds costs no sleep.
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            Thread.sleep(250);
            Start.settle();
        }
        // After a timeout this fails the test instead of letting it go on with unfinished work.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Callers use this for AlertDialogs; any other dialog type would fail the cast.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(ListView list, int position) {
        // performItemClick needs a row view, so one is built from the adapter. The position also
        // serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Start.settle();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Adds a binder of that title with the New Binder button. */
    private static void newBinder(Activity root, String title) {
        root.findViewById(R.id.buttonNewBinder).performClick();
        Start.settle();
        ((EditText) latest().findViewById(R.id.edittext)).setText(title);
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
    }

    /** Opens the binder at that position of the binders grid. */
    private static GridView openBinder(Activity root, int position) {
        GridView binders = root.findViewById(R.id.gridviewBinders);
        // A null view is passed, so the grid's click listener must not use it.
        binders.performItemClick(null, position, position);
        Start.settle();
        // The opened binder's items are in the view of the fragment in slot 1, not in the binders
        // grid.
        return (GridView) Root.currentfragment[1].getView().findViewById(R.id.gridviewBindersSublist);
    }

    /** Adds the airport found for that search to the open binder through its "new item" cell. */
    private static void addAirport(GridView items, String search) {
        // Position 0 of a freshly opened binder is the "new item" cell, which opens the add menu.
        items.performItemClick(null, 0, 0);
        Start.settle();
        pick(latest().getListView(), 1); // Add Airport
        // The search dialog is held so the text field and the results list both come from it.
        Dialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.textSearchAirports)).setText(search);
        // The search runs on the text change; settling lets its results fill the list before the
        // first one is picked.
        Start.settle();
        pick((ListView) dialog.findViewById(R.id.listSearchAirports), 0);
    }

    @Test
    public void newBinderIsAddedAfterMyDocuments() throws Exception {
        Activity root = open(R.id.navitemBinders);
        root.findViewById(R.id.buttonNewBinder).performClick();
        Start.settle();
        // The same steps as newBinder, written out so each dialog step is visible.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Trip");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        GridView grid = root.findViewById(R.id.gridviewBinders);
        // Two cells: the My Documents binder, which is always present, and the new one.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("$documents", BinderManager.getInstance().getBinders().get(0).getTitle());
        assertEquals("Trip", BinderManager.getInstance().getBinders().get(1).getTitle());
    }

    /** An airport is added to a binder, opened from it (Airports screen), and removed again. */
    @Test
    public void airportInBinderIsAddedOpenedAndRemoved() throws Exception {
        Activity root = open(R.id.navitemBinders);
        newBinder(root, "Trip");

        // Position 1 is the new binder, because My Documents takes position 0.
        GridView items = openBinder(root, 1);
        assertEquals(1, items.getAdapter().getCount()); // the "new item" cell
        addAirport(items, "KTEB");

        // The airport cell now stands beside the "new item" cell.
        assertEquals(2, items.getAdapter().getCount());
        // The saved contents put the airport first, ahead of the "new item" entry.
        Binder saved = BinderManager.getInstance().getBindersList().get(1);
        assertEquals("KTEB", saved.getContents().get(0).getTitle());
        assertEquals(Binder.EnumItem.AIRPORT_INFO, saved.getContents().get(0).getItemType());

        items.performItemClick(null, 0, 0);
        Start.settle();
        assertEquals("Teterboro", text(root.findViewById(R.id.textAirportTitle)));

        // The Airports screen replaced the binder, so the binder is opened again and the old grid
        // reference is dropped.
        root.findViewById(R.id.navitemBinders).performClick();
        Start.settle();
        items = openBinder(root, 1);
        // The listener is called directly with a null view, as a long press on the first cell.
        items.getOnItemLongClickListener().onItemLongClick(items, null, 0, 0);
        Start.settle();
        pick(latest().getListView(), 1); // Remove
        assertEquals(1, items.getAdapter().getCount());
        // After the removal only the "new item" entry is left in the saved binder.
        assertEquals(Binder.EnumItem.NEW_ITEM,
                BinderManager.getInstance().getBindersList().get(1).getContents().get(0).getItemType());
    }

    /** A weather brief and a tracked tail are downloaded into a binder; a tap shows each file in its screen. */
    @Test
    public void weatherBriefAndTrackingInBinderOpenTheirFiles() throws Exception {
        Activity root = open(R.id.navitemBinders);
        newBinder(root, "Ramp Kit");
        // Gives the storage folders that the app writes downloads into.
        UserDefined dirs = new UserDefined((Root) root);
        // Downloaded files go into a per-user subfolder, so the user name is part of each expected
        // path.
        String user = Static.active_username();

        GridView items = openBinder(root, 1);
        items.performItemClick(null, 0, 0);
        Start.settle();
        pick(latest().getListView(), 5); // Add Weather Brief
        ((EditText) latest().findViewById(R.id.textLocationAprt)).setText("KMMU-KBOS");
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The brief is fetched in the background; the item is counted once it arrives: the brief
        // plus the "new item" cell.
        await(() -> items.getAdapter().getCount() == 2);
        items.performItemClick(null, 0, 0);
        Start.settle();
        // Expected path: the weather folder, the user, then the route text as the file name with
        // .html.
        File brief = new File(dirs.weather + user + "/KMMU-KBOS.html");
        assertTrue(new String(Files.readAllBytes(brief.toPath())).contains("Route KMMU to KBOS"));
        WebView web = Root.currentfragment[1].getView().findViewById(R.id.webView);
        assertEquals("file://" + brief.getPath(), shadowOf(web).getLastLoadedUrl());

        // Opening the brief replaced the binder screen, so the test goes back through the nav and
        // takes a new grid reference.
        root.findViewById(R.id.navitemBinders).performClick();
        Start.settle();
        GridView again = openBinder(root, 1);
        // The brief now holds position 0, so the "new item" cell has moved to position 1.
        again.performItemClick(null, 1, 1);
        Start.settle();
        pick(latest().getListView(), 6); // Add FltTrack Tail Number
        ((EditText) latest().findViewById(R.id.textACReg)).setText("N456CD");
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Three cells: tracking, brief and "new item".
        await(() -> again.getAdapter().getCount() == 3);
        again.performItemClick(null, 0, 0); // the newest item comes first
        Start.settle();
        // Tracking files follow the same layout as briefs, under the tracking folder.
        File track = new File(dirs.tracking + user + "/N456CD.html");
        assertTrue(new String(Files.readAllBytes(track.toPath())).contains("No filed flight plan for N456CD"));
        web = Root.currentfragment[1].getView().findViewById(R.id.webView);
        assertEquals("file://" + track.getPath(), shadowOf(web).getLastLoadedUrl());
    }

    /** My Documents lists the account's documents; a tap downloads one, the next opens it in the PDF viewer. */
    @Test
    public void myDocumentIsListedDownloadedAndShownInThePdfViewer() throws Exception {
        Activity root = open(R.id.navitemBinders);
        // Binder 0 is My Documents. Its adapter is set only once the document list has been
        // fetched, so the wait checks for null first.
        GridView docs = openBinder(root, 0);
        await(() -> docs.getAdapter() != null && docs.getAdapter().getCount() == 1);
        Document doc = (Document) docs.getAdapter().getItem(0);
        assertEquals("Chart Legend", doc.getTitle());

        File local = new File(new UserDefined((Root) root).documents + doc.getLocalPath());
        // The document must start out missing locally, so that the first tap downloads it rather
        // than opening it.
        assertFalse(local.exists());
        docs.performItemClick(null, 0, 0);
        // The wait needs both a non-empty file and the download flag cleared, because the file can
        // already have bytes while the download is still running.
        await(() -> local.length() > 0 && !doc.isDownloading());

        // With the file present, the same tap now opens it instead of downloading it.
        docs.performItemClick(null, 0, 0);
        Start.settle();
        // The viewer loads the PDF after the screen is shown, so the wait also covers its static
        // pdfview and the loaded document.
        await(() -> Root.currentfragment[1] instanceof PDFLayout && PDFLayout.pdfview != null
                && PDFLayout.pdfview.getDocument() != null);
        assertEquals(1, PDFLayout.pdfview.getDocument().getPageCount());
        assertEquals(local.getName(), PDFLayout.pdfview.getDocument().getFile().getName());
    }

    /** A file picked from the device's storage is added to My Documents and kept in its list. */
    @Test
    public void importedLocalFileIsAddedToMyDocuments() throws Exception {
        // Written before the app starts so that the file picker lists it.
        File notes = new File(Environment.getExternalStorageDirectory(), "Notes.txt");
        notes.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("fuel 40 gal".getBytes());
        }
        Activity root = open(R.id.navitemBinders);
        GridView docs = openBinder(root, 0);
        // The server's one document is listed first, so the imported file joins a known list.
        await(() -> docs.getAdapter() != null && docs.getAdapter().getCount() == 1);

        root.findViewById(R.id.buttonAddFileDocs).performClick();
        Start.settle();
        ListView files = latest().findViewById(R.id.listDirectories);
        int at = -1;
        // The search starts at index 1, so the entry at index 0 is never chosen. If no later entry
        // matches, at stays -1.
        for (int i = 1; i < files.getAdapter().getCount(); i++) {
            if (notes.equals(files.getAdapter().getItem(i))) at = i;
        }
        // The row view is clicked directly: the picker reacts to the row's own click, not to an
        // item click on the list.
        files.getAdapter().getView(at, null, files).performClick();
        Start.settle();

        // The imported file is placed ahead of the server's document.
        Document doc = ((BinderItemLayout) Root.currentfragment[1]).getSGAdapter().getDocs().get(0);
        assertEquals("Notes", doc.getTitle());
        assertTrue(doc.isImportFile());
        @SuppressWarnings("unchecked")
        ArrayList<Document> kept = (ArrayList<Document>) Libs.readObjFile(new UserDefined((Root) root).binders + "documents._b");
        // The saved path is the source file's absolute path under external storage.
        assertEquals(notes.getAbsolutePath(), kept.get(0).getLocalPath());
        // Two entries: the imported file and the server's document.
        assertEquals(2, kept.size());

        // a refresh from the server keeps the imported file in front of the account's documents
        root.findViewById(R.id.buttonRefreshDocs).performClick();
        // Waits until the newest dialog closes, which is when the refresh has finished.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        ArrayList<Document> shown = ((BinderItemLayout) Root.currentfragment[1]).getSGAdapter().getDocs();
        assertEquals(2, shown.size());
        assertEquals("Notes", shown.get(0).getTitle());
        assertEquals("Chart Legend", shown.get(1).getTitle());

        // the filter: only what is on the device, then only what is not
        GridView grid = Root.currentfragment[1].getView().findViewById(R.id.gridviewBindersSublist);
        root.findViewById(R.id.buttonFilterDocs).performClick();
        Start.settle();
        // Menu entry 1 keeps only the files on the device: the imported one.
        pick(latest().getListView(), 1); // Downloaded
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Notes", ((Document) grid.getAdapter().getItem(0)).getTitle());
        root.findViewById(R.id.buttonFilterDocs).performClick();
        Start.settle();
        // Menu entry 2 keeps only the files not on the device: the server document, which this
        // test never downloads.
        pick(latest().getListView(), 2); // Not Downloaded
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Chart Legend", ((Document) grid.getAdapter().getItem(0)).getTitle());
    }

    /** An imported file without an extension opens from its menu, with the type typed or none. */
    @Test
    public void importedFileWithoutExtensionIsOpenedFromItsMenu() throws Exception {
        // A name with no extension, so opening it asks for a type.
        File weights = new File(Environment.getExternalStorageDirectory(), "Weights");
        weights.getParentFile().mkdirs();
        Files.write(weights.toPath(), "pilot 180 lb".getBytes());
        Activity root = open(R.id.navitemBinders);
        GridView docs = openBinder(root, 0);
        await(() -> docs.getAdapter() != null && docs.getAdapter().getCount() == 1);
        root.findViewById(R.id.buttonAddFileDocs).performClick();
        Start.settle();
        ListView files = latest().findViewById(R.id.listDirectories);
        // Every entry after index 0 that matches is clicked.
        for (int i = 1; i < files.getAdapter().getCount(); i++) {
            if (weights.equals(files.getAdapter().getItem(i))) files.getAdapter().getView(i, null, files).performClick();
        }
        Start.settle();

        while (shadowOf(root).getNextStartedActivity() != null) ; // the start's permission request
        // The imported file is the first cell of My Documents, ahead of the server's document.
        GridView grid = Root.currentfragment[1].getView().findViewById(R.id.gridviewBindersSublist);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        Start.settle();
        pick(latest().getListView(), 0); // Open
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Input
        Start.settle();
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // OK, no extension typed
        Start.settle();
        // The queue was emptied above, so this is the intent started by Open: a view intent with a
        // content URI instead of a file path.
        Intent opened = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("content", opened.getData().getScheme());
    }

    /** A new binder is refused the name of a saved one, which keeps its items. */
    @Test
    public void binderNameInUseIsRefusedAndTheSavedBinderKept() throws Exception {
        Activity root = open(R.id.navitemBinders);
        // The binder being saved holds an item, so a refused duplicate name that still replaced it
        // would lose KTEB.
        newBinder(root, "Trip");
        GridView items = openBinder(root, 1);
        addAirport(items, "KTEB");

        // Going to Airports and back shows the Binders screen again before the second attempt.
        root.findViewById(R.id.navitemAirport).performClick();
        Start.settle();
        root.findViewById(R.id.navitemBinders).performClick();
        Start.settle();
        newBinder(root, "Trip");
        // Still two binders: the duplicate name added none.
        assertEquals(2, BinderManager.getInstance().getBindersList().size());
        assertEquals("KTEB", BinderManager.getInstance().getBindersList().get(1).getContents().get(0).getTitle());
    }

    /** A new drawing is made, drawn on and saved, listed, then deleted from the list. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scratchPadDrawingIsSavedListedAndDeleted() throws Exception {
        // Native graphics mode makes the bitmap really drawn, so the saved PNG's pixels can be
        // checked.
        Activity root = open(R.id.navitemScratchPad);
        root.findViewById(R.id.centerButton).performClick();
        Start.settle();
        latest().findViewById(R.id.newBtn).performClick();
        Start.settle();
        pick(latest().getListView(), 0); // Draw
        ((EditText) latest().findViewById(R.id.saveText)).setText("Sketch");
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();

        DrawingView pad = root.findViewById(R.id.drawView);
        // One stroke along y = 20, from x = 10 to x = 110, with event times 10 ms apart.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 110, 20, 0));
        root.findViewById(R.id.save).performClick();
        Start.settle();

        File sketch = new File(new UserDefined((Root) root).scratchpad + "Sketch.png");
        Bitmap saved = BitmapFactory.decodeFile(sketch.getPath());
        // The saved image is as wide as the drawing view.
        assertEquals(pad.getWidth(), saved.getWidth());
        // (60, 20) is on the stroke, so it has some alpha; (60, 120) is 100 px below and stays
        // fully transparent.
        assertTrue(android.graphics.Color.alpha(saved.getPixel(60, 20)) > 0);
        assertEquals(0, android.graphics.Color.alpha(saved.getPixel(60, 120)));
        // Saving also records the file in a preference as the one to load.
        assertEquals("Sketch.png", ((Root) root).getter.getString(Source.Pref.SCRATCH_PAD_LOAD_FILE, ""));

        root.findViewById(R.id.centerButton).performClick();
        Start.settle();
        ListView list = latest().findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Sketch.png", list.getAdapter().getItem(0));
        // The row's own delete button removes the entry and the file at once, without a settle.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_btn).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(sketch.exists());
    }

    /** A sketch with a thumbnail, bound to the cell that showed an airport, is labelled as a sketch. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scratchPadSketchInARecycledCellShowsItsType() throws Exception {
        Activity root = open(R.id.navitemBinders);
        // The sketch is written before the binder is filled so the Add ScratchPad Sketch list
        // offers it. A blank 20×20 PNG is enough for a thumbnail.
        File sketch = new File(new UserDefined((Root) root).scratchpad + "Sketch.png");
        sketch.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(sketch)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        newBinder(root, "Trip");
        GridView items = openBinder(root, 1);
        addAirport(items, "KTEB");
        // The airport fills position 0, so the "new item" cell is at position 1.
        items.performItemClick(null, 1, 1);
        Start.settle();
        pick(latest().getListView(), 7); // Add ScratchPad Sketch
        pick(latest().getListView(), 0); // Sketch.png

        // The sketch, being newest, is at 0 and the airport has moved to 1. A null convertView
        // builds a new cell for the airport.
        View cell = items.getAdapter().getView(1, null, items); // the airport's cell
        assertEquals("Airport", text(cell.findViewById(R.id.textItemType)));
        // Passing the airport's cell as convertView rebinds it for the sketch. The label and
        // thumbnail set for the airport must be replaced.
        items.getAdapter().getView(0, cell, items); // recycled for the sketch
        assertEquals(View.VISIBLE, cell.findViewById(R.id.imageThumbnail).getVisibility());
        assertEquals("ScratchPad Sketch", text(cell.findViewById(R.id.textItemType)));
    }

    /** Opens Checklists and waits for the account's aircraft from the server. */
    private static GridView checklists(Activity root) throws Exception {
        GridView grid = root.findViewById(R.id.checklistGridView);
        // The server's answer gives one aircraft; until it arrives the grid is empty.
        await(() -> grid.getAdapter().getCount() == 1);
        return grid;
    }

    /**
     * The account's aircraft is listed; its first checklist is run, progress kept, reset,
     * and a skipped item offered again at the end.
     */
    @Test
    public void checklistIsListedRunAndReset() throws Exception {
        Root root = (Root) open(R.id.navitemChecklist);
        GridView grid = checklists(root);
        // Each row reads as the registration followed by the type.
        assertEquals("N123AB C172S", grid.getAdapter().getItem(0));

        grid.performItemClick(null, 0, 0);
        Start.settle();
        assertEquals("Before Takeoff", text(root.findViewById(R.id.listName)));
        assertEquals("Flight controls", text(root.findViewById(R.id.name)));
        assertEquals("Free and correct", text(root.findViewById(R.id.response)));

        // Done moves to the next item and saves the index reached, here 1.
        root.findViewById(R.id.done).performClick();
        Start.settle();
        assertEquals("Fuel selector", text(root.findViewById(R.id.name)));
        assertEquals(1, root.getter.getInt(Source.Pref.LAST_CHECKLIST_ITEM, 0));

        // leaving and coming back: the checklist reopens at the item reached
        root.findViewById(R.id.navitemAirport).performClick();
        Start.settle();
        root.findViewById(R.id.navitemChecklist).performClick();
        Start.settle();
        // The view is taken again from slot 1 because returning builds the checklist screen anew,
        // opened at the saved index.
        View run = Root.currentfragment[1].getView();
        assertEquals("Fuel selector", text(run.findViewById(R.id.name)));

        run.findViewById(R.id.resetListBtn).performClick();
        Start.settle();
        assertEquals("Flight controls", text(run.findViewById(R.id.name)));
        // -1 as the default makes sure the 0 was really written and is not just the default.
        assertEquals(0, root.getter.getInt(Source.Pref.LAST_CHECKLIST_ITEM, -1));

        // a skipped item is offered again when the last one is done
        run.findViewById(R.id.skipItemBtn).performClick();
        // Skip left Flight controls and moved to Fuel selector; Done there moves on. These clicks
        // update the view without a settle.
        run.findViewById(R.id.done).performClick();
        assertEquals("Mixture", text(run.findViewById(R.id.name)));
        // Done on Mixture, the last item, brings up the offer to return to the skipped item.
        run.findViewById(R.id.done).performClick();
        Start.settle();
        AlertDialog offer = latest();
        assertTrue(offer.isShowing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        // Accepting goes back to the skipped first item.
        assertEquals("Flight controls", text(run.findViewById(R.id.name)));
    }

    /** The aircraft's emergency checklists are listed and one is stepped through. */
    @Test
    public void emergencyChecklistIsListedAndStepped() throws Exception {
        Root root = (Root) open(R.id.navitemChecklist);
        checklists(root).performItemClick(null, 0, 0);
        Start.settle();
        root.findViewById(R.id.buttonEChecklists).performClick();
        Start.settle();
        // The emergency button replaces the checklist run with the emergency list screen.
        assertTrue(Root.currentfragment[1] instanceof ListLayout);
        ListView list = Root.currentfragment[1].getView().findViewById(R.id.emergencyList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Engine Fire In Flight", list.getAdapter().getItem(0));

        // Picking the one entry opens the stepping screen at its first item.
        pick(list, 0);
        assertTrue(Root.currentfragment[1] instanceof Layout);
        View emerg = Root.currentfragment[1].getView();
        assertEquals("Mixture", text(emerg.findViewById(R.id.eName)));
        emerg.findViewById(R.id.eDone).performClick();
        Start.settle();
        // Done moves to the next step of the emergency list.
        assertEquals("Fuel shutoff valve", text(emerg.findViewById(R.id.eName)));
    }
}
