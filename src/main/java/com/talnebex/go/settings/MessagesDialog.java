/*
 * Shows a list of messages in a dialog whose custom header carries a reload button. Reload runs a
 * background task that fetches the feed again through MessageUtil.fetchMessages and swaps the
 * adapter's data. When offline, it keeps the list first passed in and shows a toast.
 * showMessagesDialog must run before load, since load writes into the adapter it creates.
 */
package com.talnebex.go.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.InetUtil;

import java.util.ArrayList;

public class MessagesDialog {

	/**
	 * The list first passed in, reused on reload when there is no connection.
	 */
	private ArrayList<Message> oldMessages;
	private MessagesListAdapter messagesListAdapter;

	public void showMessagesDialog(ArrayList<Message> messages) {
		this.oldMessages = messages;
		final CommonDialogBuilder dialogBuilder = new CommonDialogBuilder(Static.root);

		LayoutInflater inflater = LayoutInflater.from(Static.root);
        View layout = inflater.inflate(R.layout.dlg_messages, null);
		dialogBuilder.setView(layout);


		View view = LayoutInflater.from(dialogBuilder.getContext()).inflate(R.layout.dlg_common_header, null);
		((TextView)view.findViewById(R.id.title)).setText("Messages from Example Aviation");

		dialogBuilder.setCustomTitle(view);
		
		// The reload button sits in the header, so the list refreshes in place without closing the
		// dialog.
		view.findViewById(R.id.reloadButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				load();
			}
		});
				
		//set buttons
		dialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		dialogBuilder.setCancelable(true);
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		});

		//create the list
		ListView messagesList = (ListView)layout.findViewById(R.id.messagesList);
		messagesListAdapter = new MessagesListAdapter();
		messagesListAdapter.setData(messages);
		messagesList.setAdapter(messagesListAdapter);

		AlertDialog dialog = dialogBuilder.create();
		dialog.setCanceledOnTouchOutside(true);

		// If the activity is finishing, the dialog is built but never shown, and the sizing below
		// is skipped.
		if(Static.root.isFinishing()){
			return;
		}
		dialog.show();

		//set dialog to be smaller
		int width = Static.dp(DeviceUtils.isTablet(Static.root) ? 450 : 350);
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setLayout(width, height);

		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// Shifts the dialog horizontally by Static.getXOffset() from its current position.
		attributes.x = (int)(attributes.x + Static.getXOffset());

		dialog.getWindow().setAttributes(attributes);
	}

	private void load() {
		new AsyncTask<Void, Void, String>(){
			final CommonProgressDialog loading = new CommonProgressDialog(Static.root);
			ArrayList<Message> dataSet;

			@Override
			public void onPreExecute(){
				if(!Static.root.isFinishing()){
					loading.show("Loading");
				}
			}

			@Override
			public String doInBackground(Void... params) {
				// Without a connection the old list is kept, and the toast is raised later in
				// onPostExecute on the UI thread.
				if (!InetUtil.isConnected(Static.root)) {
					dataSet = oldMessages;
					return "NO_INTERNET";
				}

				MessageUtil messageUtil = new MessageUtil();
				// Runs on the worker thread. The fetch falls back to the last loaded bundle when
				// the download or parse fails.
				dataSet = messageUtil.fetchMessages().messages;
				return "OK";
			}

			@Override
			protected void onPostExecute(String param) {
				// The progress dialog is dismissed only if it is showing, since onPreExecute skips
				// it when the activity is finishing.
				if(loading.isShowing()){
					loading.dismiss();
				}

				if (param.equals("NO_INTERNET")) {
					CTToast.showStatusMessage(Static.root, "internet required");
				} else {
					messagesListAdapter.setData(dataSet);
				}
			}
		}.execute();
	}
}
