/*
 * Fragment for the scratch pad's menu bar, driving a ScratchPadLayout that it reaches through
 * getLayout() after checking the layout type. The center button rebuilds the list of files in the
 * user's scratchpad folder and shows it in a dialog. Picking a name loads that file and saves the
 * name in preferences. The New path creates a PNG drawing, an empty text file or a PDF, then
 * switchTypes shows the matching views. The size, color and procedures buttons open brush, width
 * or color dialogs, or an airport-then-procedure search that sets the PDF view's background.
 * refreshAdapter must run before showDoodlesDialog, because the dialog binds cdap and the add
 * dialog appends to items.
 */
package com.talnebex.go.scratchpad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.airports.structs.Procedure;
import com.talnebex.go.dialog.AdvertDialogBuilder;
import com.talnebex.go.dialog.AirportDialog;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.dialog.ProcedureDialog;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;

public class ScratchPadMenu extends BaseFragment implements View.OnClickListener {

    /**
     * Looked up in onCreateView and shown or hidden by switchTypes; centerBtn also shows the
     * current file name.
     */
    public Button centerBtn, sizeBtn, colorBtn, proBtn;
    private ListView list;
    /**
     * Rebuilt by refreshAdapter on each center-button press; it wraps the same list object as
     * items, so deleting a row also shortens items.
     */
    private CustomAdapter cdap;
    public String fileName;
    /**
     * Holds the "My Doodles" dialog so the New button and row clicks can dismiss it; the choice
     * dialog's local of the same name does not replace it.
     */
    private AlertDialog alert;
    /**
     * Order matters: positions 0, 1 and 2 are the type codes passed to showAddDialog and
     * switchTypes (draw, text, PDF plate).
     */
    private String[] types = {"Draw", "Text", "Approach Plate"};
    private ArrayList<String> items;
    /**
     * Set to the type chosen in the add dialog as soon as that dialog opens, even if the user then
     * cancels.
     */
    public int dtType;
    /**
     * Resource integers widened to float for setBrushSize; they are filled in onCreateView, so
     * they are only valid after the view exists.
     */
    private float fineBrush, smallBrush, mediumBrush, largeBrush;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as fileName and dtType
        // survive while the views are inflated again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__scratchpad_menu, container, false);

        centerBtn = view.findViewById(R.id.centerButton);
        centerBtn.setOnClickListener(this);

        sizeBtn = view.findViewById(R.id.size);
        sizeBtn.setOnClickListener(this);

        colorBtn = view.findViewById(R.id.colorButton);
        colorBtn.setOnClickListener(this);

        proBtn = view.findViewById(R.id.procedures);
        proBtn.setOnClickListener(this);

        // Read here rather than in the brush dialog so each chooser button can use the stored
        // value directly.
        fineBrush = getResources().getInteger(R.integer.fine_brush);
        smallBrush = getResources().getInteger(R.integer.small_size);
        mediumBrush = getResources().getInteger(R.integer.medium_size);
        largeBrush = getResources().getInteger(R.integer.large_size);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Every button does nothing unless the current layout is a ScratchPadLayout, since all
        // branches cast to it.
        if (isCorrectLayout(ScratchPadLayout.class)) {
            final ScratchPadLayout layout = (ScratchPadLayout) getLayout();
            if (view.getId() == R.id.centerButton) {
                // The adapter is rebuilt before the dialog opens, so files saved or deleted since
                // the last press show up.
                refreshAdapter();
                showDoodlesDialog();
            }
            if (view.getId() == R.id.size) {
                // A visible PDF view means PDF mode, and its own width dialog is used; otherwise
                // the brush chooser for the draw view opens.
                if (layout.pdfView.getVisibility() == View.VISIBLE) {
                    layout.pdfView.showWidthDialog();
                } else {
                    final Dialog brushDialog = new Dialog(root);
                    brushDialog.setTitle("Brush size");
                    brushDialog.setContentView(R.layout.dlg_brush_chooser);
                    // The same local is reused for the fine and small buttons; each listener
                    // captures its own size field, not the variable.
                    ImageButton smallButton = (ImageButton) brushDialog.findViewById(R.id.fine_brush);
                    smallButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each choice sets both the current and the last brush size and turns
                            // erase mode off before closing the chooser.
                            layout.drawView.setBrushSize(fineBrush);
                            layout.drawView.setLastBrushSize(fineBrush);
                            layout.drawView.setErase(false);
                            brushDialog.dismiss();
                        }
                    });
                    smallButton = (ImageButton) brushDialog.findViewById(R.id.small_brush);
                    smallButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            layout.drawView.setBrushSize(smallBrush);
                            layout.drawView.setLastBrushSize(smallBrush);
                            layout.drawView.setErase(false);
                            brushDialog.dismiss();
                        }
                    });
                    ImageButton mediumButton = (ImageButton) brushDialog.findViewById(R.id.medium_brush);
                    mediumButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            layout.drawView.setBrushSize(mediumBrush);
                            layout.drawView.setLastBrushSize(mediumBrush);
                            layout.drawView.setErase(false);
                            brushDialog.dismiss();
                        }
                    });
                    ImageButton largeButton = (ImageButton) brushDialog.findViewById(R.id.large_brush);
                    largeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            layout.drawView.setBrushSize(largeBrush);
                            layout.drawView.setLastBrushSize(largeBrush);
                            layout.drawView.setErase(false);
                            brushDialog.dismiss();
                        }
                    });
                    brushDialog.show();
                }
            }
            if (view.getId() == R.id.procedures) {
                showAirportSearch();
            }
            // Only the PDF view has a color dialog; switchTypes makes this button visible only in
            // type 2.
            if (view.getId() == R.id.colorButton) {
                layout.pdfView.showColorDialog();
            }
        }
    }

    private void showDoodlesDialog() {
        if (isCorrectLayout(ScratchPadLayout.class)) {
            final ScratchPadLayout layout = (ScratchPadLayout) getLayout();
            View dView = View.inflate(Static.root, R.layout.dlg_scratchpad, null);
            AdvertDialogBuilder builder = new AdvertDialogBuilder(root);
            builder.setTitle("My Doodles");
            builder.setView(dView);
            builder.setCancelable(true);
            // Wires the ad area inside the inflated layout before the dialog is built from it.
            AdvertDialogBuilder.activateAdd(dView);

            Button screenBtn = (Button) dView.findViewById(R.id.newBtn);
            screenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list dialog is closed first so the choice dialog and then the add dialog
                    // are not stacked on top of it.
                    ScratchPadMenu.this.alert.dismiss();
                    CommonDialogBuilder builder = new CommonDialogBuilder(root);
                    final ArrayAdapter<String> adapter = new ArrayAdapter<>(root, R.layout.item_single_choice, types);
                    builder.setTitle("Choose Option");
                    // Row 0 starts checked, but the listener fires only on a tap; tapping position
                    // p opens showAddDialog(p) for p from 0 to 2, and the choice dialog closes
                    // either way.
                    builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            if (position == 0) {
                                showAddDialog(0);
                            }
                            if (position == 1) {
                                showAddDialog(1);
                            }
                            if (position == 2) {
                                showAddDialog(2);
                            }
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.setCanceledOnTouchOutside(true);
                    alert.show();

                    // Width is 400 dp on tablets and 350 dp otherwise; the x offset from Static
                    // then shifts the window sideways.
                    float width = DeviceUtils.isTablet(root) ? dp(400) : dp(350);
                    alert.getWindow().setLayout((int) width, WindowManager.LayoutParams.WRAP_CONTENT);
                    WindowManager.LayoutParams params = alert.getWindow().getAttributes();
                    params.x += Static.getXOffset();
                    alert.getWindow().setAttributes(params);
                }
            });

            list = (ListView) dView.findViewById(R.id.listView);
            list.setAdapter(cdap);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The name is taken from the adapter by position; row ids are not used.
                    String fileName = (String) list.getAdapter().getItem(position);
                    layout.setFile(fileName);
                    centerBtn.setText(fileName);
                    // commit writes the preference at once, so the loaded file is recorded before
                    // the dialog closes.
                    root.setter.putString(Source.Pref.SCRATCH_PAD_LOAD_FILE, fileName);
                    root.setter.commit();
                    alert.dismiss();
                }
            });
            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            // The dialog is shown only while the activity is not finishing.
            if (!root.isFinishing()) {
                alert.show();
            }

            // Size and offset are applied to the window after show, as in the other dialogs: 430
            // dp on tablets, 350 dp elsewhere.
            float width = DeviceUtils.isTablet(root) ? dp(430) : dp(350);
            alert.getWindow().setLayout((int) width, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = alert.getWindow().getAttributes();
            params.x += Static.getXOffset();
            alert.getWindow().setAttributes(params);
        }
    }

    /**
     * Rows show bare file names from the scratchpad folder, each with a delete button that removes
     * the file and the row.
     */
    public class CustomAdapter extends BaseAdapter implements ListAdapter {
        private ArrayList<String> list = new ArrayList<>();
        private Context context;

        public CustomAdapter(ArrayList<String> list, Context context) {
            // The caller's list is kept by reference, not copied, so removals here change the
            // fragment's items list too.
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Every row reports id 0; the click handler above looks rows up by position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled row views are reused and only inflated when there is none to reuse.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.dlg_listview_cell, parent, false);
            }

            TextView listItemText = (TextView) view.findViewById(R.id.list_item_string);
            listItemText.setText(list.get(position));
            ImageButton deleteBtn = (ImageButton) view.findViewById(R.id.delete_btn);
            // The listener is set again on every bind, so the captured position matches the row's
            // current index after earlier deletions.
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fileName = list.get(position);
                    // The name is appended straight to the scratchpad path string, the same way
                    // the PNG save builds its path.
                    File file = new File(new UserDefined(root).scratchpad + fileName);
                    file.delete();
                    list.remove(position); //remove the item from the list
                    // Rebinding the rows after the removal gives later rows their shifted
                    // positions.
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * type is 0 for a drawing, 1 for text and 2 for an approach-plate PDF; the typed name gets
     * .png, .txt or .pdf, so "plan" becomes plan.png for type 0.
     */
    private void showAddDialog(final int type) {
        if (isCorrectLayout(ScratchPadLayout.class)) {
            dtType = type;
            final ScratchPadLayout layout = (ScratchPadLayout) getLayout();
            View view = View.inflate(Static.root, R.layout.dlg_scratchpad_save, null);
            CommonDialogBuilder builder = new CommonDialogBuilder(root);
            builder.setTitle("Add new Doodle");
            builder.setView(view);
            builder.setCancelable(true);
            final EditText saveText = (EditText) view.findViewById(R.id.saveText);
            builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (type == 0) {
                        try {
                            fileName = saveText.getText().toString() + ".png";
                            // Added to items before the write and taken out again if the file
                            // cannot be written.
                            items.add(fileName);
                            // The drawing cache must be enabled before getDrawingCache can return
                            // the view's bitmap.
                            layout.drawView.setDrawingCacheEnabled(true);
                            File file = new File(new UserDefined(root).scratchpad + fileName);
                            FileOutputStream ostream = new FileOutputStream(file);
                            Bitmap bitmap = layout.drawView.getDrawingCache();
                            try {
                                // PNG is lossless, so the quality value 90 is ignored for this
                                // format.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 90, ostream);
                            } finally {
                                // The stream is closed and the cache freed even if compress
                                // throws.
                                ostream.close();
                                layout.drawView.destroyDrawingCache();
                            }
                            // The draw view starts a new doodle only after the PNG has been
                            // written.
                            layout.drawView.startNew();
                            CTToast.showStatusMessage(root, "File Created");
                        } catch (IOException e) {
                            e.printStackTrace();
                            items.remove(fileName);
                            CTToast.showStatusMessage(root, "File could not be created");
                            return;
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            CTToast.showStatusMessage(root, "File too large");
                        }
                    }
                    if (type == 1) {
                        try {
                            fileName = saveText.getText().toString() + ".txt";
                            // Unlike the PNG path, this one puts File.separator between folder and
                            // name, giving for example scratchpad/plan.txt.
                            File file = new File(new UserDefined(root).scratchpad + File.separator + fileName);
                            file.createNewFile();
                            FileOutputStream fos = new FileOutputStream(file);
                            // The writer is closed without writing, leaving a zero-length file for
                            // the notepad to fill.
                            Writer out = new OutputStreamWriter(fos);
                            out.close();
                            fos.close();
                            CTToast.showStatusMessage(root, "File Created");
                        } catch (Exception e) {
                            e.printStackTrace();
                            CTToast.showStatusMessage(root, "File could not be created");
                            return;
                        }
                    }
                    if (type == 2) {
                        try {
                            fileName = saveText.getText().toString() + ".pdf";
                            // The PDF view builds the file itself from the full path; any
                            // exception it throws aborts with the failure message.
                            layout.pdfView.createScratchPdf(new UserDefined(root).scratchpad + File.separator + fileName);
                            CTToast.showStatusMessage(root, "File Created");
                        } catch (Exception e) {
                            e.printStackTrace();
                            CTToast.showStatusMessage(root, "File could not be created");
                            return;
                        }
                    }
                    // These run for every type after its branch, unless the branch could not
                    // create the file.
                    centerBtn.setText(fileName);
                    switchTypes(type);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            // This local dialog is separate from the alert field, so the doodles list dialog is
            // not affected.
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();
            // A fixed 320 dp width, then the same horizontal offset as the other dialogs.
            alert.getWindow().setLayout(dp(320), WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = alert.getWindow().getAttributes();
            params.x += Static.getXOffset();
            alert.getWindow().setAttributes(params);
        }
    }

    private void refreshAdapter() {
        // A fresh list each time, so names from the last press do not pile up.
        items = new ArrayList<>();
        cdap = new CustomAdapter(new ArrayList<String>(), root);
        File dir = new File(new UserDefined(root).scratchpad);
        // File.list returns null when the folder is missing or cannot be read; the list then stays
        // empty. The names come in no guaranteed order.
        if (dir.list() != null) {
            Collections.addAll(items, dir.list());
        }
        // The adapter is made over items itself, so later adds in showAddDialog and deletions in
        // the adapter share one list.
        cdap = new CustomAdapter(items, root);
        cdap.notifyDataSetChanged();
    }

    /**
     * Codes 0, 1 and 2 match the types array; any other value changes nothing.
     */
    private void switchTypes(int type) {
        if (isCorrectLayout(ScratchPadLayout.class)) {
            ScratchPadLayout layout = (ScratchPadLayout) getLayout();
            // Draw mode shows the canvas, paint controls, eraser and brush size, and hides the
            // notepad and PDF view; INVISIBLE keeps each hidden view's space in the layout.
            if (type == 0) {
                layout.drawView.setVisibility(View.VISIBLE);
                layout.paintLayout.setVisibility(View.VISIBLE);
                layout.eraseBtn.setVisibility(View.VISIBLE);
                // The procedures button uses GONE rather than INVISIBLE, so it also gives up its
                // space.
                proBtn.setVisibility(View.GONE);
                sizeBtn.setVisibility(View.VISIBLE);
                layout.clearBtn.setVisibility(View.VISIBLE);
                layout.saveBtn.setVisibility(View.VISIBLE);
                layout.notePad.setVisibility(View.INVISIBLE);
                colorBtn.setVisibility(View.INVISIBLE);
                layout.pdfView.setVisibility(View.INVISIBLE);
            } else if (type == 1) {
                layout.drawView.setVisibility(View.INVISIBLE);
                layout.paintLayout.setVisibility(View.INVISIBLE);
                layout.eraseBtn.setVisibility(View.INVISIBLE);
                proBtn.setVisibility(View.GONE);
                sizeBtn.setVisibility(View.INVISIBLE);
                layout.clearBtn.setVisibility(View.VISIBLE);
                layout.saveBtn.setVisibility(View.VISIBLE);
                layout.notePad.setVisibility(View.VISIBLE);
                colorBtn.setVisibility(View.INVISIBLE);
                layout.pdfView.setVisibility(View.INVISIBLE);
            } else if (type == 2) {
                layout.drawView.setVisibility(View.INVISIBLE);
                layout.paintLayout.setVisibility(View.INVISIBLE);
                layout.eraseBtn.setVisibility(View.INVISIBLE);
                layout.clearBtn.setVisibility(View.INVISIBLE);
                layout.saveBtn.setVisibility(View.INVISIBLE);
                layout.notePad.setVisibility(View.INVISIBLE);
                proBtn.setVisibility(View.VISIBLE);
                sizeBtn.setVisibility(View.VISIBLE);
                colorBtn.setVisibility(View.VISIBLE);
                layout.pdfView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Chains two dialogs: choosing an airport lists its procedures, and choosing a procedure sends
     * that procedure's file path to setBackground.
     */
    public void showAirportSearch() {
        AirportDialog airport = new AirportDialog();
        // The listener is attached before the search is shown, so the first pick is caught.
        airport.setOnAirportClickListener(
                new AirportDialog.OnAirportClickListener() {
                    @Override
                    public void onAirportClick(final Airport airport) {
                        ProcedureDialog procedureDialog = new ProcedureDialog();
                        procedureDialog.setOnProcedureClickListener(new ProcedureDialog.OnProcedureClickListener() {
                            @Override
                            public void onProcedureClick(String callingSign, Airport airport, Procedure procedure, File file) {
                                setBackground(file.getPath());
                            }
                        });
                        // Procedures are listed for the airport passed to this callback.
                        procedureDialog.listAirportProcedures(airport);
                    }
                }
        );
        airport.showAirportSearch();
    }

    /**
     * Does nothing unless a ScratchPadLayout is current, so a procedure picked after leaving the
     * scratch pad is dropped.
     */
    private void setBackground(String path) {
        if (isCorrectLayout(ScratchPadLayout.class)) {
            ScratchPadLayout layout = (ScratchPadLayout) getLayout();
            layout.pdfView.setBackground(path);
        }
    }
}
