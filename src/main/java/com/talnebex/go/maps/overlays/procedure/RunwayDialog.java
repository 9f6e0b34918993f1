/*
 * Shows a cancelable dialog listing an airport's runways: it inflates the runway layout, binds a
 * RunwayListAdapter to the list in it, shows the dialog, and only then sets the window's width and
 * horizontal offset.
 */
package com.talnebex.go.maps.overlays.procedure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.util.DeviceUtils;

public class RunwayDialog {
    public void showRunways(Airport airport) {
        CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
        builder.setTitle(airport.id + " Runways");

        final View dlg = View.inflate(Static.root, R.layout.dlg_runways, null);
        builder.setView(dlg);

        // Close cancels the dialog, which runs the cancel listener below, and that listener
        // dismisses it; a tap outside, the back key and Close all end the same way.
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        ListView runwayList = (ListView) dlg.findViewById(R.id.runwayList);

        final RunwayListAdapter adapter = new RunwayListAdapter();
        adapter.setData(airport);
        runwayList.setAdapter(adapter);

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();

        // Width is 450 dp on tablets and 350 dp otherwise, converted to pixels by Static.dp. Both
        // it and the x offset are set after show(), on the window the shown dialog uses.
        int width = Static.dp(DeviceUtils.isTablet(Static.root) ? 450 : 350);
        alert.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = alert.getWindow().getAttributes();
        params.x = (int) (params.x + Static.getXOffset());
        alert.getWindow().setAttributes(params);
    }
}
