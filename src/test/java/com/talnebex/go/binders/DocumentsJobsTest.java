package com.talnebex.go.binders;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;

import com.talnebex.go.R;
import com.talnebex.go.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Jobs of the documents area (binders) driven from the side nav. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobsTest {

    /** A new process: the fuel-price cache of an earlier test's run is not there (see report). */
    @Before
    public void newProcess() throws Exception {
        java.lang.reflect.Field f = com.talnebex.go.airports.fbos.FBOData.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static Activity open(int navItem) throws Exception {
        StandInServer.start();
        Activity root = Start.launch();
        root.findViewById(navItem).performClick();
        Start.settle();
        return root;
    }

    @Test
    public void newBinderIsAddedAfterMyDocuments() throws Exception {
        Activity root = open(R.id.navitemBinders);
        root.findViewById(R.id.buttonNewBinder).performClick();
        Start.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Trip");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        GridView grid = root.findViewById(R.id.gridviewBinders);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("$documents", BinderManager.getInstance().getBinders().get(0).getTitle());
        assertEquals("Trip", BinderManager.getInstance().getBinders().get(1).getTitle());
    }
}
