/*
 * Builds alert dialogs with the app's common theme, optionally dropping the negative button and
 * always ignoring resource icons.
 */
package com.talnebex.go.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talnebex.go.R;

public class CommonDialogBuilder extends AlertDialog.Builder {
    private boolean hideCancel = false;

    public CommonDialogBuilder(Context context) {
        super(context, R.style.CommonDialogTheme);
    }

    public AlertDialog.Builder setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;

        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // setHideCancel must be called before setNegativeButton; when hidden, the text and
        // listener are discarded and the builder is returned unchanged.
        if ( !this.hideCancel ) {
            return super.setNegativeButton(text, listener);
        }

        return this;
    }

    @Override
    public AlertDialog.Builder setIcon(int icon) {

        return this;
    }
}
