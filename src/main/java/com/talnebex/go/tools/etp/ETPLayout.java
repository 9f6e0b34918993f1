/*
 * Computes a distance along a route from a route distance and two ground speeds, typed by hand or
 * filled from GPS, and shows it in NM. onCreateView inflates the layout, then assignListener
 * stores the views in the static Widgets holder and wires the switches and buttons. The calculate
 * button runs calculateETP, which reads those same static references, and the clear button empties
 * the text fields. Because the references are static, onDestroyView nulls them, and every handler
 * relies on onCreateView having run first.
 */
package com.talnebex.go.tools.etp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.util.CTToast;

import java.text.DecimalFormat;

public class ETPLayout extends BaseFragment{

    /**
     * Static, so these references belong to the class rather than to an instance; they live beyond
     * any one view until onDestroyView clears them.
     */
    private static class Widgets {
        public static Button calculate_etp , clear_etp;
        public static EditText routedest_text , spdfrwd_text , spdback_text , etp_text;
        public static Switch ppdest_switch , spdfrwd_switch , spdback_switch;
    }
	
	public ETPLayout(Root pnt) {
        super(pnt);
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, but the view is still
        // rebuilt, so onCreateView runs again and reassigns every widget.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment__tools_etp, container, false);

        assignListener(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears every static view reference so the destroyed view hierarchy is not held after
        // this point; the handlers below read these fields and assume they are set.
        super.onDestroyView();
        Widgets.calculate_etp = null;
        Widgets.clear_etp = null;
        Widgets.routedest_text = null;
        Widgets.spdfrwd_text = null;
        Widgets.spdback_text = null;
        Widgets.etp_text = null;
        Widgets.ppdest_switch = null;
        Widgets.spdfrwd_switch = null;
        Widgets.spdback_switch = null;
    }

    /**
     * Must complete before any listener fires, since the switch and button handlers read the
     * Widgets fields assigned here.
     */
    private void assignListener(View view) {

        Widgets.routedest_text = (EditText) view.findViewById(R.id.routedesttext);
        Widgets.spdfrwd_text = (EditText) view.findViewById(R.id.gsfwdtext);
        Widgets.spdback_text = (EditText) view.findViewById(R.id.gsbacktext);
        Widgets.etp_text = (EditText) view.findViewById(R.id.etptext);

        Widgets.ppdest_switch = (Switch) view.findViewById(R.id.ppdestswitch);
        Widgets.spdfrwd_switch = (Switch) view.findViewById(R.id.gsfwdswitch);
        Widgets.spdback_switch = (Switch) view.findViewById(R.id.gsbackswitch);

        Widgets.ppdest_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // Checked fills the forward speed with the current GPS speed text, and unchecked writes
        // "0"; if both switches end unchecked, both speeds are 0 and calculateETP rejects the zero
        // sum.
        Widgets.spdfrwd_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    Widgets.spdfrwd_text.setText(getGroundSpeed());
                } else {
                    Widgets.spdfrwd_text.setText("0");
                }
            }
        });
        // Same behaviour as the forward switch, applied to the return speed field.
        Widgets.spdback_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    Widgets.spdback_text.setText(getGroundSpeed());
                } else {
                    Widgets.spdback_text.setText("0");
                }
            }
        });

        Widgets.calculate_etp = (Button) view.findViewById(R.id.calculateetp);
        Widgets.clear_etp = (Button) view.findViewById(R.id.clearetp);

        Widgets.calculate_etp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateETP();
            }
        });

        Widgets.clear_etp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearETP();
            }
        });

    }

    /**
     * Validates in a fixed order (empty, then numeric, then nonzero speed sum) and writes the
     * result into etp_text; each failure shows a toast and leaves etp_text unchanged.
     */
    private void calculateETP() {
        String destdis = Widgets.routedest_text.getText().toString();
        String spdfwd = Widgets.spdfrwd_text.getText().toString();
        String spdback = Widgets.spdback_text.getText().toString();

        // Empty fields are rejected here; text that is not a number is rejected after parseField.
        if(destdis.equals("") || spdfwd.equals("") || spdback.equals("")) {
            CTToast.showStatusMessage(root, "Text Fields cannot be empty.");
        } else {
            float distance = parseField(destdis);
            float forwardspd = parseField(spdfwd);
            float backspd = parseField(spdback);

            // NaN from parseField is the only sign of non-numeric text, and checking it here keeps
            // NaN from reaching the division.
            if (Float.isNaN(distance) || Float.isNaN(forwardspd) || Float.isNaN(backspd)) {
                CTToast.showStatusMessage(root, "Text Fields must hold numbers.");
                return;
            }

            // Guards the division below; opposite speeds such as 100 and -100 also sum to 0 and
            // are rejected here.
            if (forwardspd + backspd == 0) {
                CTToast.showStatusMessage(root, "Ground speeds cannot add up to 0.");
                return;
            }

            // Distance times the return speed's share of the combined speed. Example: distance
            // 300, forward 120 and back 180 give 300 * 180 / 300 = 180.
            float time = distance * (backspd / (forwardspd + backspd));

            // At most one decimal digit with no trailing zero, so 180.0 shows "180 NM" and 12.25
            // shows "12.2 NM" under DecimalFormat's default half-even rounding; the separator
            // follows the default locale.
            String result = new DecimalFormat("#.#").format(time) + " NM";
            Widgets.etp_text.setText(result);
        }


    }

    /**
     * Empties the three inputs and the result; the switch states are left as they are.
     */
    private void clearETP() {
        Widgets.routedest_text.setText("");
        Widgets.spdfrwd_text.setText("");
        Widgets.spdback_text.setText("");
        Widgets.etp_text.setText("");
    }

    /**
     * Returns text for the speed field. A speed equal to the negative limit value, or an
     * exception, leaves "0". The positive limit shows ">4094", and -1 shows "No Speed". Those
     * labels are not numbers, so no ETP is calculated from them.
     */
    private String getGroundSpeed() {
        String gs = "0";
        try {
            if (GPSData.getSpeed() != -2.1474836E09F) {
                if (GPSData.getSpeed() == 2.1474836E09F) {
                    gs = String.format(">%s", "4094");
                } else if (GPSData.getSpeed() == -1.0) {
                    gs = "No Speed";
                } else {
                    // Rounds to a whole number, so 123.6 becomes "124".
                    gs = String.format("%.0f", GPSData.getSpeed());
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return gs;
    }

    /**
     * Returns NaN for any text Float.parseFloat rejects.
     */
    private float parseField(String input) {
        float value = 0;
        try {
            value = Float.parseFloat(input);
        }
        catch(NumberFormatException nfe) {
            value = Float.NaN;
        }
        return value;
    }
}
