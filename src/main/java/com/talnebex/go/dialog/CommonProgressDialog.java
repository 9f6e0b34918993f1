/*
 * Progress dialog that show(String) turns into a non-cancelable spinner with a message, shown
 * without dimming the screen behind it.
 */
package com.talnebex.go.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

import com.talnebex.go.Static;

public class CommonProgressDialog extends ProgressDialog {
    public CommonProgressDialog(Context context) {
        super(context);
    }

    public CommonProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public void show(String message) {
        setCancelable(false);
        setIndeterminate(true);
        setMessage(message);
        show();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Layout is set after show(): 300 dp wide, wrap-content tall, with x shifted by
        // Static.getXOffset() and truncated to int.
        getWindow().setLayout(Static.dp(300), WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.x = (int) (layoutParams.x + Static.getXOffset());
            getWindow().setAttributes(layoutParams);
    }
}
