/*
 * Provides the button bar over the PDF viewer. Every button sends its clicks to one onClick, which
 * acts only while the current layout is a PDFLayout and forwards edit, lock, rotate, color, width
 * and FBO requests to that layout. The ship and breadcrumb buttons flip stored map preferences and
 * turn green when on and blue when off, while the zulu flag lives only in memory. The layout
 * drives the bar back through toggleEditMode, toggleLockMode, displayGeoButtons and showFBOButton,
 * which show or hide groups of buttons. showFBOButton can be called before the view exists, and
 * onCreateView then honors the stored flag.
 */
package com.talnebex.go.pdfview;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.EmailUtil;
import com.talnebex.go.util.FPTimer;
import com.talnebex.go.util.PrintUtil;

public class PDFMenu extends BaseFragment implements View.OnClickListener {

    public Button shipButton;
    public Button breadcrumbButton;
    public Button zuluTimeButton;
    public Button fboButton;
    public ImageButton rotateButton;
    public ImageButton emailButton;
    public ImageButton editButton;
    public ImageButton lockButton;
    public ImageButton printButton;
    public ImageButton timerButton;
    public Button colorButton;
    public Button widthButton;
    public Button doneButton;
    public String filepath;

    /**
     * Kept only in memory and never saved; toggleZuluTime picks the button color from the old
     * value before flipping it.
     */
    protected boolean zuluTime = false;
    /**
     * Can be set before the view is inflated, so onCreateView and toggleEditMode read it to decide
     * whether the FBO button appears.
     */
    protected boolean showFBOButton = false;

    public PDFMenu() {
    }

    /**
     * Advanced in steps of 90 by rotateButton and wrapped so that it cycles through 90, 180, 270
     * and 360 after the first call.
     */
    float rotation = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps zuluTime, showFBOButton and rotation across configuration
        // changes, while the buttons are looked up again in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment__pdfview_menu, container, false);

        shipButton = (Button) v.findViewById(R.id.buttonShipPDF);
        breadcrumbButton = (Button) v.findViewById(R.id.buttonBreadcrumbPDF);
        zuluTimeButton = (Button) v.findViewById(R.id.zuluTimeButton);
        fboButton = (Button) v.findViewById(R.id.fboButton);
        rotateButton = (ImageButton) v.findViewById(R.id.buttonRotatePDF);
        editButton = (ImageButton) v.findViewById(R.id.buttonEditPDF);
        lockButton = (ImageButton) v.findViewById(R.id.buttonLockPDF);
        printButton = (ImageButton) v.findViewById(R.id.buttonPrintPDF);
        emailButton = (ImageButton) v.findViewById(R.id.buttonEmailPDF);
        colorButton = (Button) v.findViewById(R.id.buttonColorPDF);
        widthButton = (Button) v.findViewById(R.id.buttonWidthPDF);
        doneButton = (Button) v.findViewById(R.id.buttonDonePDF);
        timerButton = (ImageButton) v.findViewById(R.id.buttonTimer);

        shipButton.setOnClickListener(this);
        breadcrumbButton.setOnClickListener(this);
        zuluTimeButton.setOnClickListener(this);
        fboButton.setOnClickListener(this);
        // This only makes the button visible; when the flag is false the visibility set in the
        // layout file stays in place.
        if (showFBOButton)
            fboButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        timerButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        widthButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // Only the on state is colored here; when a preference is off the button keeps the
        // layout's text color, whereas the toggle methods set blue explicitly.
        if (Static.root.getter.getBoolean(Source.Pref.MAPOP_BREADCRUMBS_ENABLED, false)) {
            breadcrumbButton.setTextColor(Color.parseColor("#006400"));
        }

        if (Static.root.getter.getBoolean(Source.Pref.MAPOP_DISPLAY_SHIP, false)) {
            shipButton.setTextColor(Color.parseColor("#006400"));
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        // Every case below casts getLayout() to PDFLayout, so clicks that arrive while another
        // layout is current are dropped.
        if (!isCorrectLayout(PDFLayout.class)) { return; }

        PDFLayout pdfLayout = (PDFLayout) getLayout();
        switch (v.getId()) {
            // Done and Edit both make the same call, and the layout decides which way the mode
            // flips.
            case R.id.buttonDonePDF:
                pdfLayout.toggleEditMode();
                break;
            case R.id.buttonColorPDF:
                // The color and width dialogs go through the static viewer held by PDFLayout
                // rather than through the pdfLayout instance.
                PDFLayout.pdfview.showColorDialog();
                break;
            case R.id.buttonWidthPDF:
                PDFLayout.pdfview.showWidthDialog();
                break;
            case R.id.buttonEditPDF:
                pdfLayout.toggleEditMode();
                break;
            case R.id.buttonLockPDF:
                pdfLayout.toggleLockMode();
                break;

            case R.id.buttonRotatePDF:
                pdfLayout.rotatePDFView();
                break;
            case R.id.buttonShipPDF:
                toggleShip();
                break;
            case R.id.buttonBreadcrumbPDF:
                toggleBreadcrumb();
                break;
            case R.id.zuluTimeButton:
                toggleZuluTime();
                break;
            case R.id.fboButton:
                toggleFBO();
                break;
            case R.id.buttonEmailPDF:
                // Builds one string that is passed for two of the text arguments: the airport id,
                // then a space and the procedure name. For id X1 and procedure P2 the result is
                // "X1 P2", and with no airport it is " P2".
                Airport airport = pdfLayout.getAirport();
                String sub = "";
                if (airport != null) {
                    sub += airport.id;
                }
                // This check has already passed at the top of onClick, so the procedure name is
                // always appended.
                if(isCorrectLayout(PDFLayout.class)){
                    PDFLayout layout = (PDFLayout)getLayout();
                    sub += " "+layout.getProcedureName();
                }
                EmailUtil.sendEmail(root, "", sub, sub, pdfLayout.getFile());
                break;
            case R.id.buttonPrintPDF:
                // Java requires RuntimeException to be caught before Exception; runtime failures
                // get a dialog for the user, while other exceptions are only logged.
                try {
                    if (PrintUtil.canPrint()) {
                        PrintUtil.printPDFFile(pdfLayout.getFile());
                    } else {
                        // Shown when canPrint returns false; the file is not used in that case.
                        CTToast.showStatusMessage(root, "Printing not enabled for android version less than 19");
                    }
                } catch (RuntimeException e) {
                    CommonDialogBuilder alertDialogBuilder = new CommonDialogBuilder(root);
                    alertDialogBuilder.setCancelable(true);
                    alertDialogBuilder.setMessage("Could not print PDF file, you may have to re-download the PDF and try printing again");
                    alertDialogBuilder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    // show it
                    alertDialogBuilder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.buttonTimer:
                // Only constructs the timer with the activity; this class keeps no reference to
                // it.
                new FPTimer(root);
                break;
        }
    }

    /**
     * True shows the edit, rotate, lock, print, email and timer buttons, plus FBO when
     * showFBOButton is set, and hides color, width and done; false does the reverse and always
     * hides FBO.
     */
    public void toggleEditMode(boolean editModeEnabled) {
        if (editModeEnabled) {
            editButton.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.VISIBLE);
            printButton.setVisibility(View.VISIBLE);
            emailButton.setVisibility(View.VISIBLE);
            timerButton.setVisibility(View.VISIBLE);
            if (showFBOButton) fboButton.setVisibility(View.VISIBLE);

            colorButton.setVisibility(View.GONE);
            widthButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
            printButton.setVisibility(View.GONE);
            emailButton.setVisibility(View.GONE);
            timerButton.setVisibility(View.GONE);
            fboButton.setVisibility(View.GONE);

            colorButton.setVisibility(View.VISIBLE);
            widthButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Locked tints the lock icon blue and shows the edit button; unlocked tints it red and hides
     * edit. Colors are resolved through root as the Context.
     */
    public void toggleLockMode(boolean lockEnabled) {
        if (lockEnabled) {
            lockButton.setColorFilter(ContextCompat.getColor(root, R.color.talnebexBlue));
            editButton.setVisibility(View.VISIBLE);
        } else {
            lockButton.setColorFilter(ContextCompat.getColor(root, R.color.md_red_700));
            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored flag, saves its negation and commits before reading it back, so the button
     * color matches what was stored; then calls locationChanged on the layout so it can react.
     */
    private void toggleShip() {
        // Toggle ship visibility again
        boolean mapOpShip;
        mapOpShip = !Static.root.getter.getBoolean(Source.Pref.MAPOP_DISPLAY_SHIP, false);
        root.setter.putBoolean(Source.Pref.MAPOP_DISPLAY_SHIP, mapOpShip);
        root.setter.commit();
        if (Static.root.getter.getBoolean(Source.Pref.MAPOP_DISPLAY_SHIP, false)) {
            shipButton.setTextColor(Color.parseColor("#006400"));
        } else {
            shipButton.setTextColor(Color.parseColor("#156f99"));
        }

        if (isCorrectLayout(PDFLayout.class))
            ((PDFLayout) getLayout()).locationChanged();

    }

    /**
     * Same flip, commit and recolor sequence as toggleShip, applied to the breadcrumb preference.
     */
    private void toggleBreadcrumb() {
        // Toggle breadcrumb visibility
        boolean mapOpCrumbs;
        mapOpCrumbs = !Static.root.getter.getBoolean(Source.Pref.MAPOP_BREADCRUMBS_ENABLED, false);
        root.setter.putBoolean(Source.Pref.MAPOP_BREADCRUMBS_ENABLED, mapOpCrumbs);
        root.setter.commit();
        if (Static.root.getter.getBoolean(Source.Pref.MAPOP_BREADCRUMBS_ENABLED, false)) {
            breadcrumbButton.setTextColor(Color.parseColor("#006400"));
        } else {
            breadcrumbButton.setTextColor(Color.parseColor("#156f99"));
        }

        if (isCorrectLayout(PDFLayout.class))
            ((PDFLayout) getLayout()).locationChanged();

    }

    /**
     * The color is chosen from the value before the flip: starting from false, the button turns
     * green and zuluTime becomes true.
     */
    private void toggleZuluTime() {
        if (!zuluTime) {
            zuluTimeButton.setTextColor(Color.parseColor("#006400"));
        } else {
            zuluTimeButton.setTextColor(Color.parseColor("#156f99"));
        }
        zuluTime = !zuluTime;
    }


    /**
     * Expects a View visibility constant such as VISIBLE or GONE and applies it to both location
     * buttons.
     */
    public void displayGeoButtons(int visisibility) {
        shipButton.setVisibility(visisibility);
        breadcrumbButton.setVisibility(visisibility);
    }


    /**
     * Trace from 0: 90, 180, 270, 360, then 450 exceeds 360 and resets to 90, so 0 is never
     * reached again.
     */
    public void rotateButton() {
        rotation += 90;
        if (rotation > 360) {
            rotation = 90;
        }
    }

    /**
     * The null check covers calls made before onCreateView, which applies the flag once the view
     * is built; passing false never hides a button that is already visible.
     */
    public void showFBOButton(boolean showFBOButton) {
        this.showFBOButton = showFBOButton;
        if (showFBOButton && fboButton != null) {
            fboButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The layout flips its own showFBO flag first and the button color is read from it afterwards;
     * outside a PDFLayout nothing happens.
     */
    private void toggleFBO()
    {
        if (isCorrectLayout(PDFLayout.class))
        {
            ((PDFLayout)getLayout()).toggleFBO();
            if (((PDFLayout)getLayout()).showFBO)
            {
                fboButton.setTextColor(Color.parseColor("#006400"));
            }
            else
            {
                fboButton.setTextColor(Color.parseColor("#156f99"));
            }
        }
    }
}
