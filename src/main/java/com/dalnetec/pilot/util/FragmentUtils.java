/*
 * Forwards a dialog and its own tag to a private overload whose body is empty, so calling
 * showDialog displays nothing.
 */
package com.dalnetec.pilot.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class FragmentUtils {

    @SuppressWarnings("unused")
    public static void showDialog(DialogFragment dialog, Fragment context) {
        showDialog(dialog, context, dialog.getTag());
    }

    @SuppressWarnings("unused")
    private static void showDialog(DialogFragment dialog, Fragment context, String tag) {
        // no-op
    }
}
