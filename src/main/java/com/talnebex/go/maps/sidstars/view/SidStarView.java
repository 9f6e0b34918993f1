/*
 * Builds the map's SID and STAR panel and keeps its lists in step with what the SidStarManager
 * singleton draws on the map. setupSidStarView inflates the panel, names its buttons after the
 * current route's airports and wires the opacity slider. A departure or arrival query then fills
 * the group list and draws every matching entry. Picking a group narrows the drawing to that group
 * and hands a grouped view to the delegate's popup, where a row opens a callout, adds the entry to
 * the route or opens its procedure. The manager's isDeparture flag, set on each query, decides how
 * entries are grouped and how rows are labelled later, so a query must run before any group is
 * picked.
 */
package com.talnebex.go.maps.sidstars.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.esri.arcgisruntime.mapping.view.Graphic;
import com.talnebex.go.DataSource;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.airports.structs.Procedure;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.dialog.ProcedureDialog;
import com.talnebex.go.maps.navaid.SidStar;
import com.talnebex.go.maps.sidstars.SidStarDelegate;
import com.talnebex.go.maps.sidstars.SidStarManager;
import com.talnebex.go.pdfview.PDFLayout;
import com.talnebex.go.pdfview.PDFMenu;
import com.talnebex.go.routes.RouteLayerManager;
import com.talnebex.go.routes.RouteManager;
import com.talnebex.go.splitscreen.SplitScreen;
import com.talnebex.go.util.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * The only callback it overrides here, removeButtonClick, clears the layers just as the panel's
 * own remove button does; all requests back to the map go through the MapView delegate.
 */
public class SidStarView implements SidStarDelegate.SidStarView {

    private Root root;
    private SidStarDelegate.MapView delegate;

    private Button departures;
    private Button arrivals;
    private Button approaches;
    private Button removeLayer;
    private TextView infoLabel;
    private SeekBar sidstarOpacity;
    private ListView sidstarList;
    private SSGAdapter ssgAdapter;

    private ListView groupedSidstarsList;
    private GSSAdapter gssAdapter;
    private Button back;
    private Button showall;

    /**
     * Airport codes read from the current route when the panel is built; the query buttons, the
     * approaches dialog and the add-to-route action all read these, so they change only on the
     * next setupSidStarView call.
     */
    private String depArpt;
    private String arrArpt;

    /**
     * Full result of the latest query, each entry made of dot-separated parts; group selection
     * filters it, and the show-all and back actions redraw it whole. It stays null until a query
     * has run.
     */
    private ArrayList<String> sidsOrStarsArray;
    private SidStarManager sidStarManager;

    public SidStarView(Root root, SidStarDelegate.MapView delegate) {
        this.root = root;
        this.delegate = delegate;
        this.sidStarManager = SidStarManager.getInstance();
    }

    @Override
    public void removeButtonClick() {
        removeLayers();
    }

    public View setupSidStarView() {

        View mView = root.getLayoutInflater().inflate(R.layout.item_sidstars_layout, null);

        removeLayer = mView.findViewById(R.id.btn_removeLayer);
        departures = mView.findViewById(R.id.btn_departure);
        arrivals = mView.findViewById(R.id.btn_arrival);
        approaches = mView.findViewById(R.id.approachesBtn);
        infoLabel = mView.findViewById(R.id.sidstar_infoText);
        sidstarList = mView.findViewById(R.id.sidstar_list);
        sidstarOpacity = mView.findViewById(R.id.sidstarSeekbar);

        // Both adapters outlive the views: the grouped adapter is bound again to each fresh list
        // that openGroupedSidStarsView inflates.
        gssAdapter = new GSSAdapter(root);
        ssgAdapter = new SSGAdapter(root);

        // Only a NullPointerException triggers the fixed fallback codes; a route that returns null
        // codes without throwing leaves these fields null.
        try {
            depArpt = RouteManager.getInstance().getCurrentRoute().getDepartureApt();
            arrArpt = RouteManager.getInstance().getCurrentRoute().getArrivalApt();
        } catch (NullPointerException e) {
            depArpt = "KTEB";
            arrArpt = "KLAX";
        }

        departures.setText(String.format("Departures (%s)", depArpt));
        arrivals.setText(String.format("Arrivals (%s)", arrArpt));
        approaches.setText(String.format("Approaches (%s)", arrArpt));

        // The saved opacity is a 0 to 1 float defaulting to 1, while the seek bar runs 0 to 100,
        // so it is scaled by 100 and truncated: a saved 0.357 shows as 35.
        int progress = (int) (Float.parseFloat(String.valueOf(root.getter.getFloat("SIDSTAR_OPACITY", 1))) * 100);
        sidstarOpacity.setMax(100);
        sidstarOpacity.setProgress(progress);
        sidstarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reverses the scaling, so progress 35 gives 0.35; the value goes to both the
                // SID/STAR layer and the fixes layer so they fade together, and is saved on every
                // change, whether from the user or not.
                float adjustedOpacity = (float) progress / 100;
                sidStarManager.getSidStarlayer().setOpacity(adjustedOpacity);
                sidStarManager.getSidStarfixes().setOpacity(adjustedOpacity);

                root.setter.putFloat("SIDSTAR_OPACITY", adjustedOpacity);
                root.setter.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        removeLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLayers();

            }
        });

        departures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                querySidStarsForAirport(depArpt, true);

            }
        });

        arrivals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                querySidStarsForAirport(arrArpt, false);

            }
        });

        approaches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the arrival airport's procedures; the picked one opens in the split-screen
                // PDF viewer and the map callout is closed.
                ProcedureDialog procedureDialog = new ProcedureDialog();
                procedureDialog.listAirportProcedures(new Airport(arrArpt), true);

                procedureDialog.setOnProcedureClickListener(new ProcedureDialog.OnProcedureClickListener() {
                    @Override
                    public void onProcedureClick(String llgoDocument, Airport airport, Procedure procedure, File procedureFile) {
                        openPDFViewer(llgoDocument, airport, procedure, procedureFile);
                        delegate.closeSidstarCallout();
                    }
                });
            }
        });

        sidstarList.setAdapter(ssgAdapter);
        sidstarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                didSelectSidStarGroup(position);
            }
        });

        // When the manager is not active, the last query direction is replayed by clicking the
        // matching button, which runs querySidStarsForAirport and redraws the map; when it is
        // active nothing is queried and the new group list starts empty.
        if (!SidStarManager.getInstance().isActive()) {
            if (SidStarManager.getInstance().isDeparture) {
                departures.performClick();
            } else {
                arrivals.performClick();
            }
        }

        return mView;
    }

    /**
     * Inflates a fresh grouped view each time a group is picked and binds it to the shared grouped
     * adapter; back redraws every entry and asks the delegate to reopen its popup, while show-all
     * only redraws.
     */
    private View openGroupedSidStarsView() {
        View mView = root.getLayoutInflater().inflate(R.layout.item_grouped_sidstars_layout, null);

        back = mView.findViewById(R.id.btn_back);
        showall = mView.findViewById(R.id.btn_showall);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBackButton();
            }
        });

        showall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllSidstars();
            }
        });

        groupedSidstarsList = mView.findViewById(R.id.grouped_sidstar_list);
        groupedSidstarsList.setAdapter(gssAdapter);
        groupedSidstarsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                didSelectSingleSidstar(position);
            }
        });

        return mView;
    }

    private void querySidStarsForAirport(String airport, boolean forDepartures) {
        // Stored first because group selection and the grouped rows read this flag later to pick
        // the split side, the label and the icon.
        SidStarManager.getInstance().isDeparture = forDepartures;

        // Empties the group list before refilling so groups from an earlier query or airport never
        // mix in.
        if (ssgAdapter != null && ssgAdapter.getItems().size() > 0) {
            ssgAdapter.getItems().clear();
            ssgAdapter.notifyDataSetChanged();
        }

        sidsOrStarsArray = DataSource.getSidStarsWithAirportId(airport, forDepartures);
        // With no entries the user gets an error dialog, shown only while the activity is not
        // finishing, and any earlier drawing is removed before returning, leaving an empty list.
        if (sidsOrStarsArray.size() == 0) {
            String errorString;

            if (forDepartures) {
                errorString = "No SIDs for airport: " + airport;
            } else {
                errorString = "No STARs for airport: " + airport;
            }
            final CommonDialogBuilder noSidStarFound = new CommonDialogBuilder(root);
            noSidStarFound.setTitle("Error");
            noSidStarFound.setMessage(errorString);
            noSidStarFound.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            noSidStarFound.setCancelable(true);

            if (!root.isFinishing()) {
                noSidStarFound.show();
            }
            sidStarManager.removeGraphics();
            return;
        }

        // Reduces entries to unique group names: departures use the first dot-separated part and
        // arrivals the second, so entries A1.X and A1.Y give one departure group A1 but two
        // arrival groups X and Y. Each entry needs at least one dot for the arrival branch, and
        // first-seen order is kept until the sort below.
        ArrayList<String> groupedSidStars = new ArrayList<>();
        for (String s : sidsOrStarsArray) {
            String sidOrStar = "";

            if (forDepartures) {
                sidOrStar = s.split("\\.")[0];
            } else {
                sidOrStar = s.split("\\.")[1];
            }

            if (!groupedSidStars.contains(sidOrStar)) {
                groupedSidStars.add(sidOrStar);
                ssgAdapter.addItem(sidOrStar);
            }
        }
        // Sorts the adapter's own list in place, ignoring case, since getItems hands back the live
        // list rather than a copy.
        Collections.sort(ssgAdapter.getItems(), String.CASE_INSENSITIVE_ORDER);
        toggleListView();

        // Marks the chosen direction with the green style, resets the other button, and draws
        // every entry of the query, not just one group.
        if (forDepartures) {
            departures.setBackgroundResource(R.drawable.rounded_corners_button_grn);
            arrivals.setBackgroundResource(R.drawable.editroute_button_enabled);

            sidStarManager.drawSidStars(sidsOrStarsArray);
        } else {
            arrivals.setBackgroundResource(R.drawable.rounded_corners_button_grn);
            departures.setBackgroundResource(R.drawable.editroute_button_enabled);

            sidStarManager.drawSidStars(sidsOrStarsArray);
        }
    }

    /**
     * Fills the grouped list with every SID or STAR of the selected group,
     * draws them and opens the grouped list made by openGroupedSidStarsView() in a new popup window.
     *
     * @param position is the position of the selected group in the group list.
     */
    private void didSelectSidStarGroup(int position) {
        if (gssAdapter.getCount() > 0) {
            gssAdapter.getItems().clear(); // if user closes without hitting the back arrow, clear the previous list out
        }

        String sidOrStar = ssgAdapter.getItem(position);
        // An empty group name stops here, leaving the grouped list cleared and the map drawing
        // unchanged.
        if (sidOrStar.equals("")) return;

        for (String string : sidsOrStarsArray) {

            // The entry's group part (before the first dot for SIDs, after it for STARs) must
            // equal the group name exactly.
            if (string.split("\\.")[SidStarManager.getInstance().isDeparture ? 0 : 1].equals(sidOrStar)) {
                gssAdapter.addItem(string);
            }
        }
        // Only the picked group's entries are drawn, replacing the full query drawing until back
        // or show-all restores it; with group A1 picked, A1.X and A1.Y are drawn and B2.Z is not.
        Collections.sort(gssAdapter.getItems(), String.CASE_INSENSITIVE_ORDER);
        sidStarManager.drawSidStars(gssAdapter.getItems());

        // Closes the current popup before opening a new one that holds a freshly inflated grouped
        // view, passing this view along to the delegate.
        delegate.closeSidStarPopupWindow();
        delegate.openSidStarPopupWindow(openGroupedSidStarsView(), this);
    }

    /**
     * @param position takes the position of the list selected and opens a callout for that sid or star
     */
    private void didSelectSingleSidstar(int position) {
        // Matches the row's entry against each drawn line's sidstar attribute and takes the first
        // hit; if none matches, the callout is still requested with a null graphic. Nothing
        // happens when no lines are drawn.
        String sidstar = gssAdapter.getItem(position);
        Graphic graphic = null;

        if (sidStarManager.getSidStarLines() != null
                && sidStarManager.getSidStarLines().size() != 0) {

            for(Graphic g : sidStarManager.getSidStarLines()) {
                String gString = (String) g.getAttributes().get("sidstar");
                if(sidstar.equals(gString)) {
                    graphic = g;
                    break;
                }
            }
            delegate.openSidStarCallout(graphic, null);
        }
    }

    /**
     * Both fragments are set to split mode, but only the layout fragment receives the document
     * type, file, airport and procedure before both are shown side by side.
     */
    private void openPDFViewer(String llgoDocument, Airport airport, Procedure procedure, File procedureFile) {
        PDFMenu pdfMenuFragment = new PDFMenu();
        PDFLayout pdfLayoutFragment = new PDFLayout();

        pdfMenuFragment.setSplit(true);
        pdfLayoutFragment.setSplit(true);

        pdfLayoutFragment.setType(llgoDocument);
        pdfLayoutFragment.setFilePath(procedureFile);

        pdfLayoutFragment.setAirport(airport);
        pdfLayoutFragment.setProcedure(procedure);

        SplitScreen.showSplitScreen(pdfMenuFragment, pdfLayoutFragment);
    }

    /**
     * Restores the full query drawing, then asks the delegate to reopen its popup with null as the
     * view instead of a grouped view.
     */
    private void toggleBackButton() {
        showAllSidstars();
        delegate.openSidStarPopupWindow(null, this);
    }

    private void showAllSidstars() {
        sidStarManager.drawSidStars(sidsOrStarsArray);
    }

    /**
     * Shared by the panel's remove button and the removeButtonClick callback: clears the map
     * graphics, returns both direction buttons to the plain style and empties both lists so no
     * stale group or entry stays clickable.
     */
    private void removeLayers() {
        sidStarManager.removeGraphics();
        departures.setBackgroundResource(R.drawable.editroute_button_enabled);
        arrivals.setBackgroundResource(R.drawable.editroute_button_enabled);

        ssgAdapter.getItems().clear();
        ssgAdapter.notifyDataSetChanged();
        gssAdapter.getItems().clear();
        gssAdapter.notifyDataSetChanged();
    }

    /**
     * Fades out the info label and fades in the SID/STAR list view.
     */
    private void toggleListView() {
        // Both animations last 300 ms and change only alpha, so the label and list keep their
        // layout space.
        infoLabel.animate().alpha(0f).setDuration(300);
        sidstarList.animate().alpha(1f).setDuration(300);
    }

    /**
     * Holds the group names from the latest query; querySidStarsForAirport fills and sorts it, and
     * didSelectSidStarGroup reads a name by position.
     */
    class SSGAdapter extends BaseAdapter {
        private ArrayList<String> items = new ArrayList<>();

        private LayoutInflater inflater;

        public SSGAdapter(Root root) {
            inflater = (LayoutInflater) root.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private class ViewHolder {
            TextView text;
            ImageView arrow;
        }

        /**
         * Each add notifies the list at once, so a fill of n groups refreshes the list n times.
         */
        public void addItem(final String item) {
            items.add(item);
            notifyDataSetChanged();
        }

        public void addItems(ArrayList<String> groupedSidStars) {
            items.addAll(groupedSidStars);
            notifyDataSetChanged();
        }

        public ArrayList<String> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SSGAdapter.ViewHolder holder;

            // Recycled rows reuse the holder kept in their tag, avoiding repeated view lookups;
            // only the text is rebound, the arrow stays as inflated.
            if (convertView != null) {
                holder = (SSGAdapter.ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_sidstar_group_cell, null);
                holder = new SSGAdapter.ViewHolder();

                holder.text = convertView.findViewById(R.id.text);
                holder.arrow = convertView.findViewById(R.id.imageIcon);
                convertView.setTag(holder);
            }

            final String mdl = items.get(position);
            holder.text.setText(mdl);

            return convertView;
        }
    }

    /**
     * Holds the full entries of the picked group; each row shows the entry, a Sid or Star label
     * taken from the shared direction flag, and an expandable strip with procedure and
     * add-to-route buttons.
     */
    class GSSAdapter extends BaseAdapter {
        private ArrayList<String> items = new ArrayList<>();

        private LayoutInflater inflater;

        public GSSAdapter(Root root) {
            inflater = (LayoutInflater) root.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private class ViewHolder {
            TextView text;
            TextView subTtext;
            Button expandButton;
            RelativeLayout buttonLayout;
            Button procedureButton;
            Button addToRouteButton;
            ImageView icon;
        }

        public void addItem(final String item) {
            items.add(item);
            notifyDataSetChanged();
        }

        public ArrayList<String> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GSSAdapter.ViewHolder holder;

            if (convertView != null) {
                holder = (GSSAdapter.ViewHolder) convertView.getTag();
            } else {
                holder = new GSSAdapter.ViewHolder();
                convertView = inflater.inflate(R.layout.item_sidstar_listview_cell, null);

                holder.text = convertView.findViewById(R.id.textSidstar);
                holder.subTtext = convertView.findViewById(R.id.subTextSidstar);
                holder.icon = convertView.findViewById(R.id.imageIcon);
                holder.expandButton = convertView.findViewById(R.id.expandSidstar);
                holder.buttonLayout = convertView.findViewById(R.id.sidstarButtonLayout);
                holder.procedureButton = convertView.findViewById(R.id.procedureBtn);
                holder.addToRouteButton = convertView.findViewById(R.id.addToRouteBtn);

                convertView.setTag(holder);
            }

            // Phones hide the procedure button, so only tablets can open an entry's procedure from
            // this list.
            if (!DeviceUtils.isTablet(root)) {
                holder.procedureButton.setVisibility(View.GONE);
            }

            // Final copy lets the click listener reach this row's views.
            final GSSAdapter.ViewHolder finalHolder = holder;

            holder.text.setText(items.get(position));
            holder.subTtext.setText(SidStarManager.getInstance().isDeparture ? "Sid" : "Star");
            holder.icon.setBackgroundResource(SidStarManager.getInstance().isDeparture ? R.drawable.sid : R.drawable.star);
            // Resets the expansion state on every bind because rows are recycled: without it a
            // reused row could show another entry's open strip or a half-finished rotation.
            holder.expandButton.setBackgroundResource(R.drawable.arrow_up_new);
            holder.expandButton.animate().cancel();
            holder.expandButton.setRotation(0);
            holder.buttonLayout.setVisibility(View.GONE);

            // Toggles the strip: opening rotates the arrow to 180 degrees and fades the strip in,
            // closing rotates it on to 360 so it points the original way and hides the strip.
            holder.expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalHolder.buttonLayout.getVisibility() == View.GONE) {
                        finalHolder.expandButton.animate().rotation(180).start();

                        finalHolder.buttonLayout.setVisibility(View.VISIBLE);
                        finalHolder.buttonLayout.animate().alpha(1f).setDuration(300);
                    } else {
                        finalHolder.expandButton.animate().rotation(360).start();

                        finalHolder.buttonLayout.animate().alpha(0f).setDuration(300);
                        finalHolder.buttonLayout.setVisibility(View.GONE);
                    }
                }
            });

            // Listeners are set again on each bind so a recycled row acts on its current position;
            // the entry is added to the current route along with the panel's departure and arrival
            // codes.
            holder.addToRouteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteLayerManager.getInstance().addFixToCurrentRoute(new SidStar(items.get(position), depArpt, arrArpt));
                }
            });

            // Hands the row's entry string to the delegate, which opens its procedure.
            holder.procedureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.openSidStarProcedure(items.get(position));
                }
            });


            return convertView;
        }
    }
}
