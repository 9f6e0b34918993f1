package com.talnebex.go.checklists.sub;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source.Dirs;
import com.talnebex.go.Source.Pref;
import com.talnebex.go.Static;
import com.talnebex.go.checklists.model.Aircraft;
import com.talnebex.go.checklists.model.Checklist;
import com.talnebex.go.checklists.model.Item;
import com.talnebex.go.checklists.model.Subchecklist;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.Libs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Steps through one aircraft's checklists item by item. It saves progress to preferences and to
 * the aircraft file, and can read each item aloud.
 */
public class ChecklistItemLayout extends Fragment implements TextToSpeech.OnInitListener{
	private TextToSpeech 		tts;
	private ListView 			listview;
	private RelativeLayout 		prev, 
								next;
	private Button				btn_done,
								btn_reset;
	private ImageButton			btn_skip;
	private TextView 			text_title,
								text_challenge,
								text_response;
	private RelativeLayout 		layout_title;
	private CheckBox  			ttsCheckbox;

	private boolean 			isTTSEnabled,
								nochecklists;
	
	private Root 				parent;
	private Bundle 				bundle;
	private Aircraft 			aircraftobj;
	private Subchecklist 		subchecklist;
	private String 				username, 
								aircraftreg;
	private int 				currentChecklist, 
								currentItem;
	
	
	public ChecklistItemLayout() {}
	public ChecklistItemLayout(Root root, Bundle bundle){
		this.parent = root;
		this.bundle = bundle;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps parent and bundle, which only the two-argument constructor
		// sets.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment__checklists_checklist, container, false);
		
		Root.currentfragment[1] = this;
		
		aircraftobj = 	(Aircraft) 	bundle.getSerializable("CHECKLISTS");
		username =		bundle.getString("USERNAME");
		aircraftreg = 	bundle.getString("AIRCRAFT_REG");

		layout_title = 	(RelativeLayout) 		  view.findViewById(R.id.layoutCheckListTitles);
		text_title = 	(TextView) 	  view.findViewById(R.id.listName);
		text_challenge =(TextView) 	  view.findViewById(R.id.name);
		text_response = (TextView) 	  view.findViewById(R.id.response);
		
		listview = 		(ListView) 	  view.findViewById(R.id.checkListItems);
		next = 			(RelativeLayout) 		  view.findViewById(R.id.next);
		prev = 			(RelativeLayout) 		  view.findViewById(R.id.prev);
		btn_done = 		(Button) 	  view.findViewById(R.id.done);
		btn_skip =		(ImageButton) view.findViewById(R.id.skipItemBtn);
		btn_reset = 	(Button) 	  view.findViewById(R.id.resetListBtn);
		
		// A saved position belongs to the aircraft named in LAST_CHECKLIST_TITLE. For any other
		// aircraft it is reset to 0. This must run before LAST_CHECKLIST is read below.
		if(!parent.getter.getString(Pref.LAST_CHECKLIST_TITLE, "").equals(aircraftreg)){
			parent.setter.putInt(Pref.LAST_CHECKLIST, 0);
			parent.setter.putInt(Pref.LAST_CHECKLIST_ITEM, 0);
			parent.setter.commit();
		}
		
		// Unlike onResume, the engine is created here even when speech is disabled.
		tts = new TextToSpeech(parent, this);
		tts.setLanguage(Locale.US);

		text_challenge.setTextSize(DeviceUtils.isTablet(parent) ? 16 : 13);
		text_response.setTextSize(DeviceUtils.isTablet(parent) ? 15 : 12);

		ttsCheckbox = (CheckBox) view.findViewById(R.id.ttsCheckbox);
		ttsCheckbox.setChecked(parent.getter.getBoolean("kIsTTSEnabled", false));
		ttsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Setting the value the box already has triggers no further callback.
				ttsCheckbox.setChecked(isChecked);
				isTTSEnabled = isChecked;

				parent.setter.putBoolean("kIsTTSEnabled", isChecked);
				parent.setter.commit();

				if(tts == null && isChecked){
					tts = new TextToSpeech(parent, ChecklistItemLayout.this);
					tts.setLanguage(Locale.US);
				}

				if(tts != null && isChecked){
					// Enabling speech reads out the item on screen straight away.
					String tmp = text_challenge.getText().toString().concat(" ") + text_response.getText().toString();
					convertTextToSpeech(tmp);
				}
			}

		});

		isTTSEnabled = parent.getter.getBoolean("kIsTTSEnabled", false);
		
		int lastChecklist = parent.getter.getInt(Pref.LAST_CHECKLIST, 0);	
		
		assignListeners();
		loadChecklist(lastChecklist);
		
		
		return view;
	}

	@Override
	public void onResume(){
		super.onResume();
		if(tts == null && isTTSEnabled){
			tts = new TextToSpeech(parent, this);
			tts.setLanguage(Locale.US);
		}
	}

	@Override
	public void onInit(int status){
		if (status == TextToSpeech.SUCCESS) {
			// -1 matches neither failure code, so a thrown IllegalArgumentException shows no
			// message.
			int result = -1;
			try{
				result = tts.setLanguage(Locale.US);
			}catch(IllegalArgumentException e){
			}
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				CTToast.showStatusMessage(parent, "Text To Speech not supported");
			}
		}
	}


	@Override
	public void onStop(){
		super.onStop();
		
		// Only the current list's in-memory flags are cleared. Progress is kept through the saved
		// title, checklist and item keys, which the adapter uses to draw earlier rows as checked.
		for(Item i: subchecklist.getItems()){
			i.setChecked(false);
			i.setSkipped(false);
		}
		
		parent.setter.putString(Pref.LAST_CHECKLIST_TITLE, aircraftreg);
		parent.setter.putInt(Pref.LAST_CHECKLIST, currentChecklist);
		parent.setter.putInt(Pref.LAST_CHECKLIST_ITEM, currentItem);
		parent.setter.commit();

		// The engine is released and nulled here, so onResume recreates it only when speech is
		// enabled.
		if(tts != null){
			tts.stop();
			tts.shutdown();      
			tts = null;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	private void loadChecklist(int pos){
		int lastItem = parent.getter.getInt(Pref.LAST_CHECKLIST_ITEM, 0);	
		
		currentChecklist = pos;
		currentItem = lastItem;		
		
		// A saved index can be past the end if the aircraft now has fewer checklists, so it falls
		// back to the first.
		if(currentChecklist >= aircraftobj.getChecklists().size())
			currentChecklist = 0;
		
		subchecklist = aircraftobj.getChecklists().get(currentChecklist).getChecklist();
		
		// The adapter holds the same item list as subchecklist, so a notifyDataSetChanged call
		// shows flag changes made through subchecklist.
		listview.setAdapter(new EfficientAdapter(parent, subchecklist.getItems()));

		// The item index is clamped only after the list it belongs to has been chosen.
		if(lastItem >= subchecklist.getItems().size())
			currentItem = 0;
		
		text_title.setText(subchecklist.getListName());
		text_challenge.setText(subchecklist.getItems().get(currentItem).getChallenge());
		text_response.setText(subchecklist.getItems().get(currentItem).getResponse());
		
		// The emergency scan runs only when the first checklist is loaded: on the first view,
		// after reset-all, or when going back to the first list.
		if(pos != 0)
			return;
		
		boolean foundEmergencies = false;
		Iterator<Checklist> it = aircraftobj.getChecklists().iterator();

		while ( it.hasNext() ){
			Checklist c = it.next();
			if ( c.isEmergency() ){
				foundEmergencies = true;
				break;
			}
		}

		
		try{
			// Slot 0 may hold another fragment type. The cast failure is caught and only logged.
			ChecklistItemMenu menucheck = (ChecklistItemMenu) Root.currentfragment[0];
			menucheck.hideEmergencyButton = foundEmergencies ? false : true;
			if(menucheck.btn_echecklists != null){
				if(foundEmergencies)
					menucheck.btn_echecklists.setVisibility(View.VISIBLE);
				else
					menucheck.btn_echecklists.setVisibility(View.GONE);
			}
		}catch(ClassCastException e){
			e.printStackTrace();
		}
		
		
		
		// This stays true only when every checklist is an emergency one. In that case the
		// emergency list screen is opened instead.
		nochecklists = true;
		for(int x=0;x<aircraftobj.getChecklists().size();x++){
			if(aircraftobj.getChecklists().get(x).isEmergency() == false) nochecklists = false;
		}
		
		
		if(nochecklists)
			displayEmergChecklists();
	}

	private void setCurrentItem(final int pos){
		text_challenge.setText(subchecklist.getItems().get(pos).getChallenge());
		text_response.setText(subchecklist.getItems().get(pos).getResponse());
		
		listview.smoothScrollToPosition(pos);
		
		if(tts != null && isTTSEnabled){
			String message = text_challenge.getText().toString() + " " + text_response.getText().toString();
			// Text is lowercased before it is spoken.
			convertTextToSpeech(message.toLowerCase());
		}
		
		// Every move persists the item index, so it survives leaving the screen.
		parent.setter.putInt(Pref.LAST_CHECKLIST_ITEM, pos);
		parent.setter.commit();
	}
	
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater 	inflater;

		private ArrayList<Item> items;
		private Drawable 		empty, 
								checked,
								skipped;

		public EfficientAdapter(Context c, ArrayList<Item> items) {
			super();			
			inflater = LayoutInflater.from(c);
			this.items = items;
			// The three row images are loaded once per adapter and shared by all rows.
			empty = c.getResources().getDrawable(R.drawable.checkmark_off);
			checked = c.getResources().getDrawable(R.drawable.checkmark_on);
			skipped = c.getResources().getDrawable(R.drawable.check_skipped);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
				return items.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_checklist_items,  null);

				holder = new ViewHolder();

				holder.text = (TextView) convertView.findViewById(R.id.textItem);
				holder.image = (ImageView) convertView.findViewById(R.id.imageCheck);

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.text.setText(items.get(position).getChallenge());
			holder.text.setTextColor(Color.parseColor("#156f99"));
			holder.text.setTextSize(DeviceUtils.isTablet(ChecklistItemLayout.this.parent) ? 14 : 12);
			
			// Skipped takes precedence over checked. Rows are reused, so every branch sets an
			// image.
			if(items.get(position).isSkipped()){
				holder.image.setImageDrawable(skipped);
			}else if (items.get(position).isChecked()) {
				holder.image.setImageDrawable(checked);
			} else {
				holder.image.setImageDrawable(empty);
			}
			
			// unskipped items before the saved position of this aircraft's checklist are shown as checked
			if(ChecklistItemLayout.this.parent.getter.getString(Pref.LAST_CHECKLIST_TITLE, "").equals(aircraftreg)){
				if(!items.get(position).isSkipped() && position < ChecklistItemLayout.this.parent.getter.getInt(Pref.LAST_CHECKLIST_ITEM, 0))
					holder.image.setImageDrawable(checked);
			}		
			
			holder.text.setBackgroundColor(Color.parseColor("#FFFFFF"));
			return convertView;
		}
		
		private class ViewHolder {
			TextView text;
			ImageView image;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are disabled, so progress changes only through the buttons.
			return false;
		}
	}

	public void displayEmergChecklists(){
		Bundle bundle = new Bundle();

		bundle.putString("USERNAME", username);
		bundle.putString("AIRCRAFT_REG", aircraftreg);
		bundle.putSerializable("CHECKLISTS", aircraftobj);

		parent.switchEmergChecklistListFragment(bundle);
	}
	
	
	public void promptResetCurrentList(){
		CommonDialogBuilder builder = new CommonDialogBuilder(parent);
		
		builder.setCancelable(false);
		builder.setMessage("Reset the checklist?");
		
		builder.setPositiveButton("Yes", 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				resetCurrent();
				
				// resetCurrent already saved item 0. setCurrentItem saves it again and refreshes
				// the texts.
				currentItem = 0;
				((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
				setCurrentItem(currentItem);
			}
		});
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.setCancelable(false);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		
		AlertDialog dlg = builder.create();
		// The dialog is not dimmed behind, is 350 dp wide and is shifted by Static.getXOffset.
		// Size and offset are applied after show(), once the window exists.
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		
		dlg.getWindow().setLayout(Static.dp(350.0F), WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.x += Static.getXOffset();
		dlg.getWindow().setAttributes(params);
	}
	
	public void promptResetAllLists(){
		CommonDialogBuilder builder = new CommonDialogBuilder(parent);
		
		builder.setCancelable(false);
		builder.setMessage(String.format("Reset all checklist for %s?", aircraftreg));
		
		builder.setPositiveButton("Yes", 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				resetAll();
				// Loading index 0 also reruns the emergency scan.
				loadChecklist(0);
				
				((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
			}
		});
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.setCancelable(false);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		
		AlertDialog dlg = builder.create();
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		
		dlg.getWindow().setLayout(Static.dp(350.0F), WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.x += Static.getXOffset();
		dlg.getWindow().setAttributes(params);
	}
	
	private void displayChecklistHasSkipped(boolean hasOne, final int pos){
		CommonDialogBuilder builder = new CommonDialogBuilder(parent);
		
		builder.setCancelable(false);
		builder.setMessage("Checklist has " + (hasOne ? "a skipped item" : "skipped items") + ".\n\nMove to skipped item?");
		builder.setPositiveButton("Yes", 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
					currentItem = new Integer(pos);
					setCurrentItem(currentItem);
				}
		});
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
				
			}
		});
		
		builder.setCancelable(false);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		
		AlertDialog dlg = builder.create();
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		
		dlg.getWindow().setLayout(Static.dp(350.0F), WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.x += Static.getXOffset();
		dlg.getWindow().setAttributes(params);
	}
	
	private void displayChecklistCompleted(){
		CommonDialogBuilder builder = new CommonDialogBuilder(parent);		
		builder.setCancelable(false);
		
		// On the last checklist there is no Continue button, only Cancel.
		if((currentChecklist + 1) == aircraftobj.getChecklists().size()){
			builder.setMessage("Checklist completed");
		}else{
			builder.setMessage("Checklist completed\n\nProceed to next checklist?");
			builder.setPositiveButton("Continue", 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Continue reuses the next button's checks and saving.
						next.performClick();
					}
			});
		}
		
		builder.setNegativeButton("Cancel", 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();			
					// Declining leaves the user on the last item of the list.
					currentItem = subchecklist.getItems().size()-1;
					setCurrentItem(currentItem);
				}
		});
		
		builder.setOnCancelListener(
			new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				currentItem = subchecklist.getItems().size()-1;
				setCurrentItem(currentItem);
			}
		});
		
		AlertDialog dlg = builder.create();
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		
		dlg.getWindow().setLayout(Static.dp(350.0F), WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.x += Static.getXOffset();
		dlg.getWindow().setAttributes(params);
	}
	

	private void resetCurrent(){
		for(Item i: subchecklist.getItems()){
			i.setChecked(false);
			i.setSkipped(false);			
		}
		
		((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
		Checklist c = aircraftobj.getChecklists().get(currentChecklist);
		c.setCheckList(subchecklist);

		aircraftobj.getChecklists().set(currentChecklist, c);
		Libs.writeObjFile(Dirs.checklist(username) + aircraftreg, aircraftobj);
		
		//reset shared preferences
		parent.setter.putInt(Pref.LAST_CHECKLIST, currentChecklist);
		parent.setter.putInt(Pref.LAST_CHECKLIST_ITEM, 0);
		parent.setter.commit();
	}
	
	private void resetAll(){
		int x=0;
		for(Checklist cs: aircraftobj.getChecklists()){
			Subchecklist tmpsub = cs.getChecklist();			
			
			for(Item i: tmpsub.getItems()){
				i.setChecked(false);
				i.setSkipped(false);	
			}
			cs.setCheckList(tmpsub);
			
			aircraftobj.getChecklists().set(x, cs);
			
			x++;
		}
		((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
		Libs.writeObjFile(Dirs.checklist(username) + aircraftreg, aircraftobj);		
		currentItem = 0;
		parent.setter.putInt(Pref.LAST_CHECKLIST_ITEM, 0);
		parent.setter.putInt(Pref.LAST_CHECKLIST, 0);
		parent.setter.commit();
	}

	private void assignListeners(){
		btn_done.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
			// currentItem can equal the item count after a completion search, and then there is no
			// item to check.
			if(currentItem == subchecklist.getItems().size())
				return;
			
			subchecklist.getItems().get(currentItem).setChecked(true);
			subchecklist.getItems().get(currentItem).setSkipped(false);
			
			// Finishing the last item searches for the first skipped item. If none is found, i
			// ends at the item count. For example, with 5 items and none skipped, 5 is saved, and
			// the adapter then draws every row (positions 0 to 4) as checked.
			if(currentItem == subchecklist.getItems().size()-1){
				boolean hasSkipped = false;
				int i = 0;
				
				for(Item ii: subchecklist.getItems()){
					if(ii.isSkipped()){
						hasSkipped = true;
						break;
					}
					i++;
				}
				
				// Only the preference is updated here. currentItem keeps pointing at the last
				// item.
				parent.setter.putInt(Pref.LAST_CHECKLIST_ITEM, i);
				parent.setter.commit();
				
				if(hasSkipped){
					int count = 0;
					for(Item ii: subchecklist.getItems()){
						if(ii.isSkipped())			count++;
					}
					// This flag is true only when exactly one item is skipped.
					displayChecklistHasSkipped((count == 1), i);
				}else{
					((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
					displayChecklistCompleted();
				}
				
				return;
			}else{
				((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
			}
			
			// Once the last item is checked or skipped, the list has been run through once. The
			// search then jumps to the next skipped item after the current one, wrapping around to
			// the start. With 6 items at index 2, a skip at 4 goes to 4, and a skip only at 1 goes
			// to 1.
			if(subchecklist.getItems().get(subchecklist.getItems().size()-1).isChecked() || subchecklist.getItems().get(subchecklist.getItems().size()-1).isSkipped()){				
				boolean proceedtonext = false;
				int i = currentItem + 1;
				
				for(;i < subchecklist.getItems().size();i++){					
					if(subchecklist.getItems().get(i).isSkipped()){
						proceedtonext = true;
						break;
					}
				}
				
				if(proceedtonext == false){
					// The wrap-around range includes the current item, which was just marked
					// checked, so it never matches itself here. If nothing matches, i ends at
					// currentItem + 1. That index is saved and the completion dialog is shown.
					for(i = 0; i< (currentItem+1); i++){
						if(subchecklist.getItems().get(i).isSkipped()){
							proceedtonext = true;
							break;
						}
					}
				}
				
				currentItem = i;
				parent.setter.putInt(Pref.LAST_CHECKLIST_ITEM, currentItem);
				parent.setter.commit();
				
				if(proceedtonext){
					setCurrentItem(currentItem);
				}else{
					displayChecklistCompleted();
				}					
			}else{
				currentItem++;
				setCurrentItem(currentItem);
			}
		}});
		
		btn_skip.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
			// Skipping clears the checked flag, so an item is never both checked and skipped.
			subchecklist.getItems().get(currentItem).setChecked(false);
			subchecklist.getItems().get(currentItem).setSkipped(true);
			((BaseAdapter)listview.getAdapter()).notifyDataSetChanged();
			
			// The item just skipped guarantees that this search finds a skipped item, at the
			// latest the last index.
			if(currentItem == subchecklist.getItems().size()-1) {
				boolean hasSkipped = false;
				int i = 0;
				
				for(Item ii: subchecklist.getItems()){
					if(ii.isSkipped()){
						hasSkipped = true;
						break;
					}
					i++;
				}
				
				currentItem = i;
				parent.setter.putInt(Pref.LAST_CHECKLIST_ITEM, currentItem);
				parent.setter.commit();
				
				if(hasSkipped){
					setCurrentItem(currentItem);
				}else{
					displayChecklistCompleted();
				}
			}else if(subchecklist.getItems().get(subchecklist.getItems().size()-1).isChecked() || subchecklist.getItems().get(subchecklist.getItems().size()-1).isSkipped()){
				boolean proceedtonext = false;
				int i = currentItem + 1;
				
				for(;i < subchecklist.getItems().size();i++){					
					if(subchecklist.getItems().get(i).isSkipped()){
						proceedtonext = true;
						break;
					}
				}
				
				// The wrap-around range includes the item that was just marked skipped, so this
				// search always lands on a skipped item at or before the current one.
				if(proceedtonext == false){
					for(i = 0; i< (currentItem+1); i++){
						if(subchecklist.getItems().get(i).isSkipped()){
							proceedtonext = true;
							break;
						}
					}
				}
				
				currentItem = i;
				parent.setter.putInt(Pref.LAST_CHECKLIST_ITEM, currentItem);
				parent.setter.commit();
				
				if(proceedtonext){
					setCurrentItem(currentItem);
				}else{
					displayChecklistCompleted();
				}
			}else{
				currentItem++;
				setCurrentItem(currentItem);
				CTToast.showStatusMessage(parent, "Item Skipped");
			}
		}});

		
		prev.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
			if(currentChecklist == 0){
				CommonDialogBuilder builder = new CommonDialogBuilder(parent);
				builder.setCancelable(true);
				builder.setMessage("You're currently on the first checklist for " + aircraftreg);
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});

				builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				AlertDialog dlg = builder.create();
				dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dlg.setCanceledOnTouchOutside(true);
				dlg.show();

				dlg.getWindow().setLayout(Static.dp(350.0F), WindowManager.LayoutParams.WRAP_CONTENT);
				WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
				params.x += Static.getXOffset();
				dlg.getWindow().setAttributes(params);
			}else{
				// The subchecklist field is replaced by loadChecklist, so the current list is
				// written back into the aircraft and saved to file before switching.
				Checklist tmpchecklist = aircraftobj.getChecklists().get(currentChecklist);
				tmpchecklist.setCheckList(subchecklist);
				aircraftobj.getChecklists().set(currentChecklist, tmpchecklist);			
				Libs.writeObjFile(Dirs.checklist(username) + aircraftreg, aircraftobj);

				// LAST_CHECKLIST_ITEM is zeroed before loadChecklist reads it, so, as when going
				// forward, the previous list starts at item 0.
				currentChecklist--;

				parent.setter.putInt(Pref.LAST_CHECKLIST, currentChecklist);
				parent.setter.putInt(Pref.LAST_CHECKLIST_ITEM, 0);
				parent.setter.commit();

				loadChecklist(currentChecklist);
			}
		}});
		
		layout_title.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
			// With one checklist there is nothing to switch to, so no picker is shown.
			if(aircraftobj.getChecklists().size() == 1){
				CTToast.showStatusMessage(parent, "No other checklists for " + aircraftreg);
			}else{
								
				String strabbr[] = new String[aircraftobj.getChecklists().size()];
				int x=0;
				for(Checklist c: aircraftobj.getChecklists()){
					strabbr[x] = c.getChecklist().getListName();
					x++;
				}

				CommonDialogBuilder builder = new CommonDialogBuilder(parent);

				builder.setTitle(String.format("Checklists (%s)", aircraftobj.getChecklists().size()));
				builder.setItems(strabbr, new DialogInterface.OnClickListener(){ @Override public void onClick(DialogInterface dialog, int which) {
					// Saved before switching, because loadChecklist replaces the subchecklist
					// field.
					Checklist tmpchecklist = aircraftobj.getChecklists().get(currentChecklist);
					tmpchecklist.setCheckList(subchecklist);
					aircraftobj.getChecklists().set(currentChecklist, tmpchecklist);
					Libs.writeObjFile(Dirs.checklist(username) + aircraftreg, aircraftobj);


					// which matches a checklist index because strabbr was filled in getChecklists
					// order.
					currentChecklist = which;

					parent.setter.putInt(Pref.LAST_CHECKLIST, currentChecklist);
					parent.setter.putInt(Pref.LAST_CHECKLIST_ITEM, 0);
					parent.setter.commit();

					loadChecklist(which);
				}});

				builder.setCancelable(true);
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});

				builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				AlertDialog dlg = builder.create();
				dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dlg.setCanceledOnTouchOutside(true);
				dlg.show();

				dlg.getWindow().setLayout(Static.dp(350.0F), WindowManager.LayoutParams.WRAP_CONTENT);
				WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
				params.x += Static.getXOffset();
				dlg.getWindow().setAttributes(params);
			}
		}});
		
		next.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
						
			// A following emergency checklist is treated as the end, so stepping forward never
			// enters an emergency list.
			if((currentChecklist+1) == aircraftobj.getChecklists().size() || ((currentChecklist+1) != aircraftobj.getChecklists().size() && aircraftobj.getChecklists().get(currentChecklist+1).isEmergency() == true)){
				CommonDialogBuilder builder = new CommonDialogBuilder(parent);
				builder.setCancelable(true);
				builder.setTitle("Notice");
				builder.setMessage("You are currently on the last checklist for " + aircraftreg);
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});

				builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();		
					}
				});

				AlertDialog dlg = builder.create();
				dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dlg.setCanceledOnTouchOutside(true);
				dlg.show();

				dlg.getWindow().setLayout(Static.dp(350.0F), WindowManager.LayoutParams.WRAP_CONTENT);
				WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
				params.x += Static.getXOffset();
				dlg.getWindow().setAttributes(params);
			}else{				
				// Saved before switching, for the same reason as the previous button.
				Checklist tmpchecklist = aircraftobj.getChecklists().get(currentChecklist);
				tmpchecklist.setCheckList(subchecklist);
				aircraftobj.getChecklists().set(currentChecklist, tmpchecklist);			
				Libs.writeObjFile(Dirs.checklist(username) + aircraftreg, aircraftobj);

				currentChecklist++;

				parent.setter.putInt(Pref.LAST_CHECKLIST_ITEM, 0);
				parent.setter.putInt(Pref.LAST_CHECKLIST, currentChecklist);
				parent.setter.commit();

				loadChecklist(currentChecklist);
			}
		}});
		
		btn_reset.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
			resetCurrent();
						
			//load at first item
			currentItem = 0;
			setCurrentItem(currentItem);			
		}});
	}

	
	private void convertTextToSpeech(String text){
		// Null or empty text is replaced so the engine always has something to say.
		if (null == text || "".equals(text)) {
			text = "Nothing to say";
		}
		// QUEUE_FLUSH drops anything still being spoken, so quick taps only voice the latest item.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "null");
	}
}
