/*
 * Builds a rounded, coloured text view and shows it as a toast near the bottom of the screen. The
 * three public methods only pick the colour and the duration, and errors use the long toast
 * length. Each call posts its work to the UI thread, so it can be made from a background thread.
 */
package com.talnebex.go.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short messages shown over the app: status (grey), success (green) and error (red).
 */
public class CTToast {

    static final int STATUS_COLOR = Color.rgb(66, 66, 66);
    static final int SUCCESS_COLOR = Color.rgb(46, 125, 50);
    static final int ERROR_COLOR = Color.rgb(198, 40, 40);

    public static void showStatusMessage(Activity activity, String message) {
        show(activity, message, STATUS_COLOR, Toast.LENGTH_SHORT);
    }

    public static void showSuccessMessage(Activity activity, String message) {
        show(activity, message, SUCCESS_COLOR, Toast.LENGTH_SHORT);
    }

    public static void showErrorMessage(Activity activity, String message) {
        show(activity, message, ERROR_COLOR, Toast.LENGTH_LONG);
    }

    private static void show(final Activity activity, final String message, final int color, final int length) {
        // With no activity there is no context to build the view from, so the message is dropped
        // silently.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView text = new TextView(activity);
                text.setText(message);
                text.setTextColor(Color.WHITE);
                text.setGravity(Gravity.CENTER);
                // Converts 12 dp to pixels. At density 2.0, pad is 24, which gives 12 px of
                // vertical padding, a 24 px corner radius and a 96 px lift from the bottom edge.
                int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
                text.setPadding(pad, pad / 2, pad, pad / 2);
                GradientDrawable background = new GradientDrawable();
                background.setColor(color);
                background.setCornerRadius(pad);
                text.setBackground(background);

                Toast toast = new Toast(activity.getApplicationContext());
                toast.setView(text);
                toast.setDuration(length);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, pad * 4);
                toast.show();
            }
        });
    }
}
