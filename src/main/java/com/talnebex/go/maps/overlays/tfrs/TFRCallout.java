/*
 * Shows the attributes of a TFR map graphic in a dialog. setupTFRCallout inflates a detail layout
 * and fills ten text views from the graphic's attribute map, reading the lowercase keys that
 * TFRLayer writes. showTFRDialog puts that view in a cancelable AlertDialog with a Close button,
 * then sets it to 350 dp wide and shifts it sideways by Static.getXOffset().
 */
package com.talnebex.go.maps.overlays.tfrs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.arcgisruntime.mapping.view.Graphic;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;

/**
 * The instance only holds the Root activity; the views it builds are returned to callers rather
 * than added to this layout.
 */
public class TFRCallout extends RelativeLayout {
    private Root root;
    /**
     * Reassigned on every setupTFRCallout call, so they point into the most recently inflated
     * view.
     */
    private TextView notamid, objectid, tfrtype, tfrarea, loweralt, upperalt, effective, info, lalttype, ualttype;

    public TFRCallout(Root root) {
        super(root);
        this.root = root;
    }

    public View setupTFRCallout(Graphic graphic) {
        // Inflated with no parent so the dialog can host it, which means the layout root's own
        // layout_ attributes are not applied.
        View v = root.getLayoutInflater().inflate(R.layout.item_tfr_callout, null);

        notamid = (TextView) v.findViewById(R.id.tfrNotamIdText);
        objectid = (TextView) v.findViewById(R.id.tfrObjectIdText);
        tfrtype = (TextView) v.findViewById(R.id.tfrTypeText);
        tfrarea = (TextView) v.findViewById(R.id.tfrAreaText);
        loweralt = (TextView) v.findViewById(R.id.tfrLowerAltText);
        lalttype = (TextView) v.findViewById(R.id.tfrLaltTypeText);
        upperalt = (TextView) v.findViewById(R.id.tfrUpperAltText);
        ualttype = (TextView) v.findViewById(R.id.tfrUaltTypeText);
        effective = (TextView) v.findViewById(R.id.tfrEffectiveText);
        info = (TextView) v.findViewById(R.id.infoTextVIew);

        // Each value is cast to String, so an attribute of any other type throws
        // ClassCastException; a field TFRLayer did not find in the source data arrives as null.
        String notamidS = (String) graphic.getAttributes().get("notamid");
        String objectidS = (String) graphic.getAttributes().get("objectid");
        String tfrtypeS = (String) graphic.getAttributes().get("tfrtype");
        String tfrareaS = (String) graphic.getAttributes().get("tfrarea");
        String loweraltS = (String) graphic.getAttributes().get("loweralt");
        String lalttypeS = (String) graphic.getAttributes().get("lalttype");
        String upperaltS = (String) graphic.getAttributes().get("upperalt");
        String ualttypeS = (String) graphic.getAttributes().get("ualttype");
        String effectiveS = (String) graphic.getAttributes().get("effective");
        String infoS = (String) graphic.getAttributes().get("info");

        notamid.setText(notamidS);
        objectid.setText(objectidS);
        tfrtype.setText(tfrtypeS);
        tfrarea.setText(tfrareaS);
        loweralt.setText(loweraltS);
        lalttype.setText(lalttypeS);
        upperalt.setText(upperaltS);
        ualttype.setText(ualttypeS);
        effective.setText(effectiveS);
        info.setText(infoS);

        return v;
    }

    public void showTFRDialog(Graphic graphic) {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(root);
        alertDlg.setTitle("TFR");

        View v = setupTFRCallout(graphic);
        alertDlg.setView(v);

        alertDlg.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // cancel() goes through the OnCancelListener below, so Close, the back key and an
                // outside tap all end in the same dismiss.
                dialog.cancel();
            }
        });
        alertDlg.setCancelable(true);

        alertDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDlg.create();

        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // Sizing comes after show(), since the window gets its default layout when shown; the
        // height still follows the content.
        alertDialog.getWindow().setLayout(Static.dp(350.0F), WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams windowParams = alertDialog.getWindow().getAttributes();
        // x is an offset from the window's gravity position, so adding a positive offset to the
        // default 0 moves the dialog right by that many pixels, and a negative one moves it left.
        windowParams.x = (int) (windowParams.x + Static.getXOffset());
        alertDialog.getWindow().setAttributes(windowParams);
    }

}
