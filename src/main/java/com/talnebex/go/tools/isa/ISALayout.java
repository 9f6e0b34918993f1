/*
 * Computes the standard-atmosphere temperature for an altitude entered in feet or meters, and the
 * deviation of an entered temperature from it. assignWidgets stores the views in the static
 * Widgets holder and wires two buttons. Calculate runs calculateISATemp, which converts to meters,
 * applies a linear lapse rate held constant above a fixed height, and writes altitude, standard
 * temperature and deviation into three text views; clear empties the fields. onDestroyView nulls
 * the static references, so the handlers rely on the view existing.
 */
package com.talnebex.go.tools.isa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.util.CTToast;

import java.text.DecimalFormat;

public class ISALayout extends BaseFragment {

    /**
     * Static view references shared by the class; assigned in assignWidgets and cleared in
     * onDestroyView.
     */
    private static class Widgets {
        public static TextView isa_tmp, isa_dev, isa_alt;
        public static Button calculate, clear;
        public static EditText altitude_text, temp_text;
        public static RadioButton radioButton;
        public static RadioGroup radioGroup;
    }

    public ISALayout(Root pnt) {
        super(pnt);
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance across configuration changes; the view is rebuilt, so assignWidgets
        // runs again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__tools_isa, container, false);

        assignWidgets(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Widgets.isa_tmp = null;
        Widgets.isa_dev = null;
        Widgets.isa_alt = null;
        Widgets.calculate = null;
        Widgets.clear = null;
        Widgets.altitude_text = null;
        Widgets.temp_text = null;
        Widgets.radioButton = null;
        Widgets.radioGroup = null;
    }

    /**
     * calculateISATemp and clearFields read these fields, so they are assigned before any listener
     * can fire.
     */
    private void assignWidgets(View view) {

        Widgets.isa_alt = (TextView) view.findViewById(R.id.isa_altitude);
        Widgets.isa_tmp = (TextView) view.findViewById(R.id.isa_temp);
        Widgets.isa_dev = (TextView) view.findViewById(R.id.isa_deviation);

        Widgets.altitude_text = (EditText) view.findViewById(R.id.pressure_textedit);
        Widgets.temp_text = (EditText) view.findViewById(R.id.temp_textedit);
        Widgets.radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);

        Widgets.calculate = (Button) view.findViewById(R.id.calculate_isa);
        Widgets.clear = (Button) view.findViewById(R.id.clear_isa);

        Widgets.calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateISATemp();
            }
        });
        Widgets.clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFields();
            }
        });
    }

    /**
     * Example with feet selected: 10000 ft and 5°C give 3048 m, a standard temperature of 15 -
     * 3.048 * 6.5 = -4.812 shown as "-4.8°C", and a deviation of 9.812 shown as "+9.8°C".
     */
    private void calculateISATemp() {
        String alt = Widgets.altitude_text.getText().toString();
        String temp = Widgets.temp_text.getText().toString();

        if(alt.equals("") || temp.equals("")) {
            CTToast.showStatusMessage(root, "Text Fields cannot be empty.");
        } else {
            // The checked button's position in the group selects the unit. 0 means feet, and any
            // other value means meters, including -1 when no button is checked and the lookup
            // finds no view.
            int radioID = Widgets.radioGroup.getCheckedRadioButtonId();
            View r = Widgets.radioGroup.findViewById(radioID);
            int index = Widgets.radioGroup.indexOfChild(r);

            float altitude = 0;
            float enteredTemperature = 0;

            // Altitude is assigned last, so it is kept only when both fields parse. Otherwise
            // a message is shown and nothing is calculated.
            try {
                float parsedAltitude = Float.parseFloat(Widgets.altitude_text.getText().toString());
                enteredTemperature = Float.parseFloat(Widgets.temp_text.getText().toString());
                altitude = parsedAltitude;
            } catch (NumberFormatException nfe) {
                CTToast.showStatusMessage(root, "Please enter valid numbers.");
                return;
            }

            double meters;

            if (index == 0) { // Feet Selected

                // Converts with 3.2808 ft per meter; the shown altitude is the entered feet
                // rounded to a whole number.
                meters = altitude / 3.2808;

                String altString =
                        new DecimalFormat("#").format((double) altitude) + " ft";
                Widgets.isa_alt.setText(altString);
            } else { // Meters selected
                // Meters are used as entered and shown rounded to a whole number.
                meters = altitude;
                String altString =
                        new DecimalFormat("#").format(meters) + " m";
                Widgets.isa_alt.setText(altString);
            }

            // 15°C at sea level, dropping 6.5°C per 1000 m
            double temperature = (float) (15 - ((meters / 1000) * 6.5));

            // The limit is tested in feet for both units, so 11000 m (36088.8 ft) stays on the
            // linear formula, which there also gives -56.5.
            if(meters * 3.2808 > 36090) { // constant above the tropopause
                temperature = -56.5;
                Widgets.isa_tmp.setText("-56.5°C");
            } else {
                String tempString =
                        new DecimalFormat("#.#").format(temperature) + "°C";
                Widgets.isa_tmp.setText(tempString);
            }

            double deviation = enteredTemperature - temperature;
            // Only positive deviations get an explicit "+"; negative values carry their own minus,
            // and 0 shows as "0°C".
            if (deviation > 0) {
                String devString =
                        "+" + new DecimalFormat("#.#").format(deviation) + "°C";
                Widgets.isa_dev.setText(devString);
            } else {
                String devString =
                        new DecimalFormat("#.#").format(deviation) + "°C";
                Widgets.isa_dev.setText(devString);
            }

        }
    }

    /**
     * Clears the results and both inputs; the unit selection is kept.
     */
    private void clearFields() {
        Widgets.isa_alt.setText("");
        Widgets.isa_tmp.setText("");
        Widgets.isa_dev.setText("");
        Widgets.altitude_text.setText("");
        Widgets.temp_text.setText("");
    }

}
