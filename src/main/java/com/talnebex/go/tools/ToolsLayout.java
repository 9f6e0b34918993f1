/*
 * Shows the tools menu and turns each button press into a call to the host's loadToolsFragment
 * with a tool key. The plain runway wind tool opens at once, while the airport variant first asks
 * for an airport id in a dialog and checks it through prepAirport. Only when the id is found does
 * it open its tool, with the id and the found index in a bundle. Both wind paths store a false
 * IS_PREVIOUS_VIEW_AIRPORT flag. A found airport id is saved so the dialog is prefilled the next
 * time it opens.
 */
package com.talnebex.go.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.tools.rwc.RwyUtil;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;

public class ToolsLayout extends BaseFragment implements View.OnClickListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// All thirteen buttons share this fragment as their listener, and onClick tells them apart
		// by view id.
		View view = inflater.inflate(R.layout.fragment__tools, container, false);
		
		view.findViewById(R.id.pdcButton).setOnClickListener(this);
		view.findViewById(R.id.cloudTopButton).setOnClickListener(this);
		view.findViewById(R.id.wbButton).setOnClickListener(this);
		view.findViewById(R.id.elogButton).setOnClickListener(this);
		view.findViewById(R.id.contactsButton).setOnClickListener(this);
		view.findViewById(R.id.tempConvButton).setOnClickListener(this);
		view.findViewById(R.id.tempButton).setOnClickListener(this);
		view.findViewById(R.id.densityButton).setOnClickListener(this);
		view.findViewById(R.id.windsButton).setOnClickListener(this);
		view.findViewById(R.id.airportWindsButton).setOnClickListener(this);
		view.findViewById(R.id.conversionButton).setOnClickListener(this);
		view.findViewById(R.id.equalTimeButton).setOnClickListener(this);
		view.findViewById(R.id.numericButton).setOnClickListener(this);

		return view;
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.pdcButton:
			root.loadToolsFragment("$pdc");
			break;
		case R.id.cloudTopButton:
			root.loadToolsFragment("$cloud");
			break;
		case R.id.wbButton:
			root.loadToolsFragment("$wandb");
			break;
		case R.id.elogButton:
			root.loadToolsFragment("$elog");
			break;
		case R.id.contactsButton:
			root.loadToolsFragment("$contacts");
			break;
		case R.id.tempConvButton:
			root.loadToolsFragment("$temp_convert");
			break;
		case R.id.tempButton:
			root.loadToolsFragment("$isatemp");
			break;
		case R.id.densityButton:
			root.loadToolsFragment("$da_calc");
			break;
		case R.id.windsButton:
			root.loadToolsFragment("$rwc");
			// The flag is written as false and committed after the plain wind tool is requested.
			root.setter.putBoolean(Source.Pref.IS_PREVIOUS_VIEW_AIRPORT, false);
 			root.setter.commit();
			break;
		case R.id.airportWindsButton:
			// No fragment is loaded here; the dialog's Search button loads one only once the typed
			// id is found.
			showAirportWindsDialog();
			break;
		case R.id.conversionButton:
			root.loadToolsFragment("$fuel_convert");
			break;
		case R.id.equalTimeButton:
			root.loadToolsFragment("$etp");
			break;
		case R.id.numericButton:
			root.loadToolsFragment("$numeric");
			break;
		}
	}


	private void showAirportWindsDialog() {

		final CommonDialogBuilder builder = new CommonDialogBuilder(root);
		builder.setTitle("Airport ID");

		LayoutInflater inflater = LayoutInflater.from(root);
		View view = inflater.inflate(R.layout.dlg_airportid, null);
		final EditText query = (EditText) view.findViewById(R.id.editAirportId);

		query.setBackgroundResource(R.drawable.rounded_textfield);
		query.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

		// Prefills the field with the last id that prepAirport accepted; with nothing saved, the
		// field stays empty.
		String id = root.getter.getString(Source.Pref.PERSIST_ACTIVE_AIRPORT, null);
		if (id != null) 
			query.setText(id);

		builder.setView(view);

		builder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				String input = query.getText().toString();
				Bundle params = prepAirport(input);
				// A null bundle means the lookup failed and a toast was shown; dismiss is not
				// called on this path, and no fragment is loaded.
				if (params != null) {
					dialog.dismiss();
					root.setter.putBoolean(Source.Pref.IS_PREVIOUS_VIEW_AIRPORT, false);
		 			root.setter.commit();
					root.loadToolsFragment("$rwcwithap", params);
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(true);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);

		// Set the width of the dialog to something less than the width of the screen.
		float width = DeviceUtils.isTablet(root) ? 400.0F : 350.0F;
		int widthPx = dp(width);

		if (!root.isFinishing()) alertDialog.show();
		// The window's width is set after the show call, with the height left to wrap its content.
		alertDialog.getWindow().setLayout(widthPx, WindowManager.LayoutParams.WRAP_CONTENT);

		// Take any static offsets into account.
		WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
		// Shifts the dialog sideways by the shared static offset, adding it to whatever x the
		// window already has.
		layoutParams.x += Static.getXOffset();
		alertDialog.getWindow().setAttributes(layoutParams);
	}

	private Bundle prepAirport(String input) {
		UserDefined oSD = new UserDefined(root);
		// A result of -1 means the id has no runway entry in the user-defined data; any other
		// value is passed on as INDEXOF.
		int nIndexOf = RwyUtil.getRunwayIndex(oSD, input);
		if (nIndexOf == -1) {
			CTToast.showStatusMessage(root, input + " not found.");
			return null;
		}
		// Only ids that were found are saved, so the dialog is prefilled only with an id that
		// passed the lookup.
		root.setter.putString(Source.Pref.PERSIST_ACTIVE_AIRPORT, input);
		root.setter.commit();
		Bundle data = new Bundle();
		data.putString("ID", input);
		data.putInt("INDEXOF", nIndexOf);
		return data;
	}
}
