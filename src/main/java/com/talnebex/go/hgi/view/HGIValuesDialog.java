/*
 * Builds a dialog with two fields, time and fuel, prefilled from the given values, and reports the
 * result to the listener. Set parses both fields with parseTime and parseFuel. If either returns
 * null, an error toast is shown and resetValues is called instead of setValues. The Cancel button
 * and a cancelled dialog also call resetValues.
 */
package com.talnebex.go.hgi.view;

import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.util.CTToast;

import java.util.Calendar;
import java.util.Locale;

/**
 * Asks for the time ("HH:mm") and fuel of a point of the flight, filled with the given values.
 */
public class HGIValuesDialog {

    public static void drawStatusPopup(String title, Calendar time, double fuel, final ValuesChangedListener listener) {
        // Cloned so that parseTime never changes the caller's calendar. Without a time, the
        // current moment supplies both the prefill and the date of the entered time.
        final Calendar base = time != null ? (Calendar) time.clone() : Calendar.getInstance();

        LinearLayout content = new LinearLayout(Static.root);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = Static.dp(16);
        content.setPadding(pad, pad / 2, pad, 0);

        TextView timeLabel = new TextView(Static.root);
        timeLabel.setText("Time (HH:mm)");
        final EditText timeText = new EditText(Static.root);
        timeText.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        // Zero-padded 24-hour prefill: 9:05 shows as 09:05, a form that parseTime accepts.
        timeText.setText(String.format(Locale.US, "%02d:%02d", base.get(Calendar.HOUR_OF_DAY), base.get(Calendar.MINUTE)));

        TextView fuelLabel = new TextView(Static.root);
        fuelLabel.setText("Fuel Remaining");
        final EditText fuelText = new EditText(Static.root);
        fuelText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Locale.US keeps a dot as the decimal separator, which Double.parseDouble in parseFuel
        // needs; for example, 42.46 shows as 42.5.
        fuelText.setText(String.format(Locale.US, "%.1f", fuel));

        content.addView(timeLabel);
        content.addView(timeText);
        content.addView(fuelLabel);
        content.addView(fuelText);

        CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
        builder.setTitle(title);
        builder.setView(content);
        builder.setPositiveButton("Set", (dialog, which) -> {
            Calendar entered = parseTime(base, timeText.getText().toString());
            Double remaining = parseFuel(fuelText.getText().toString());
            if (entered == null || remaining == null) {
                CTToast.showErrorMessage(Static.root, "Enter a time as HH:mm and the fuel remaining");
                // Bad input does not reopen the dialog; the listener is told to keep or restore
                // its previous values.
                listener.resetValues();
                return;
            }
            listener.setValues(entered, remaining);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> listener.resetValues());
        builder.setOnCancelListener(dialog -> listener.resetValues());
        builder.create().show();
    }

    /** The day of base at the given "HH:mm"; null if the text is no valid time. */
    static Calendar parseTime(Calendar base, String text) {
        // Exactly one colon is required, and spaces around each part are trimmed: "9:5" gives
        // 09:05, while "0930" or "9:30:00" give null.
        String[] parts = text.trim().split(":");
        if (parts.length != 2) {
            return null;
        }
        try {
            int hours = Integer.parseInt(parts[0].trim());
            int minutes = Integer.parseInt(parts[1].trim());
            if (hours < 0 || hours > 23 || minutes < 0 || minutes > 59) {
                return null;
            }
            // Only hour and minute are set, so the date and time zone of base stay. Seconds and
            // milliseconds are zeroed so that two equal entries compare equal.
            Calendar result = (Calendar) base.clone();
            result.set(Calendar.HOUR_OF_DAY, hours);
            result.set(Calendar.MINUTE, minutes);
            result.set(Calendar.SECOND, 0);
            result.set(Calendar.MILLISECOND, 0);
            return result;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Double parseFuel(String text) {
        try {
            double value = Double.parseDouble(text.trim());
            // Zero is accepted and negatives give null; for example, " 12.5 " gives 12.5 and "-1"
            // gives null.
            return value < 0 ? null : value;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
