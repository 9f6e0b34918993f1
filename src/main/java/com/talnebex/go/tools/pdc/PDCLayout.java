/*
 * Fragment screen that requests a PDC for a tail number and route, shows it in a WebView dialog
 * and keeps saved copies on disk. Pressing the get button builds a PDCItem and its service URL,
 * opens the dialog on that live URL and starts a DownloadPDC task that streams the response into a
 * body file beside a matching .dat record in the directory from UserDefined. refreshAdapter
 * rebuilds CustomAdapter's two parallel lists from that directory, and the row click, row delete
 * and delete-all handlers read or remove those files. Widgets holds the views statically between
 * onCreateView and onDestroyView.
 */
package com.talnebex.go.tools.pdc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class PDCLayout extends Fragment {

	/**
	 * Leaves root null; dialogs, the adapter and every directory lookup here use root, so they
	 * need the constructor that takes Root.
	 */
	public PDCLayout(){}
	
	/**
	 * Hosting activity, used as the Context for the adapter, dialogs, toasts and UserDefined.
	 */
	private Root root;
	private CustomAdapter cdap;
	/**
	 * These three are replaced by each showPDCDialog call, so they refer to the latest dialog
	 * only.
	 */
	private WebView webview;
	private LinearLayout loading;
	private AlertDialog alert;


	public PDCLayout(Root root){
		this.root = root;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and with it the root given to the constructor, across configuration
		// changes instead of recreating it through the no-argument constructor.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		View layout = inflater.inflate(R.layout.fragment__tools_pdc, container,false);
		
		Root.currentfragment[1] = this;

		// The adapter must exist before refreshAdapter fills it and before assignWidgets attaches
		// it to the list view.
		cdap = new CustomAdapter(root);

		refreshAdapter();

		assignWidgets(layout);

		return layout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Widgets fields are static, so they are cleared here to drop the destroyed layout's
		// views; getPDCFile reads them and can only run while the view exists.
		Widgets.tailnumber = null;
		Widgets.departure = null;
		Widgets.arrival = null;
		Widgets.getpdc = null;
		Widgets.deleteall = null;
		Widgets.savedpdcs = null;
	}

	private void getPDCFile() {

		String username = Static.active_username();

		String tail = Widgets.tailnumber.getText().toString();
		String dept = Widgets.departure.getText().toString();
		String arrv = Widgets.arrival.getText().toString();

		Date date = new Date(System.currentTimeMillis());
		// Uses the date format from the user's locale settings; the result is shown later after
		// "Downloaded On:".
		java.text.DateFormat df = DateFormat.getDateFormat(root);
		String time = df.format(date).toString();

		// The same URL is both loaded live in the dialog and downloaded to disk.
		String url = Source.Urls.PDCServiceUrl(username, tail, dept, arrv);

		// fill in the item
		PDCItem pdcitem = new PDCItem(url,  tail, dept, arrv, time);
		pdcitem.setPDCUrl(url);
		pdcitem.setPDCTail(tail);
		pdcitem.setPDCDept(dept);
		pdcitem.setPDCArrv(arrv);
		pdcitem.setPDCTime(time);

		// start
		showPDCDialog(url);
		// The dialog loads the live URL while this task saves a copy. SERIAL_EXECUTOR queues
		// downloads one after another so two never write the same file at once.
		new DownloadPDC(pdcitem).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	/**
	 * Opens a cancelable dialog whose WebView loads url, used both for the live service URL and
	 * for saved file URLs.
	 */
	private void showPDCDialog(String url) {
		CommonDialogBuilder adb = new CommonDialogBuilder(root);
		adb.setTitle("PDC");

		adb.setCancelable(true);
		LayoutInflater inflater = LayoutInflater.from(root);
		View content = inflater.inflate(R.layout.dlg_pdc_webview, null);
		adb.setView(content);

		webview = content.findViewById(R.id.webView);
		loading = content.findViewById(R.id.layoutLoading);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		loadWebViewUrl(url, webview, loading);

		adb.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alert = adb.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
		// Width is 500 dp on tablets and 350 dp otherwise, converted to pixels by dp; height wraps
		// the content.
		int w = DeviceUtils.isTablet(root) ? 500 : 350;
		int h = ViewGroup.LayoutParams.WRAP_CONTENT;

		// adjust for offset
		alert.getWindow().setLayout(dp(w),h);
		final WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
		// lp.x moves the window sideways from its gravity position by Static.getXOffset() pixels.
		lp.x += Static.getXOffset();
		alert.getWindow().setAttributes(lp);

	}

	/**
	 * Saves the PDC body for one item on a background thread, then rebuilds the list on the UI
	 * thread.
	 */
	public class DownloadPDC extends AsyncTask<Void, Void, Void> {
		
		private PDCItem item;
		/**
		 * Named tail + dept + arrv, e.g. N1, KAAA and KBBB give N1KAAAKBBB, so a later request
		 * with the same three values overwrites it; it stays null until the target is chosen.
		 */
		private File savedpdc;

		public DownloadPDC(PDCItem item){
			this.item = item;
		}
		
		@Override
    	protected Void doInBackground(Void... params) {
    		
    		HttpURLConnection connection = null;
    		InputStream input = null;
	        OutputStream output = null;
	        
	        try {
	        	String url = item.getPDCUrl();
				String tail = item.getPDCTail();
				String dept = item.getPDCDept();
				String arrv = item.getPDCArrv();

				URL downloadURL = new URL(url);
	            connection = (HttpURLConnection)downloadURL.openConnection();
	            connection.connect();
	            
	            // Any status other than 200 ends the task before anything is written.
	            if(connection.getResponseCode() != HttpURLConnection.HTTP_OK){
	            	CTToast.showStatusMessage(root,"Could not download PDC.");
	                return null;
	            }	
	            
	            File parent = new File(new UserDefined(root).pdc);
				// Creates the PDC directory and any missing parents on first download.
				if(!parent.exists()){
	                parent.mkdirs();
	            }
				savedpdc = new File(parent, tail + dept + arrv);
				
	            input = connection.getInputStream();
	            output = new FileOutputStream(savedpdc);

				// The .dat record is written before the body is streamed, so the record exists
				// even when the copy below is cancelled partway.
				writeToFile(item);
	            
	            int count;
	            byte data[] = new byte[4096];
	            
	            // Copies in chunks of up to 4096 bytes until read returns -1 at end of stream.
	            while ((count = input.read(data)) != -1) {
	                // Returning here keeps the partly written body on disk; finally still closes
	                // both streams and disconnects.
	                if (isCancelled()) {
	                	input.close();
	                    return null;
	                }
	                output.write(data, 0, count);
	            }   
	            
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	// On any failure after the target was chosen, the body and its .dat record are
	        	// removed so no half-saved entry is listed; before that savedpdc is null and
	        	// nothing is deleted.
	        	if (savedpdc != null) {
	        		savedpdc.delete();
	        		new File(savedpdc.getPath() + ".dat").delete();
	        	}
	        } finally {
	            // Both streams are closed on every path; a failing close is only logged.
	            try {
	                if (output != null){
	                    output.close();
	                }
	                if (input != null){
	                    input.close();
	                }
	            } catch (IOException i) {
	            	i.printStackTrace();
	            }

	            if (connection != null){
	                connection.disconnect();
	            }
	        }
	        
	        return null;
    	}

		@Override
        protected void onPostExecute(Void aVoid) {
        	// Runs on the UI thread after a task that was not cancelled, including failed ones, so
        	// the list matches the directory.
        	refreshAdapter();
        }
		
	}

	/**
	 * Clears both adapter lists and refills them from the PDC directory; when the directory is
	 * missing or cannot be listed the lists stay empty.
	 */
	public void refreshAdapter(){
	
		cdap.getItems().clear();
		cdap.getLists().clear();
		
		// Notifying before the early return lets the list view show the cleared state even when
		// nothing is reloaded.
		cdap.notifyDataSetChanged();
		
		File parent = new File(new UserDefined(root).pdc);
		
		if(parent.list() == null){
			return;
		}
		
		// Names ending in ".dat" fill items and all other names fill list. getView and the delete
		// button pair the two lists by index, so each body must sit at the same position as its
		// record: walked sorted, each record follows its body.
		String[] names = parent.list();
		Arrays.sort(names);
		for(String filename : names) {
			if(filename.toString().endsWith(".dat")){
				// Each record's text, e.g. url;N1;KAAA;KBBB;date, is stored in items.
				String line = readFromFile(parent + File.separator + filename);
				cdap.addItem(line);				
			}else{
				cdap.addList(filename);
			}			
		}

	}

	/**
	 * Backs the saved-PDC list: list holds body file names and sets the row count, while items
	 * holds the matching record text used for each row's labels.
	 */
	public class CustomAdapter extends BaseAdapter implements ListAdapter {

		private ArrayList<Object> list = new ArrayList<Object>();
		private ArrayList<String> items = new ArrayList<String>();
		private Context context;

		public CustomAdapter(Context context) {
		  
		  this.context = context;
		  
		  notifyDataSetChanged();
		}
		
		public void addItem(String items){
			this.items.add(items);
			notifyDataSetChanged();
		}
		
		public void addList(Object list){
			this.list.add(list);
			notifyDataSetChanged();
		}
		
		public ArrayList<String> getItems(){
			return this.items;
		}

		public ArrayList<Object> getLists(){
			return this.list;
		}
		
		@Override
		public int getCount() {
			// The count follows body names only, so a body without a record still gets a row.
			return list.size();
		}

		@Override
		public Object getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Every row reports id 0; the handlers work by position.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
		
			if (view == null) {
			    LayoutInflater inflater = (LayoutInflater) context
			    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    view = inflater.inflate(R.layout.dlg_listview_cell, null);
			  }
			  
			  // A row past the stored records is returned without setting its text or a delete
			  // handler.
			  if(position >= items.size()){
				   return view;
			  }
			  
			// Fields split on ';' are 0 URL, 1 tail, 2 departure, 3 arrival, 4 date, so a row
			// reads e.g. "N1, KAAA to KBBB".
			String[] info = items.get(position).split(";");
			  
			TextView listItemText = (TextView)view.findViewById(R.id.list_item_string);
			listItemText.setText(info[1] + ", " + info[2] + " to " + info[3]);
			  
			TextView subItemText = (TextView)view.findViewById(R.id.list_subitem_string);
			subItemText.setText("Downloaded On: " + info[4]);
			  
			  //Handle buttons and add onClickListeners
			ImageButton deleteBtn = (ImageButton)view.findViewById(R.id.delete_btn);
			
			// A new listener is set on each bind, so a recycled view's button acts on the position
			// it now shows.
			deleteBtn.setOnClickListener(new View.OnClickListener(){
			
			  @Override
			  public void onClick(View v) {
		
				  // Skips a position that earlier deletions have moved past the end of the list.
				  if(position >= list.size()){
					   return;
				  }
				  
				  String filename = list.get(position).toString();
			
				  // Both files are found by the body name; removing the same index from list and
				  // items keeps the two lists paired.
				  File datafile = new File(new UserDefined(root).pdc + File.separator + filename);
				  File correspondingdatafile = new File(new UserDefined(root).pdc + File.separator + filename + ".dat");
			      
				  datafile.delete();
				  correspondingdatafile.delete();
			      
				  list.remove(position);
				  items.remove(position);
			      
				  cdap.notifyDataSetChanged();
			  }
			    
			});
			
			return view;
		}
		
	}

	/**
	 * Static holders for the current layout's views, set in assignWidgets and cleared in
	 * onDestroyView.
	 */
	private static class Widgets{
		public static EditText tailnumber;
		public static EditText departure;
		public static EditText arrival;
		public static Button getpdc;
		public static Button deleteall;
		public static ListView savedpdcs;
	}

	/**
	 * Finds the views, wires the buttons and attaches cdap, which must already exist.
	 */
	private void assignWidgets(View layout){
		Widgets.tailnumber = layout.findViewById(R.id.tailnumbertext);
		Widgets.departure = layout.findViewById(R.id.departuretext);
		Widgets.arrival = layout.findViewById(R.id.arrivaltext);

		Widgets.getpdc = layout.findViewById(R.id.getpdc);
		Widgets.getpdc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getPDCFile();
			}
		});

		Widgets.deleteall = layout.findViewById(R.id.deleteall);
		Widgets.deleteall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes every entry in the PDC directory, bodies and records alike, then
				// rebuilds the list.
				File parent = new File(new UserDefined(root).pdc);
				if(parent.list() == null){
					return;
				}
				for (String filename : parent.list()) {
					File tmp = new File(parent + File.separator + filename);
					tmp.delete();
				}
				refreshAdapter();
			}
		});

		Widgets.savedpdcs = layout.findViewById(R.id.savedpdcs);
		Widgets.savedpdcs.setAdapter(cdap);
		Widgets.savedpdcs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the saved body in the same dialog through a file URL built from the
				// directory and the row's body name.
				String filename = cdap.getItem(position).toString();
				String pdcurl = "file:///" + new UserDefined(root).pdc + filename;
				showPDCDialog(pdcurl);
			}
		});
	}


	
	/**
	 * Installs a client that shows the loading layout while a page loads, hands tapped links to
	 * other apps and reports load errors in a toast, then loads pdcurl.
	 */
	private void loadWebViewUrl(String pdcurl, WebView webview, LinearLayout loading){

		webview.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loading.setVisibility(View.VISIBLE);
			}

			// A tapped link opens in another app via ACTION_VIEW and the dialog reloads pdcurl;
			// returning true stops the WebView from navigating itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				root.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				view.loadUrl(pdcurl);

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, pdcurl);

				loading.setVisibility(View.GONE);
			}

			// Shows the error description to the user as a status toast.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				CTToast.showStatusMessage(root, "Error! " + description);
			}

		});

		webview.loadUrl(pdcurl);

	}

	private int dp(int pixels) // convert dp to pixels
	{
		// Uses the system display metrics, e.g. 350 dp at density 2.0 gives 700 px.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,pixels, Resources.getSystem().getDisplayMetrics()));
	}

	/**
	 * Writes the item's five fields as one record named tail + dept + arrv + ".dat", matching the
	 * body name so refreshAdapter and the delete button can pair them; an existing record is
	 * replaced and an IOException is only logged.
	 */
	public void writeToFile(PDCItem item){

		String pdcurl = item.getPDCUrl();
		String tailnum = item.getPDCTail();
		String dept = item.getPDCDept();
		String arrv = item.getPDCArrv();
		String savedtime = item.getPDCTime();

		// e.g. url;N1;KAAA;KBBB;date, split again by getView.
		String contentstring = pdcurl + ";" + tailnum + ";" + dept + ";" + arrv + ";" + savedtime;

		try {
			File newFile = new File(new UserDefined(root).pdc +  File.separator + tailnum + dept + arrv + ".dat");
			FileOutputStream fos = new FileOutputStream(newFile);
			OutputStreamWriter osr = new OutputStreamWriter(fos);

			osr.append(contentstring);
			osr.close();
			fos.close();

		}catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the file's lines joined without line breaks, or an empty string when the file is
	 * missing or cannot be read.
	 */
	public String readFromFile(String filename){
		try{

			InputStream inputStream = new FileInputStream(filename);

			InputStreamReader isr= new InputStreamReader(inputStream);
			BufferedReader reader = new BufferedReader(isr);
			String line;
			StringBuilder builder = new StringBuilder();

			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}

			inputStream.close();
			return builder.toString();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}


}
