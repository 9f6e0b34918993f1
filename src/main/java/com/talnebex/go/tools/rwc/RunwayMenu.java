/*
 * Fragment for the runway wind tool's menu. It finds the active RunwayLayout, gives it default
 * limits until the preferences have been saved once, and wires a button that opens a preferences
 * dialog. setupDialogListeners fills the static Widgets holder from that dialog and loads the
 * stored values into it. Closing or cancelling the dialog runs openPreferences, which reads the
 * same Widgets back, writes them through root.setter and calls layout.refreshPreferences. The
 * stored int "first" records whether a save has happened, and the airport id row is hidden when
 * the fragment is built without it.
 */
package com.talnebex.go.tools.rwc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;

public class RunwayMenu extends Fragment {

    private Root root;
	private boolean withaprt;
	public Button prefs_button;
	public TextView airport_id;
	public Button change_id;
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Counter written to the "first" preference; it starts at 0 for each instance and rises with
	 * every save, so any save leaves "first" nonzero.
	 */
	private int firsttimeprefs = 0;
    private RunwayLayout layout;
    /**
     * Static references to the current dialog's views. setupDialogListeners assigns them, and
     * openPreferences and the step buttons read them; each new dialog overwrites them.
     */
    public static class Widgets
	{
		public static EditText max_text;
		public static EditText min_text;
		public static RadioGroup radioGroup;
		public static RadioButton steady;
		public static RadioButton head;	
		public static Button pw_minus;
		public static Button pw_plus;
		public static Button pg_plus;
		public static Button pg_minus;
		public static TextView percentwind;
		public static TextView percentgust;
		public static EditText twc_text;
		public static EditText twl_text;
		public static EditText xwc_text;
		public static EditText xwl_text;
	}
	/**
	 * No-argument constructor that the framework uses when it re-creates the fragment; an instance
	 * made this way has root null and withaprt false.
	 */
	public RunwayMenu() {}
	
	public RunwayMenu(Root root, boolean withaprt) {
		this.root = root;
		this.withaprt = withaprt;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the root and withaprt values set by
        // the other constructor are kept.
        setRetainInstance(true);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment__tools_xwindcalc_menu, container, false);

        // Without a RunwayLayout as the current fragment, the view is returned with no listeners
        // attached and no fields set.
        if (!Root.isCorrectLayout(RunwayLayout.class))
            return view;

		// The RunwayLayout checked above is read from slot 1 of Root.currentfragment.
		layout = (RunwayLayout)Root.currentfragment[1];
        airport_id = (TextView)view.findViewById(R.id.textAirportId);
        change_id = (Button)view.findViewById(R.id.buttonChangeAprt);
        prefs_button = (Button)view.findViewById(R.id.prefbutton);

        // A stored "first" of 0, or no value at all, means the preferences were never saved. The
        // layout then gets the same defaults that setupDialogListeners shows for missing keys (twc
        // 0, twl 10, xwc 10, xwl 15, speeds 5 to 20, 50 and 100 percent, steady), so keep the two
        // sets matching.
        int i = root.getter.getInt("first", 0);
        if(i == 0){
        	layout.tailwind_caution = 0;
			layout.tailwind_limit = 10;
			layout.crosswind_caution = 10;
			layout.crosswind_limit = 15;
			layout.minspd = 5;
			layout.maxspd = 20;
			layout.percentwind = 50;
			layout.percentgust = 100;
			layout.isSteady = true;
        }

		prefs_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                CommonDialogBuilder builder = new CommonDialogBuilder(root);
				
				View content = LayoutInflater.from(root).inflate(R.layout.dlg_rwc_prefs, null);
				
				builder.setTitle("Preferences");
				builder.setView(content);
				builder.setCancelable(true);
				// Has to run before the dialog can close, since it fills the Widgets that
				// openPreferences reads.
				setupDialogListeners(content, layout);

		        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
		        	
		            public void onClick(DialogInterface dialog, int id) {
						openPreferences();
		            	firsttimeprefs++;
		            	root.setter.putInt("first", firsttimeprefs);
		            	root.setter.commit();  
		                dialog.cancel();
		       }
		        });

		        // The dialog is cancelable and closes on an outside touch, so back or a tap
		        // outside also saves the entered values through this listener.
		        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						openPreferences();
		            	firsttimeprefs++;
		            	root.setter.putInt("first", firsttimeprefs);
		            	root.setter.commit();
		                dialog.cancel();						
					}		        	
		        });

		        
				AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(true);
				alert.show();
				// Size and position are set after show(): 450 dp wide on tablets and 350 dp
				// otherwise, moved sideways by Static.getXOffset().
				int width = Static.dp(DeviceUtils.isTablet(root) ? 450 : 350);
				alert.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
				WindowManager.LayoutParams params = alert.getWindow().getAttributes();
				params.x = (int) (params.x + Static.getXOffset());
				alert.getWindow().setAttributes(params);
			} 
		});

		// Without an airport, the id label and its change button are removed from the layout.
		if (!withaprt) {
			airport_id.setVisibility(View.GONE);
			change_id.setVisibility(View.GONE);
		}

        return view;
	}

	private void openPreferences()
	{ 
		// Fields are parsed in order. If one is not a number, the values before it stay staged in
		// the editor and are written by the commit further down, while the later ones keep their
		// stored values and a status message is shown.
		try{	
			root.setter.putFloat("twc", Float.parseFloat(Widgets.twc_text.getText().toString()));
			root.setter.putFloat("twl",Float.parseFloat( Widgets.twl_text.getText().toString()));
			root.setter.putFloat("xwc", Float.parseFloat(Widgets.xwc_text.getText().toString()));
			root.setter.putFloat("xwl", Float.parseFloat(Widgets.xwl_text.getText().toString()));
			root.setter.putFloat("minspd", Float.parseFloat(Widgets.min_text.getText().toString()));
			root.setter.putFloat("maxspd", Float.parseFloat(Widgets.max_text.getText().toString()));
			root.setter.putFloat("percentwind", Float.parseFloat(Widgets.percentwind.getText().toString())); 
			root.setter.putFloat("percentgust", Float.parseFloat(Widgets.percentgust.getText().toString())); 
			root.setter.commit();
		}catch (NumberFormatException e){
            CTToast.showStatusMessage(root, "Numbers not valid");
		}
		
		int rgid = Widgets.radioGroup.getCheckedRadioButtonId();
		View r = Widgets.radioGroup.findViewById(rgid);
		// Position of the checked button in the group; the first child stores isSteady true and
		// any other position stores false.
		int pos = Widgets.radioGroup.indexOfChild(r);
		if(pos == 0){
			root.setter.putBoolean("isSteady", true);
		}else{
			root.setter.putBoolean("isSteady", false);
		}
		firsttimeprefs++;
    	root.setter.putInt("first", firsttimeprefs);
    	root.setter.commit();
    	// The layout re-reads the saved values only after the commit.
    	layout.refreshPreferences();
    }
	
	private void setupDialogListeners(View v, RunwayLayout layout){
		
		Widgets.twc_text = (EditText)v.findViewById(R.id.twc_text); 
		Widgets.twl_text = (EditText)v.findViewById(R.id.twl_text); 
		
		Widgets.xwc_text = (EditText)v.findViewById(R.id.xwc_text); 
		Widgets.xwl_text = (EditText)v.findViewById(R.id.xwl_text); 
		
		Widgets.min_text = (EditText)v.findViewById(R.id.minspd_text);
		Widgets.max_text = (EditText)v.findViewById(R.id.maxspd_text);
		
		Widgets.pw_minus = (Button)v.findViewById(R.id.pw_minus);
		Widgets.pw_plus = (Button)v.findViewById(R.id.pw_plus);
		Widgets.pg_minus = (Button)v.findViewById(R.id.pg_minus);
		Widgets.pg_plus = (Button)v.findViewById(R.id.pg_plus);
				
		Widgets.percentwind = (TextView) v.findViewById(R.id.percentwind);
		Widgets.percentgust = (TextView) v.findViewById(R.id.percentgust);
		
		Widgets.radioGroup = (RadioGroup) v.findViewById(R.id.steady_radgroup);
		Widgets.steady = (RadioButton) v.findViewById(R.id.steady_rad);
		Widgets.head = (RadioButton) v.findViewById(R.id.head_rad);
		// The checked button follows the stored isSteady, which defaults to steady.
		boolean isSteady = root.getter.getBoolean("isSteady", true);
		if(isSteady){
			Widgets.steady.setChecked(true);
		}else{
			Widgets.head.setChecked(true);
		}

		Widgets.twc_text.setText(layout.getFloatPreference(root.getter, "twc", 0)+ "");
		Widgets.twl_text.setText(layout.getFloatPreference(root.getter, "twl", 10) + "");
		
		Widgets.xwc_text.setText(layout.getFloatPreference(root.getter, "xwc", 10) + "");
		Widgets.xwl_text.setText(layout.getFloatPreference(root.getter, "xwl", 15) + "");
		
		Widgets.min_text.setText(layout.getFloatPreference(root.getter, "minspd", 5) + "");
		Widgets.max_text.setText(layout.getFloatPreference(root.getter, "maxspd", 20) + "");
		
		Widgets.percentwind.setText(layout.getFloatPreference(root.getter, "percentwind", 50) + "");
		Widgets.percentgust.setText(layout.getFloatPreference(root.getter, "percentgust", 100) + "");
		

		// The percent steppers move by 5 and stop only at exactly 0 or 100, so a value that starts
		// on a multiple of 5 stays in that range; for example, 50 steps down through 45 and 40 to
		// 0.
		Widgets.pw_minus.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				float n = Float.parseFloat(Widgets.percentwind.getText().toString());
				if(n == 0)
					return;
				Widgets.percentwind.setText((n-5) + "");
				
			}
		});
		
		Widgets.pw_plus.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				float n = Float.parseFloat(Widgets.percentwind.getText().toString());
				if(n == 100)
					return;
				Widgets.percentwind.setText((n+5) + "");			}
		});
		Widgets.pg_minus.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				float n = Float.parseFloat(Widgets.percentgust.getText().toString());
				if(n == 0)
					return;
				Widgets.percentgust.setText((n-5) + "");}
		});
		Widgets.pg_plus.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				float n = Float.parseFloat(Widgets.percentgust.getText().toString());
				if(n == 100)
					return;
				Widgets.percentgust.setText((n+5) + "");}
		});
	}
	
}
