/*
 * Builds and immediately shows the Overlay Options dialog, which has one opacity slider for the
 * SUA, TFR and stadium overlays, one for the state outline, and a checkbox that limits SUA drawing
 * to restricted areas. Each control commits its preference on every change and then applies it to
 * the live overlays held by the OverlayManager singleton. Opacity is stored as a float from 0 to
 * 1, while the sliders run from 0 to 100.
 */
package com.talnebex.go.maps.overlays;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;

/**
 * Builds the overlay option dialog used for configuring the overlays on the map
 */
public class OverlaysOptions {

    /**
     * Supplies the layout inflater, the preference getter and setter, and the dialog's context.
     */
    private Root root;

    /**
     * Constructs a new view dialog with the main root activity context
     */
    public OverlaysOptions(Root root) {
        // root must be assigned before the dialog is built, since displayOverlayOptions reads it
        // throughout.
        this.root = root;
        displayOverlayOptions();
    }

    private void displayOverlayOptions() {
        // inflates the item from the specified resource file
        LayoutInflater inflater = root.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.item_overlay_options, null);

        // overlay opacity controller
        SeekBar overlayseekbar = (SeekBar) dialoglayout.findViewById(R.id.overlayOpacitySeekbar);
        Float f = root.getter.getFloat(Source.Pref.OVERLAY_OPACITY, 1.f);
        // Turns the stored 0–1 opacity into slider percent; e.g. 0.75 becomes 75, and the int cast
        // truncates, so 0.999 becomes 99.
        int progressValue = (int) (Float.parseFloat(String.valueOf(f)) * 100);
        overlayseekbar.setMax(100);
        overlayseekbar.setProgress(progressValue);
        overlayseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {

                // Maps slider percent back to a fraction; e.g. progress 40 gives 0.4.
                float newOpacity = 1.0f * progress / 100;
                root.setter.putFloat(Source.Pref.OVERLAY_OPACITY, newOpacity);
                // The preference is committed on every progress change, so a drag writes it many
                // times.
                root.setter.commit();

                boolean suaLayerChecked = root.getter.getBoolean(Source.Pref.SUA_ISCHECKED, false);
                boolean tfrLayerChecked = root.getter.getBoolean(Source.Pref.TFR_ISCHECKED, false);
                boolean stadiumLayerChecked = root.getter.getBoolean(Source.Pref.STADIUM_ISCHECKED, false);

                // Only SUA, TFR and stadium overlays are updated, and each only when its checkbox
                // preference is on and the overlay currently exists.
                if (suaLayerChecked && OverlayManager.getInstance().getSuaLayer() != null)
                    OverlayManager.getInstance().getSuaLayer().setOpacity(newOpacity);
                if (tfrLayerChecked && OverlayManager.getInstance().getTfrLayer() != null)
                    OverlayManager.getInstance().getTfrLayer().setOpacity(newOpacity);
                if (stadiumLayerChecked && OverlayManager.getInstance().getStadiumLayer() != null)
                    OverlayManager.getInstance().getStadiumLayer().setOpacity(newOpacity);
            }
        });

        // check whether to display only the restricted SUA regions
        CheckBox restrictedCheckBox = (CheckBox) dialoglayout.findViewById(R.id.restrictedCheckbox);
        Boolean isRestrictedChecked = root.getter.getBoolean(Source.Pref.RESTRICTED_ONLY_SUA, false);
        restrictedCheckBox.setChecked(isRestrictedChecked);
        restrictedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                compoundButton.setChecked(isChecked);
                root.setter.putBoolean(Source.Pref.RESTRICTED_ONLY_SUA, isChecked);
                root.setter.commit();

                // Re-rendering applies the new filter at once; renderSUAsLayer(true) removes the
                // current SUA overlay and rebuilds it. If the SUA overlay is off, only the
                // preference changes.
                boolean sua_ischecked = root.getter.getBoolean(Source.Pref.SUA_ISCHECKED, false);
                if (sua_ischecked) {
                    OverlayManager.getInstance().renderSUAsLayer(true);
                }
            }
        });

        setStateOutlineSeekbar(dialoglayout);

        // builds the view dialog
        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setTitle("Overlay Options");
        builder.setView(dialoglayout);
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog ad = builder.create();
        // The dialog is shown only while the activity is not finishing.
        if (!root.isFinishing())
            ad.show();
        Window window = ad.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // Fixes the width at 350 dp through Static.dp, wraps the height, and shifts the window
        // horizontally by Static.getXOffset added to its current x.
        p.width = Static.dp(350);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.x += Static.getXOffset();
        window.setAttributes(p);
    }

    /**
     * Uses the same percent conversion as the main slider. A change reaches the state outline only
     * when its checkbox preference is on and the overlay exists; renderStateOutline reads the same
     * preference when it builds, so later builds also pick up the new value.
     */
    private void setStateOutlineSeekbar(View v) {
        // state outline opacity controller
        SeekBar overlayseekbar = (SeekBar) v.findViewById(R.id.soOpacitySlider);
        Float f = root.getter.getFloat(Source.Pref.STATE_OUTLINE_OPACITY, 1.f);
        int progressValue = (int) (Float.parseFloat(String.valueOf(f)) * 100);
        overlayseekbar.setMax(100);
        overlayseekbar.setProgress(progressValue);
        overlayseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {

                float newOpacity = 1.f * progress / 100;
                root.setter.putFloat(Source.Pref.STATE_OUTLINE_OPACITY, newOpacity);
                root.setter.commit();

                boolean soLayerChecked = root.getter.getBoolean(Source.Pref.OVERLAY_CHECKBOX_STATEOUTLINE, false);
                if (soLayerChecked) {
                    GraphicsOverlay stateOutlineLayer = OverlayManager.getInstance().getStateOutlineLayer();
                    if (stateOutlineLayer != null)
                        stateOutlineLayer.setOpacity(newOpacity);
                }
            }
        });
    }
}
