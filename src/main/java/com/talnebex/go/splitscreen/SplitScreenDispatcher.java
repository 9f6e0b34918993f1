/*
 * Builds the split-screen options dialog and sends each choice to a menu and layout pair shown
 * through SplitScreen. The constructor looks up the departure and arrival airports, fills and
 * greys out rows to match what was found, and shows the dialog. The same object is the click
 * listener for every row, so onClick dispatches by view id either to a nested dialog (airport
 * options, tools, procedures) or to a goto method. Each goto method builds a fresh menu and
 * layout, marks both with setSplit(true) and passes them to SplitScreen.showSplitScreen. The title
 * bar's hide, grow and shrink controls resize the split directly, and all work runs against the
 * activity in Static.root.
 */
package com.talnebex.go.splitscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talnebex.go.DataSource;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.airports.structs.Procedure;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.dialog.ProcedureDialog;
import com.talnebex.go.hgi.Layout;
import com.talnebex.go.hgi.Menu;
import com.talnebex.go.navlogs.NavlogPresenter;
import com.talnebex.go.navlogs.view.NavlogLayout;
import com.talnebex.go.navlogs.view.NavlogMenu;
import com.talnebex.go.pdfview.PDFLayout;
import com.talnebex.go.pdfview.PDFMenu;
import com.talnebex.go.scratchpad.ScratchPadLayout;
import com.talnebex.go.scratchpad.ScratchPadMenu;
import com.talnebex.go.tools.dacalc.DensityAltLayout;
import com.talnebex.go.tools.dacalc.DensityAltMenu;
import com.talnebex.go.tools.etp.ETPLayout;
import com.talnebex.go.tools.etp.ETPMenu;
import com.talnebex.go.tools.isa.ISALayout;
import com.talnebex.go.tools.isa.ISAMenu;
import com.talnebex.go.tools.tempconvert.TempConvertLayout;
import com.talnebex.go.tools.tempconvert.TempConvertMenu;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.Country;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.downloader.SimpleFileDownloader;
import com.talnebex.go.util.downloader.SimpleFileDownloaderCompletion;
import com.talnebex.go.weather.WeatherLayout;
import com.talnebex.go.weather.WeatherMenu;
import com.talnebex.go.weather.WeatherPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SplitScreenDispatcher implements View.OnClickListener {
    /**
     * Result of getAirport for the departure id. It is null when the query returned no rows; then
     * its rows are greyed out, and the procedure and AFD paths return early.
     */
    private Airport departureAirport;
    private Airport arrivalAirport;

    /**
     * Title-bar strip holding the split controls. It is visible only while SplitScreen reports the
     * split as visible, and it is hidden again when the hide button is pressed.
     */
    private View controlLine;

    /**
     * Most recently opened nested dialog, either airport options or tools, so opening the second
     * replaces the reference to the first. It stays null until one of them opens, which is why
     * closeDialogs checks it.
     */
    private AlertDialog optionsDialog;
    /**
     * Main dialog, assigned in the constructor before the finishing check, so it is set by the
     * time any click or PDF path reads it.
     */
    private AlertDialog splitScreenDialog;

    /**
     * Both ids are resolved through getAirport before any row is set up, so every row's state
     * depends on whether that lookup found a match. The dialog is shown at once unless the
     * activity is finishing.
     */
    public SplitScreenDispatcher(Context context, String departureId, String arrivalId) {
        CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
        builder.setTitle("Split Screen Options");

        LayoutInflater inflater = Static.root.getLayoutInflater();
        // The title is inflated from the builder's context so it takes the dialog's theme, while
        // the body uses the activity's inflater.
        View titleView = LayoutInflater.from(builder.getContext()).inflate(R.layout.dlg_splitscreen_title, null);

        View dialogView = inflater.inflate(R.layout.dlg_splitscreen, null);

        builder.setView(dialogView);
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // The control strip and its buttons live in the custom title view, not in the dialog body,
        // so they are found there.
        controlLine = titleView.findViewById(R.id.controlLine);

        ImageButton hideButton = (ImageButton)titleView.findViewById(R.id.hideButton);
        hideButton.setOnClickListener(this);

        ImageButton growButton = (ImageButton)titleView.findViewById(R.id.growButton);
        ImageButton shrinkButton = (ImageButton)titleView.findViewById(R.id.shrinkButton);

        // Holding a grow/shrink button keeps resizing the split until released
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            // Used both as the delay before the first repeat and as the period between repeats, in
            // milliseconds.
            private int timerInterval = 200;
            private Timer timer;

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch(event.getAction()) {
                    // A press resizes once at once, then the timer repeats. Holding for 650 ms
                    // gives one step at 0 and three more at 200, 400 and 600 ms, four in all.
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);

                        if (v.getId() == R.id.growButton) {
                            SplitScreen.growSplit();
                        }
                        else if (v.getId() == R.id.shrinkButton) {
                            SplitScreen.shrinkSplit();
                        }

                        // Cancels any timer left from an earlier press so two timers never drive
                        // the split at once.
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }

                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                // TimerTask runs on the Timer's own background thread, so the
                                // resize is posted to the UI thread, where view changes must
                                // happen.
                                Static.root.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (v.getId() == R.id.growButton) {
                                            SplitScreen.growSplit();
                                        }
                                        else if (v.getId() == R.id.shrinkButton) {
                                            SplitScreen.shrinkSplit();
                                        }
                                    }
                                });
                            }
                        }, timerInterval, timerInterval);
                        // Consuming ACTION_DOWN is what lets this listener receive the later UP or
                        // CANCEL event that stops the timer.
                        return true;
                    // Both release and cancel stop the repeat, so a press that slides off the
                    // button or is taken by a parent still ends resizing.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        v.setPressed(false);
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }
                        return true;
                }
                // Other actions, such as moves while held, are not consumed.
                return false;
            }
        };
        growButton.setOnTouchListener(touchListener);
        shrinkButton.setOnTouchListener(touchListener);

        if (SplitScreen.isVisible()) {
            controlLine.setVisibility(View.VISIBLE);
        }
        else {
            controlLine.setVisibility(View.GONE);
        }

        arrivalAirport = getAirport(arrivalId);
        departureAirport = getAirport(departureId);

        TextView action = (TextView) dialogView.findViewById(R.id.airports);
        // The airports row stays active if at least one airport was found. It is left without a
        // listener only when both lookups failed.
        if (departureAirport == null && arrivalAirport == null) {
            action.setTextColor(Color.GRAY);
            action.setTypeface(null, Typeface.ITALIC);
        }
        else {
            action.setOnClickListener(this);
        }

        action = (TextView) dialogView.findViewById(R.id.departureProcedures);
        // The row label shows the id as passed in, not the looked-up airport's id.
        if (departureAirport != null) {
            action.setText(departureId + " - Procedures");
            action.setOnClickListener(this);
        }
        else {
            action.setText("Departure Airport - Procedures");
            action.setTextColor(Color.GRAY);
            action.setTypeface(null, Typeface.ITALIC);
        }

        action = (TextView) dialogView.findViewById(R.id.arrivalProcedures);
        if (arrivalAirport != null) {
            action.setText(arrivalId + " - Procedures");
            action.setOnClickListener(this);
        }
        else {
            action.setText("Arrival Airport - Procedures");
            action.setTextColor(Color.GRAY);
            action.setTypeface(null, Typeface.ITALIC);
        }

        action = (TextView) dialogView.findViewById(R.id.navLog);
        action.setOnClickListener(this);
        // When Root.isCorrectLayout matches NavlogLayout the whole navlog section is hidden,
        // though the row's listener is still attached. The scratch pad and weather sections below
        // follow the same rule.
        if (Root.isCorrectLayout(NavlogLayout.class)) {
            View navLogSection = dialogView.findViewById(R.id.navLogSection);
            navLogSection.setVisibility(View.GONE);
        }

        action = (TextView) dialogView.findViewById(R.id.hgi);
        action.setOnClickListener(this);

        action = (TextView) dialogView.findViewById(R.id.scratchPad);
        action.setOnClickListener(this);
        if (Root.isCorrectLayout(ScratchPadLayout.class)) {
            View scratchPadSection = dialogView.findViewById(R.id.scratchPadSection);
            scratchPadSection.setVisibility(View.GONE);
        }

        action = (TextView) dialogView.findViewById(R.id.weather);
        action.setOnClickListener(this);
        if (Root.isCorrectLayout(WeatherLayout.class)) {
            View weatherSection = dialogView.findViewById(R.id.weatherSection);
            weatherSection.setVisibility(View.GONE);
        }

        // The tools entry is looked up as a plain View, since it only needs a click listener.
        View tools = dialogView.findViewById(R.id.tools);
        tools.setOnClickListener(this);


        splitScreenDialog = builder.create();
        // The custom title is applied to the created dialog, so the controls found above are the
        // ones displayed.
        splitScreenDialog.setCustomTitle(titleView);

        splitScreenDialog.setCanceledOnTouchOutside(true);

        // Skips showing when the activity is finishing, since a dialog window cannot be attached
        // to a closing activity. The dialog is still created and stored.
        if (Static.root.isFinishing()) {
            return;
        }

        splitScreenDialog.show();

        // Width is set after show() so the dialog's own sizing during show does not replace it:
        // 450 dp on tablets, 350 dp otherwise, converted to pixels by dp.
        float dialogWidthDp = DeviceUtils.isTablet(Static.root) ? 450 : 350;
        int dialogWidth = dp(dialogWidthDp);

        splitScreenDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams a = splitScreenDialog.getWindow().getAttributes();
        // Shifts the dialog sideways by the offset from Static.getXOffset, added to whatever x the
        // window already had.
        a.x += Static.getXOffset();
        splitScreenDialog.getWindow().setAttributes(a);
    }

    @Override
    public void onClick(View v) {
        // Single handler for every row in the main, airport options and tools dialogs and for the
        // title buttons. Choices that open a screen call closeDialogs first; choices that open
        // another dialog leave the current one showing.
        switch (v.getId()) {
            case R.id.airports:
                listAirportOptions();
                break;

            case R.id.departureProcedures:
                listAirportProcedures(departureAirport);
                break;

            case R.id.arrivalProcedures:
                listAirportProcedures(arrivalAirport);
                break;

            case R.id.navLog:
                closeDialogs();
                gotoNavlogs();
                break;

            case R.id.hgi:
                closeDialogs();
                gotoHowgoesit();
                break;

            case R.id.scratchPad:
                closeDialogs();
                gotoScratchPad();
                break;

            case R.id.weather:
                closeDialogs();
                gotoWeather();
                break;

            case R.id.tools:
                toolsOptions();
                break;

            // These ids exist only in the airport options layout, so they are reached only after
            // listAirportOptions has shown that dialog.
            case R.id.departureNOTAMS:
                closeDialogs();
                gotoAirportDetails(departureAirport, AirportDetailLayout.DetailType.NOTAMS);
                break;

            // closeDialogs runs before openAFD, and openPDFViewer dismisses the main dialog again.
            // Dismissing an AlertDialog that is no longer showing does nothing.
            case R.id.departureAFD:
                closeDialogs();
                openAFD(departureAirport);
                break;

            case R.id.departureWeather:
                closeDialogs();
                gotoAirportDetails(departureAirport, AirportDetailLayout.DetailType.WEATHER);
                break;

            case R.id.arrivalNOTAMS:
                closeDialogs();
                gotoAirportDetails(arrivalAirport, AirportDetailLayout.DetailType.NOTAMS);
                break;

            case R.id.arrivalAFD:
                closeDialogs();
                openAFD(arrivalAirport);
                break;

            case R.id.arrivalWeather:
                closeDialogs();
                gotoAirportDetails(arrivalAirport, AirportDetailLayout.DetailType.WEATHER);
                break;

            case R.id.conversion:
                closeDialogs();
                gotoTempConversion();
                break;

            case R.id.temperature:
                closeDialogs();
                gotoTempCalculator();
                break;

            case R.id.altitude:
                closeDialogs();
                gotoDensity();
                break;

            case R.id.equalTime:
                closeDialogs();
                gotoEqualTime();
                break;

            case R.id.hideButton:
                // Hides the split and the control strip together, so the resize buttons are not
                // left visible without a split.
                SplitScreen.hideSplitScreen();
                controlLine.setVisibility(View.GONE);
                break;

            // A plain click moves the split by a single step, with no repeat.
            case R.id.growButton:
                SplitScreen.growSplit();
                break;

            case R.id.shrinkButton:
                SplitScreen.shrinkSplit();
                break;

        }
    }

    /**
     * Passes the airport id and detail type to the layout as a Bundle under the keys "airportId"
     * and "detailType". The enum goes in as a Serializable. The airport must be non-null because
     * its id is read here without a check.
     */
    private void gotoAirportDetails(Airport airport, AirportDetailLayout.DetailType detailType) {
        AirportDetailMenu menu = new AirportDetailMenu(Static.root);
        AirportDetailLayout layout = new AirportDetailLayout(Static.root);

        Bundle arguments = new Bundle();
        arguments.putString("airportId", airport.id);
        arguments.putSerializable("detailType", detailType);
        layout.setArguments(arguments);

        menu.setSplit(true);
        layout.setSplit(true);

        SplitScreen.showSplitScreen(menu, layout);
    }

    private void gotoNavlogs() {
        NavlogMenu navlogMenu = new NavlogMenu();
        NavlogLayout navlogLayout = new NavlogLayout();

        // The presenter is handed the menu and layout before they are shown. No reference to it is
        // kept in this class.
        new NavlogPresenter(Static.root, navlogMenu, navlogLayout);
        navlogMenu.setSplit(true);
        navlogLayout.setSplit(true);

        SplitScreen.showSplitScreen(navlogMenu, navlogLayout);
    }

    private void gotoHowgoesit() {
        // Uses the hgi Menu and Layout classes imported above, not Android's Menu.
        Menu menu = new Menu();
        Layout layout = new Layout();

        menu.setSplit(true);
        layout.setSplit(true);

        SplitScreen.showSplitScreen(menu, layout);
    }

    private void gotoScratchPad() {
        ScratchPadMenu menu = new ScratchPadMenu();
        ScratchPadLayout layout = new ScratchPadLayout();

        menu.setSplit(true);
        layout.setSplit(true);

        SplitScreen.showSplitScreen(menu, layout);
    }

    private void gotoWeather() {
        WeatherMenu menu = new WeatherMenu();
        // The weather layout takes its menu in the constructor, and the presenter is then given
        // both.
        WeatherLayout layout = new WeatherLayout(menu);

        new WeatherPresenter(Static.root, menu, layout);

        menu.setSplit(true);
        layout.setSplit(true);

        SplitScreen.showSplitScreen(menu, layout);
    }

    /**
     * Builds a title from whichever airports were found: departure ABC and arrival XYZ give "ABC -
     * XYZ", and arrival XYZ alone gives "XYZ". The separator is added only when both exist.
     */
    private void listAirportOptions() {
        String title = "";
        if (departureAirport != null) {
            title += departureAirport.id;

            if (arrivalAirport != null) {
                title += " - ";
            }
        }

        if (arrivalAirport != null) {
            title += arrivalAirport.id;
        }

        CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
        builder.setTitle(title);

        LayoutInflater inflater = Static.root.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dlg_airportoptions, null);

        if (departureAirport != null) {
            TextView airportDetail = (TextView) dialogView.findViewById(R.id.departureAFD);
            // The AFD row is hidden when the airport's afd string is empty and shown otherwise.
            airportDetail.setVisibility(departureAirport.afd.length() == 0 ? View.GONE : View.VISIBLE);

            // For an airport whose state passes Country.isCNProvOrTerr, the row label is replaced
            // with "CFS". The click id and behaviour stay the same.
            if (Country.isCNProvOrTerr(departureAirport.state)) {
                airportDetail.setText("CFS");
            }
        }

        if (arrivalAirport != null) {
            TextView airportDetail = (TextView) dialogView.findViewById(R.id.arrivalAFD);
            airportDetail.setVisibility(arrivalAirport.afd.length() == 0 ? View.GONE : View.VISIBLE);

            if (Country.isCNProvOrTerr(arrivalAirport.state)) {
                airportDetail.setText("CFS");
            }
        }

        // Listeners are attached to all six rows regardless of which airports exist. A missing
        // airport's rows cannot be tapped because its whole section is hidden below.
        View view = dialogView.findViewById(R.id.departureNOTAMS);
        view.setOnClickListener(this);

        view = dialogView.findViewById(R.id.departureAFD);
        view.setOnClickListener(this);

        view = dialogView.findViewById(R.id.departureWeather);
        view.setOnClickListener(this);

        view = dialogView.findViewById(R.id.arrivalNOTAMS);
        view.setOnClickListener(this);

        view = dialogView.findViewById(R.id.arrivalAFD);
        view.setOnClickListener(this);

        view = dialogView.findViewById(R.id.arrivalWeather);
        view.setOnClickListener(this);

        // Each section is hidden as a whole when its airport is null. Otherwise its title shows
        // the airport id.
        View sectionView = dialogView.findViewById(R.id.departureSection);

        if (departureAirport != null) {
            TextView titleView = (TextView) dialogView.findViewById(R.id.departureTitle);
            titleView.setText(departureAirport.id);
            titleView.setOnClickListener(this);
        }
        else {
            sectionView.setVisibility(View.GONE);
        }

        sectionView = dialogView.findViewById(R.id.arrivalSection);

        if (arrivalAirport != null) {
            TextView titleView = (TextView) dialogView.findViewById(R.id.arrivalTitle);
            titleView.setText(arrivalAirport.id);
            titleView.setOnClickListener(this);
        }
        else {
            sectionView.setVisibility(View.GONE);
        }

        builder.setView(dialogView);
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        // Replaces any earlier options dialog reference, so closeDialogs only dismisses the latest
        // one.
        optionsDialog = builder.create();
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.show();

        // Same width and offset rule as the main dialog, applied after show().
        float dialogWidthDp = DeviceUtils.isTablet(Static.root) ? 450 : 350;
        int dialogWidth = dp(dialogWidthDp);

        optionsDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams a = optionsDialog.getWindow().getAttributes();
        a.x += Static.getXOffset();
        optionsDialog.getWindow().setAttributes(a);
    }

    /**
     * Shows the tool list as a second dialog over the main one. Each tool row leads through
     * onClick to closeDialogs and one of the tool goto methods.
     */
    private void toolsOptions() {
        CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
        builder.setTitle("Tools");

        LayoutInflater inflater = Static.root.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dlg_toolsoptions, null);

        View view = dialogView.findViewById(R.id.conversion);
        view.setOnClickListener(this);

        view = dialogView.findViewById(R.id.temperature);
        view.setOnClickListener(this);

        view = dialogView.findViewById(R.id.altitude);
        view.setOnClickListener(this);

        view = dialogView.findViewById(R.id.equalTime);
        view.setOnClickListener(this);

        builder.setView(dialogView);
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        // Shares the optionsDialog field with the airport options dialog, so whichever opened last
        // is the one closeDialogs dismisses.
        optionsDialog = builder.create();
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.show();

        float dialogWidthDp = DeviceUtils.isTablet(Static.root) ? 450 : 350;
        int dialogWidth = dp(dialogWidthDp);

        optionsDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams a = optionsDialog.getWindow().getAttributes();
        a.x += Static.getXOffset();
        optionsDialog.getWindow().setAttributes(a);
    }

    /**
     * Opens the airport's AFD file from disk when it exists. Otherwise it downloads it first when
     * a connection is available, or shows a status message when it is not. A null airport returns
     * early.
     */
    public void openAFD(final Airport airport) {
        if(airport == null) return;
        final File afd = airport.getAFD();
        if(!afd.exists()) {
            if(InetUtil.isConnected(Static.root)) {
                CTToast.showStatusMessage(Static.root, "Downloading AFD");
                // The completion opens the viewer with the same File object the download was
                // written to. A failure only shows a toast, and no viewer is opened.
                SimpleFileDownloaderCompletion sfdc = new SimpleFileDownloaderCompletion() {

                    @Override public void downloadCompleted(String url, String filename) {
                        openPDFViewer("$approach_chart", airport, null, afd);
                    }

                    @Override public void downloadFailed(String url, Exception error) {
                        CTToast.showStatusMessage(Static.root, "Download Failed");
                    }

                };
                SimpleFileDownloader sfd = new SimpleFileDownloader(sfdc);
                // Runs on the shared thread pool so the download can proceed alongside other
                // AsyncTasks. The parameters are the source URL followed by the destination path.
                sfd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{airport.getAFDUrl(), afd.getPath()});
            } else {
                CTToast.showStatusMessage(Static.root, "AFD Not Downloaded");
            }
        } else {
            openPDFViewer("$approach_chart", airport, null, afd);
        }
    }

    public void openPDFViewer(String type, Airport airport, Procedure procedure, File file){
        // Dismisses only the main dialog. This works on every path because the constructor always
        // assigns it.
        splitScreenDialog.dismiss();

        PDFMenu menu = new PDFMenu();
        PDFLayout layout = new PDFLayout();

        menu.setSplit(true);
        layout.setSplit(true);
        // The type, file, airport and procedure are all handed to the layout. The procedure is
        // null when the file is an AFD.
        layout.setType(type);
        layout.setFilePath(file);
        layout.setAirport(airport);
        layout.setProcedure(procedure);

        SplitScreen.showSplitScreen(menu, layout);
    }

    /**
     * Like the other tool screens, the menu is hidden only after showSplitScreen has received the
     * pair, unlike the non-tool screens, whose menus are left visible.
     */
    public void gotoTempConversion() {
        TempConvertMenu menu = new TempConvertMenu(Static.root);
        TempConvertLayout layout = new TempConvertLayout(Static.root);

        menu.setSplit(true);
        layout.setSplit(true);

        SplitScreen.showSplitScreen(menu, layout);

        menu.setMenuVisibility(View.GONE);
    }

    public void gotoTempCalculator() {
        ISAMenu menu = new ISAMenu(Static.root);
        ISALayout layout = new ISALayout(Static.root);

        menu.setSplit(true);
        layout.setSplit(true);

        SplitScreen.showSplitScreen(menu, layout);

        menu.setMenuVisibility(View.GONE);
    }

    public void gotoDensity() {
        DensityAltMenu menu = new DensityAltMenu(Static.root);
        DensityAltLayout layout = new DensityAltLayout(Static.root);

        menu.setSplit(true);
        layout.setSplit(true);

        SplitScreen.showSplitScreen(menu, layout);

        menu.setMenuVisibility(View.GONE);
    }

    public void gotoEqualTime() {
        ETPMenu menu = new ETPMenu(Static.root);
        ETPLayout layout = new ETPLayout(Static.root);

        menu.setSplit(true);
        layout.setSplit(true);

        SplitScreen.showSplitScreen(menu, layout);

        menu.setMenuVisibility(View.GONE);
    }

    /**
     * The main dialog is always set after construction. The options dialog is null until the
     * airport or tools dialog has been opened, so both are checked.
     */
    private void closeDialogs() {
        if (splitScreenDialog != null) {
            splitScreenDialog.dismiss();
        }
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
    }

    /**
     * Returns early for a null airport. A procedure picked in the dialog opens in the PDF viewer
     * with the type, airport, procedure and file the dialog supplies.
     */
    public void listAirportProcedures(Airport airport){
        if(airport == null) return;
        ProcedureDialog d = new ProcedureDialog();
        d.listAirportProcedures(airport);
        d.setOnProcedureClickListener(new ProcedureDialog.OnProcedureClickListener() {
            @Override
            public void onProcedureClick(String type, Airport airport, Procedure procedure, File file) {
                openPDFViewer(type, airport, procedure, file);
            }
        });
    }

    private Airport getAirport(String airportId) {
        // Queries with the "id:" prefix and builds the Airport from the first column of the first
        // row, ignoring any further matches. No rows gives null.
        ArrayList<String[]> airportResults = DataSource.queryForAirport("id:" + airportId);

        if (airportResults.size() > 0) {
            String[] line = airportResults.get(0);
            return new Airport(line[0]);
        }
        return null;
    }

    /**
     * Converts density-independent pixels to rounded pixels using the system display metrics, so
     * 350 dp at a density of 2.0 gives 700 px.
     */
    protected int dp(float dipValue){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics));
    }
}
