/*
 * Fetches a JSON message feed, parses it into one shared static bundle, and tracks which feed
 * revision the user has seen under the MESSAGES_LAST setting. checkMessages starts a download
 * service. Its receiver replaces the bundle, shows or hides the new-message badge, and pops up
 * unread alert messages. Opening the messages dialog or showing alerts saves the bundle revision,
 * so later checks stop reporting those messages. fetchMessages is the direct path used when the
 * user reloads the dialog.
 */
package com.talnebex.go.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ImageView;

import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.DownloadIntentService;
import com.talnebex.go.downloads.DownloadUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil {
	public static final int NOTICE = 0;
	public static final int ALERT = 1;
	
	private static MessageBundle messageBundle;
	
	/**
	 * True only when the bundle revision is above the saved one and the bundle holds real
	 * messages. Before any check finishes, the bundle is null and this is false. With nothing
	 * saved, last is -1, so a feed at revision 0 already counts as new.
	 */
	public static boolean hasNewMessages() {
		if (messageBundle == null)
			return false;
		
		int last = Static.root.getter.getInt("MESSAGES_LAST", -1);
		if (last < messageBundle.revision 
				&& messageBundle.hasNewMessages())
			return true;
		
		return false;
	}
	
	public void showMessagesDialog() {
		if (messageBundle == null)
			return;

		MessagesDialog dialog = new MessagesDialog();
		dialog.showMessagesDialog(messageBundle.messages);
		// Marks the whole bundle revision as seen, then hides the badge.
		saveRevision(messageBundle.revision);
		setSettingsOverlay(View.INVISIBLE);
	}
	
	public static void checkMessages() {
		Intent intent = new Intent(Static.root, DownloadIntentService.class);
		Bundle b = new Bundle();
		b.putString("URL", "https://messages.example/apps/pilot/messages-android.json");
		intent.putExtras(b);
		
		// With a null handler the result arrives on whatever thread sends it, which is why every
		// UI change below goes through runOnUiThread.
		ResultReceiver receiver = new ResultReceiver(null) {		
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				switch (resultCode) {
				// Codes -2 and -1 leave an empty bundle at revision -1, which never counts as new.
				// Any other code leaves the bundle as it was.
				case -2:
				case -1:
					messageBundle = new MessageBundle();
					break;
				case 0:
					// A feed that does not parse keeps the previous bundle, or an empty one as
					// after a failed download.
					MessageBundle parsed = parseJSON(resultData.getString("STR"));
					if (parsed != null)
						messageBundle = parsed;
					else if (messageBundle == null)
						messageBundle = new MessageBundle();
					if (hasNewMessages()) {
						setSettingsOverlay(View.VISIBLE);
						showNewCriticalDialog();
					} else
						setSettingsOverlay(View.INVISIBLE);
					break;
				}
			}
			
		};
		
		intent.putExtra("RRE", receiver);
		Static.root.startService(intent);
	}
  
	private static void showNewCriticalDialog() {
		final ArrayList<Message> critical = new ArrayList<Message>();
		
		if (messageBundle == null || messageBundle.messages.size() == 0)
			return;
	
		// Each message's own revision is compared with the saved bundle revision. With nothing
		// saved (-1), every alert with revision 0 or more qualifies.
		int last = Static.root.getter.getInt("MESSAGES_LAST", -1);
		for (Message message: messageBundle.messages) {
			if (message.type == ALERT && message.revision > last)
				critical.add(message);
		}
		
		if (critical.size() == 0)
			return;

		Static.root.runOnUiThread(new Runnable() {
			public void run() {
				MessagesDialog dialog = new MessagesDialog();
				if (!Static.root.isFinishing())
					dialog.showMessagesDialog(critical);
				// The revision is saved even when the activity is finishing and no dialog appears.
				saveRevision(messageBundle.revision);
			}
		});
	}
	
	/**
	 * Called from the dialog's background reload task. A failed download or parse returns the
	 * previous bundle unchanged, which is null if no feed was ever loaded.
	 */
	protected MessageBundle fetchMessages() {
		DownloadUtil d = new DownloadUtil();
		try {
			MessageBundle parsed = parseJSON(
					d.downloadToString("https://messages.example/apps/pilot/messages-android.json"));
			if (parsed != null)
				messageBundle = parsed;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageBundle;
	}
	
	private static MessageBundle parseJSON(String s) {
		MessageBundle bundle = new MessageBundle();
		ArrayList<Message> messages = new ArrayList<Message>();

		// Any parse error discards the whole feed and null is returned instead of a bundle.
		try {
			JSONObject json = new JSONObject(s);

			bundle.revision = json.getInt("revision");
			JSONArray array = json.getJSONArray("messages");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				messages.add(new Message(obj.getString("date"), obj.getString("text"), 
						obj.getInt("revision"), obj.getInt("type"),
						getText(obj, "minVersion"), getText(obj, "maxVersion")));
			}
			// The feed's order is reversed before display.
			Collections.reverse(messages);
			// This placeholder text must match the string MessageBundle.hasNewMessages tests for,
			// or an empty feed would count as new.
			if (messages.size() == 0) //show empty page
				messages.add(new Message("No messages found"));
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		MessageFilter filter = new MessageFilter();
		filter.filterMessages(messages);
		// The list returned by this second filterMessages call becomes the bundle's messages.
		bundle.messages = filter.filterMessages(messages);
		
		return bundle;
	}
	
	/**
	 * Returns null when the key is absent or not readable as a string, so minVersion and
	 * maxVersion are optional in the feed.
	 */
	private static String getText(JSONObject json, String id) {
		try {
			if (json.has(id))
				return json.getString(id);
		} catch (JSONException e) {
			//ignore
		}
		return null;
	}
	
	/**
	 * Shows or hides the newMessageAlert image on the activity's root view. A layout without that
	 * image is left unchanged.
	 */
	private static void setSettingsOverlay(final int vis) {
		Static.root.runOnUiThread(new Runnable() {
			public void run() {
				View view = Static.root.findViewById(android.R.id.content).getRootView();
				if (view == null)
					return;
				
				ImageView alert = (ImageView)view.findViewById(R.id.newMessageAlert);
				if (alert != null)
					alert.setVisibility(vis);
			}
		});
	}
	
	/**
	 * Stores the seen revision under the same key that hasNewMessages and showNewCriticalDialog
	 * read back.
	 */
	private static void saveRevision(int rev) {
		Static.root.setter.putInt("MESSAGES_LAST", rev);
		Static.root.setter.commit();
	}
	
	/**
	 * A revision of -1 with an empty list stands for no feed loaded or a failed download.
	 */
	public static class MessageBundle {
		ArrayList<Message> messages;
		int revision;
		
		public MessageBundle() {
			messages = new ArrayList<Message>();
			revision=-1;
		}
		
		public boolean hasNewMessages() {
			if (messages == null || messages.size()<=0)
				return false;
			
			// A bundle holding only the placeholder from parseJSON counts as having nothing new.
			if (messages.size() == 1 && messages.get(0).text.equals("No messages found"))
				return false;
			
			return true;
		}
	}
}
