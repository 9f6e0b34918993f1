/*
 * Shows one airport's NOTAM or weather sections in a list. The data comes either from a cached
 * WxNOTAM file in the user-defined wxnotams directory, used while it is under a minute old, or
 * from a Volley download that is parsed by WXNOTAMData, written back to that cache and stamped on
 * the header as a UTC fetch time. loadData picks the source, setDetailSelectionData turns the
 * parsed map into ordered DetailSection entries for the chosen DetailType, and DetailAdapter draws
 * one bordered block per section with one HTML row per entry. The fields header and adapter are
 * set in onCreateView and are then used by the network callbacks.
 */
package com.talnebex.go.splitscreen;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.data.wxnotams.WXNOTAMData;
import com.talnebex.go.airports.data.wxnotams.WxNOTAM;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.ColorCoding;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.Libs;
import com.talnebex.go.util.downloader.VolleyDownloader;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AirportDetailLayout extends BaseFragment {
    private TextView header;

    private DetailAdapter adapter;

    public AirportDetailLayout(Root root) {
        super(root);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment__airportdetail, container, false);

        // hide the menu
        setMenuVisibility(View.GONE);

        // Without arguments the bare layout is returned and neither header nor adapter is
        // assigned.
        final Bundle bundle = getArguments();
        if (bundle == null)
            return v;

        final String airportId = getArguments().getString("airportId");
        final DetailType detailType = (DetailType) bundle.get("detailType");

        header = v.findViewById(R.id.headerText);
        Button refresh = v.findViewById(R.id.buttonRefresh);

        ListView listView = v.findViewById(R.id.airportDetails);

        adapter = new DetailAdapter();
        listView.setAdapter(adapter);

        // Refresh passes forceRefesh as true, so the cache age check is skipped and a download is
        // tried whenever the device is connected.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(airportId, detailType, true);
            }
        });

        // load local data first because it might still be usable
        loadData(airportId, detailType, false);


        return v;
    }

    /**
     * Chooses the data source. With forceRefesh false and a cached copy younger than timeout, the
     * cache is shown with no network call; for example, a copy saved 30 s ago is used and one
     * saved 90 s ago is refetched. Otherwise a connected device downloads the data, and an offline
     * one only gets a toast, leaving whatever is already listed.
     */
    public void loadData(final String airportId, final DetailType detailType, boolean forceRefesh) {
        final UserDefined userdef = new UserDefined(root);

        File localWxfile = new File(userdef.wxnotams);
        // The filter keeps only a file named exactly airportId, so a length of 1 means a cached
        // copy exists; list() returns null when the directory is missing, which skips the cache.
        String[] cachedWxnotams = localWxfile.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.equals(airportId);
            }
        });

        WxNOTAM cachedWxnotam = null;
        if (cachedWxnotams != null && cachedWxnotams.length == 1) {
            // The path is built by plain concatenation, so it names the listed file only when
            // userdef.wxnotams ends with a separator.
            cachedWxnotam = (WxNOTAM) Libs.readObjFile(userdef.wxnotams + airportId);
        }

        // 60,000 ms: the maximum age of a cached copy that is reused without a refresh.
        long timeout = 1 * 60 * 1000; //  one minute (in milliseconds)

        if (!forceRefesh && cachedWxnotam != null &&
                ((System.currentTimeMillis() - cachedWxnotam.getTimestamp()) < timeout)) {
            setDetailSelectionData(airportId, cachedWxnotam, detailType);

        } else if (InetUtil.isConnected(root)) {
            // Not cancelable, so the user waits until one of the two callbacks below dismisses it.
            final CommonProgressDialog loading = new CommonProgressDialog(Static.root);
            loading.setCancelable(false);
            loading.setIndeterminate(true);
            loading.setMessage("Loading data... ");
            loading.show();

            // Keeps any stale cached copy so the error path can still show something after a
            // failed forced or expired refresh.
            final WxNOTAM fallbackWxnotam = cachedWxnotam;
            final String url = Source.Urls.droidwxdata_exe(airportId, Static.active_username());
            final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // This time becomes the cache timestamp that the one-minute age check compares
                    // against on later loads.
                    long timeMillis = System.currentTimeMillis();

                    WxNOTAM wxNOTAM = new WxNOTAM(airportId, WXNOTAMData.parse(response), timeMillis);


                    File localWxfile = new File(userdef.wxnotams);
                    // The directory may not exist before the first download, and the write below
                    // needs it.
                    if (!localWxfile.exists()) {
                        localWxfile.mkdirs();
                    }


                    Libs.writeObjFile(userdef.wxnotams + airportId, wxNOTAM);
                    // Hour and minute, then month/day/year and the zone, always in UTC, so the
                    // header shows when the data was fetched and not the device's local time.
                    final String formatString = "HH:mm MM/dd/yyyy z";
                    SimpleDateFormat timeFormat = new SimpleDateFormat(formatString);
                    timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String formattedDate = timeFormat.format(wxNOTAM.getTimestamp());
                    header.setText(formattedDate);

                    // setData only swaps the list; notifyDataSetChanged makes the ListView rebuild
                    // its rows.
                    setDetailSelectionData(airportId, wxNOTAM, detailType);
                    adapter.notifyDataSetChanged();
                    loading.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    loading.dismiss();
                    CTToast.showStatusMessage(root, "Unable to load data");
                    if (fallbackWxnotam != null) {
                        setDetailSelectionData(airportId, fallbackWxnotam, detailType);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            VolleyDownloader.getInstance(root).addToRequestQueue(stringRequest);
        } else {
            CTToast.showStatusMessage(root, "No Internet Connection");
        }
    }

    /**
     * Builds the section list for the chosen type. A null WxNOTAM writes a "not found" header and
     * shows an empty list. For NOTAMS the "NOTAMS" section comes first, followed by every other
     * key that is not "NOTAMS" and contains none of METAR, TERMINAL FORECASTS or PIREPS. For
     * WEATHER the sections "METAR REPORTS" and "TERMINAL FORECASTS" come first, followed by every
     * key that is neither of those and does not contain NOTAMS, so PIREPS sections appear here.
     * Extra sections follow the map's own key order.
     */
    private void setDetailSelectionData(String airportId, WxNOTAM wxNOTAM, DetailType detailType) {
        ArrayList<DetailSection> sections = new ArrayList<>();

        if (wxNOTAM == null) {
            // The header is a view, so its text is posted to the UI thread.
            Static.root.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (detailType == DetailType.NOTAMS) {
                        header.setText("no NOTAMS found");
                    } else if (detailType == DetailType.WEATHER) {
                        header.setText("no Weather Reports found");
                    }
                }
            });


            adapter.setData(sections);
            return;
        }

        if (detailType == DetailType.NOTAMS) {
            sections.add(new DetailSection("NOTAMS", getRows(wxNOTAM, "NOTAMS", airportId)));
            for (String section : wxNOTAM.getData().keySet()) {
                if (!section.equals("NOTAMS") && !section.contains("METAR") && !section.contains("TERMINAL FORECASTS") && !section.contains("PIREPS")) {
                    sections.add(new DetailSection(section, getRows(wxNOTAM, section, airportId)));
                }
            }
        } else if (detailType == DetailType.WEATHER) {
            sections.add(new DetailSection("METAR REPORTS", getRows(wxNOTAM, "METAR REPORTS", airportId)));
            sections.add(new DetailSection("TERMINAL FORECASTS", getRows(wxNOTAM, "TERMINAL FORECASTS", airportId)));
            for (String section : wxNOTAM.getData().keySet()) {
                if (!section.equals("METAR REPORTS") && !section.equals("TERMINAL FORECASTS") && !section.contains("NOTAMS")) {
                    sections.add(new DetailSection(section, getRows(wxNOTAM, section, airportId)));
                }
            }
        }

        adapter.setData(sections);
    }

    /**
     * A missing or empty section becomes a single placeholder row; for example, title "METAR
     * REPORTS" and airport "KXYZ" give "[ NO METAR REPORTS FOUND FOR KXYZ ]".
     */
    private ArrayList<String> getRows(WxNOTAM wxNOTAM, String title, String airportId) {
        ArrayList<String> rows = wxNOTAM.getData().get(title);

        if (rows == null) rows = new ArrayList<>();

        if (rows.size() == 0)
            rows.add("[ NO " + title + " FOUND FOR " + airportId + " ]");

        return rows;
    }

    public void getFilteredData(final String airportId, final DetailType detailType, boolean forceRefesh) {
    }


    /**
     * Turns each DetailSection into one list item.
     */
    class DetailAdapter extends BaseAdapter {
        private ArrayList<DetailSection> detailSections = new ArrayList<>();

        public DetailAdapter() {
        }

        /**
         * Only replaces the reference; the caller must call notifyDataSetChanged for the list to
         * redraw.
         */
        public void setData(ArrayList<DetailSection> data) {
            detailSections = data;
        }

        @Override
        public long getItemId(int i) {
            // Ids come from the title hash, so two sections with the same title share an id.
            return detailSections.get(i).title.hashCode();
        }

        @Override
        public Object getItem(int i) {
            return detailSections.get(i);
        }

        @Override
        public int getCount() {
            return detailSections.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            DetailSection current = (DetailSection) getItem(i);
            String sectionTitle = current.title;

            LinearLayout layout = new LinearLayout(root);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.parseColor("#AAAAAA"));

            layout.setPadding(dp(1), dp(1), dp(1), dp(1));

            layout.addView(createHeader(sectionTitle));

            for (String row : current.rows) {
                TextView tv = new TextView(root);
                tv.setBackgroundColor(Color.WHITE);
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // Lets the anchors produced by Html.fromHtml respond to taps.
                tv.setMovementMethod(LinkMovementMethod.getInstance());

                // check if there are urls to correct (lower-case tfr.faa.gov links)
                String primaryPattern = "A HREF=([^>]+)";
                Pattern p1 = Pattern.compile(primaryPattern);
                Matcher m1 = p1.matcher(row);
                while (m1.find()) {
                    for (int k = 1; k <= m1.groupCount(); k++) {
                        if (m1.group(k).length() > 19) {
                            if (m1.group(k).toLowerCase().substring(0, 19).equals("http://tfr.faa.gov/")) {
                                row = row.replace(m1.group(k), m1.group(k).toLowerCase());
                            }
                        }
                    }
                }

                // ColorCoding.format runs on the raw text before it is parsed as HTML.
                tv.setText(Html.fromHtml(ColorCoding.format(row)));
                tv.setPadding(dp(10), dp(10), dp(10), dp(10));
                tv.setMinHeight(dp(45));
                tv.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
                tv.setGravity(Gravity.CENTER_VERTICAL);

                layout.addView(tv);

                layout.addView(createHorizontalRule());
            }

            //spacer
            View spacerView = new View(root);
            spacerView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dp(8)));

            layout.addView(spacerView);

            return layout;
        }

        /**
         * A white 45 dp title bar, with the same 1 dp grey border as the rows.
         */
        private RelativeLayout createHeader(String sectionTitle) {
            RelativeLayout rl = new RelativeLayout(root);
            rl.setBackgroundColor(Color.parseColor("#AAAAAA"));
            rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            rl.setPadding(dp(1), dp(1), dp(1), dp(1));
            TextView textView = new TextView(root);
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(Color.parseColor("#156F99"));
            textView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dp(45)));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setPadding(dp(10), 0, 0, 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(sectionTitle);

            rl.addView(textView);

            return rl;
        }

        private View createHorizontalRule() {
            View view = new View(root);
            view.setBackgroundColor(Color.parseColor("#AAAAAA"));
            view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, dp(1)));

            return view;
        }

    }

    /**
     * One titled group of rows; the rows are shown in list order.
     */
    class DetailSection {
        String title;
        ArrayList<String> rows;

        public DetailSection(String title, ArrayList<String> rows) {
            this.title = title;
            this.rows = rows;
        }
    }

    /**
     * Chooses which sections setDetailSelectionData puts first and which it leaves out.
     */
    public enum DetailType {NOTAMS, WEATHER}
}
