package com.dalnetec.pilot.dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Each of the factory methods found in this class will require that a title and message be provided
 */
public class AlertDialogFragment extends DialogFragment {
	/**
	 * @param title	This will  be the title to any created Dialogs
	 * @param message	This will be the message text to any created Dialogs
	 * @param positiveButtonText	This will be the text to be displayed on the "positive" button
	 */
	public static AlertDialogFragment newInstance(int title, String message, int positiveButtonText, int neutralButtonText, int negativeButtonText) {
		// This overload never shows the title: showTitle is always false, though the title
		// resource is still stored in the arguments.
		return newInstance(title, false, message, positiveButtonText, neutralButtonText, negativeButtonText);
	}
	
	public static AlertDialogFragment newInstance(int title, boolean showTitle, String message, int positiveButtonText, int neutralButtonText, int negativeButtonText) {
		AlertDialogFragment popup = new AlertDialogFragment();
		
		// Values go into the fragment arguments under these keys, so they survive the fragment
		// being recreated by the system.
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putBoolean("showTitle", showTitle);
		args.putString("message", message);	
		args.putInt("positive", positiveButtonText);
		args.putInt("neutral", neutralButtonText);
		args.putInt("negative", negativeButtonText);
		popup.setArguments(args);
		
		return popup;
	}
}
