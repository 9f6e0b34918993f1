/*
 * Shows a dialog listing deletable items, each row with a red delete button, and in the map
 * listing adds a button that removes every expired map. A constructor picks the items
 * (MapManager's map list or a caller's list) and drawPopup builds the dialog around an
 * EfficientAdapter, which draws the rows and handles each delete through a second confirmation
 * dialog. A row delete removes either a plain file or a Garmin bundle, drops the row and sends a
 * "refresh_download_list" local broadcast so other download views can reload. The adapter reshows
 * the list dialog through its stored reference, so drawPopup hands it the dialog right after
 * showing it.
 */
package com.talnebex.go.downloads.delete;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.downloads.DownloadLayout;
import com.talnebex.go.downloads.manage.MapManager;
import com.talnebex.go.garminData.DeleteItemGarminMap;
import com.talnebex.go.garminData.GarminXMLDownloadService;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class DeleteMaps {
	private Root root;
	/**
	 * Parent dialog to return to; when it is null the list gets a single Close button and
	 * cancelling does not reopen anything.
	 */
	private AlertDialog main_alert;

    /**
     * With a non-null main_alert the list gets Back, Close and Delete All Expired buttons, and
     * Back or cancel reopens main_alert.
     */
    public DeleteMaps(Root root, AlertDialog main_alert) {
        this.root = root;
		this.main_alert = main_alert;
        // list files in maps directory
		MapManager mapManager = new MapManager();
        drawPopup("Maps", mapManager.getItems());
    }

	/**
	 * main_alert stays null here, so only a Close button is added.
	 */
	public DeleteMaps(Root root, ArrayList<DeleteItem> items) {
		this.root = root;
		drawPopup("Delete", items);
	}

    private void drawPopup(final String title, final ArrayList<DeleteItem> items) {
		// Kept final so the expired-delete thread can both delete and reload the list from the
		// same manager.
		final MapManager mapManager = new MapManager();
		CommonDialogBuilder builder = new CommonDialogBuilder(root);
		builder.setTitle(title);
		builder.setCancelable(true);
		final EfficientAdapter adapter = new EfficientAdapter(items);
        // Tapping a list entry does nothing; deletion happens only through each row's own button.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
		if( main_alert != null ) {
			builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					DeleteMaps.this.main_alert.show();
				}
			});
			builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			// delete all expired; the real handler is attached after show()
			builder.setNeutralButton("Delete All Expired", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
		}
		else {
			builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		}
		// Runs for the Close button and for touches outside the dialog, so leaving either way
		// returns to main_alert when there is one.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				if( main_alert != null )
					main_alert.show();
			}
		});

        // Buttons exist only after show(), which is why the neutral handler is attached below
        // rather than on the builder.
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();

		// delete all expired
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ProgressDialog pdialog_del = new CommonProgressDialog(root);
				pdialog_del.setIndeterminate(true);
				pdialog_del.setCancelable(false);
				pdialog_del.setMessage("Removing files ...");
				pdialog_del.getWindow().clearFlags(LayoutParams.FLAG_DIM_BEHIND);
				pdialog_del.show();
				// set dilog width
				pdialog_del.getWindow().setLayout(Static.dp(300), LayoutParams.WRAP_CONTENT);
				WindowManager.LayoutParams lp = pdialog_del.getWindow().getAttributes();
				lp.x = (int) (lp.x + Static.getXOffset());
				pdialog_del.getWindow().setAttributes(lp);
				// Deletion runs off the UI thread; dialog and adapter changes are posted back with
				// runOnUiThread because views may only be touched on the main thread.
				Thread thread = new Thread ( new Runnable() {
					public void run() {
						mapManager.deleteAllExpired();

						try {
							// Keeps the progress dialog up for two more seconds after deleting
							// finishes.
							Thread.sleep(2000);
						} catch (InterruptedException e1) { e1.printStackTrace(); }
						Static.root.runOnUiThread (new Runnable() {
							public void run() {
								pdialog_del.dismiss();
								// The list is reloaded only when the download screen is the
								// current fragment; otherwise the progress dialog just closes and
								// the rows stay as they were.
								if( Root.currentfragment[1] instanceof DownloadLayout ) {
									adapter.setItems(mapManager.getItems());
									adapter.notifyDataSetChanged();
									LocalBroadcastManager.getInstance(DeleteMaps.this.root).
											sendBroadcast( new Intent("refresh_download_list"));
								}
							}
						});
					}
				});
				thread.start();
			}
		});

        adapter.setAlertDialog(alert);
        // The list dialog is 450dp wide on tablets and 350dp otherwise, then shifted sideways by
        // Static.getXOffset().
        int size = (DeviceUtils.isTablet(root) ? 450 : 350);
        int sz = Static.dp(size);
		alert.getWindow().setLayout(sz, LayoutParams.WRAP_CONTENT);
		LayoutParams lp = alert.getWindow().getAttributes();
		lp.x = (int) (lp.x + Static.getXOffset());
		alert.getWindow().setAttributes(lp);
    }

    /**
     * Backs the list with a mutable item list that row deletes shrink in place and the
     * expired-delete reload replaces wholesale.
     */
    public class EfficientAdapter extends BaseAdapter {
		private ArrayList<DeleteItem> items;
        private AlertDialog alert;
		private LayoutInflater inflater;

		public EfficientAdapter(ArrayList<DeleteItem> items) {
			this.items = items;
			this.inflater = LayoutInflater.from(root);
		}

        /**
         * Only swaps the list; the caller must call notifyDataSetChanged for the view to update.
         */
        public void setItems(ArrayList<DeleteItem> items) {
            this.items = items;
        }

        public void setAlertDialog(AlertDialog alert) {
            this.alert = alert;
        }

        public AlertDialog getAlertDialog() {
            return alert;
        }

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
            return items.get(position).hashCode();
		}

		public View getView(final int pos, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused, so the holder tag
			// is set but never read back here.
			View row = inflater.inflate(R.layout.item_delete_saved, null);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) row.findViewById(R.id.listViewText);
			holder.button = (ImageButton) row.findViewById(R.id.deleteBtn);
			row.setTag(holder);

            final DeleteItem item = items.get(pos);
            String itemTitle = item.getName();
            // Header rows are shown grey with the delete button hidden; every other row gets an
            // expiry suffix and a red or black text colour.
            if(item.getFeatureType() != "HeaderTitle") {
				File file = item.getFile();

				// need to parse the filename to give the short date like:
				// Exp: 3/18/2017
				String cycleYear = "2017";
				String cycleMonth = "01";
				String cycleDay = "01";
				String cycleBase = "Exp";
				try {
					// date part follows the first "-" and ends at the first "."
					String datestr = file.getName().split("-")[1].split("\\.")[0];
					cycleYear = datestr.substring(0,4); // first four chars are year
					cycleMonth = datestr.substring(4, 6); // next two chars are month
					cycleDay = datestr.substring(6, 8); // next two chars are day
					cycleBase = datestr.substring(8, 11); // 3 characters
				} catch (Exception e) {
					// the file is named wrong somehow, fall back to the defaults
					e.printStackTrace();
					cycleYear = "2017";
					cycleMonth = "01";
					cycleDay = "01";
					cycleBase = "Exp";
				}
				// For a file named "chart-20170318Exp.dat" the date part is "20170318Exp", giving
				// "Name - Exp: 03/18/2017"; a name without a dash or with fewer than eleven date
				// characters throws and falls back to 01/01/2017.
				itemTitle = itemTitle + " - " + cycleBase + ": " + cycleMonth + "/" + cycleDay + "/" + cycleYear;

				// show the expired items in red
				if (item.getIsExpired())
					holder.text.setTextColor(0xffff0000);
				else
					holder.text.setTextColor(0xff000000);
			}
			else {
				holder.text.setTextColor(0xff000000);
				holder.text.setBackgroundColor(0xffcccccc);
				holder.button.setVisibility(View.INVISIBLE);
			}
			holder.text.setText(itemTitle);
			holder.text.setTypeface(Typeface.DEFAULT);
			holder.button.setImageResource(R.drawable.red_x);
			// A final copy is needed because the anonymous click listener below captures it.
			final String finalItemTitle = itemTitle;
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonDialogBuilder builder = new CommonDialogBuilder(root);
					builder.setTitle("Notice");
					builder.setMessage("Delete \"" + finalItemTitle + "\"?");
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							// Garmin maps are removed through the download service by bundle; any
							// other item is removed as a single file.
							if(item instanceof DeleteItemGarminMap) {
								deleteGarminFile(item, pos);
							}
							else {
								runFilesDelete(item.getFile(), pos);
							}
                            LocalBroadcastManager.getInstance(DeleteMaps.this.root).
                                    sendBroadcast( new Intent("refresh_download_list"));
                            // Each way out of the confirmation (Yes, No or cancel) shows the list
                            // dialog again.
                            getAlertDialog().show();
						}
					});
					builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
                            getAlertDialog().show();
						}
					});
					builder.setCancelable(true);
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
                            getAlertDialog().show();
						}
					});
					final AlertDialog alert = builder.create();
					alert.getWindow().clearFlags(LayoutParams.FLAG_DIM_BEHIND);
					alert.setCanceledOnTouchOutside(true);
					alert.show();
					// set dilog width
					int size = (DeviceUtils.isTablet(root)? 400: 350);
					int sz = Static.dp(size);
					alert.getWindow().setLayout(sz, LayoutParams.WRAP_CONTENT);
					LayoutParams lp = alert.getWindow().getAttributes();
					lp.x = (int) (lp.x + Static.getXOffset());
					alert.getWindow().setAttributes(lp);
				}
			});
			return row;
		}

		/**
		 * The progress dialog is shown and dismissed within this same UI-thread call around a
		 * synchronous delete.
		 */
		private void runFilesDelete(File file, int position) {
			File folder = new File(file.getParent());
	        final ProgressDialog pdialog_del = new CommonProgressDialog(root);
	        pdialog_del.setIndeterminate(true);
	        pdialog_del.setCancelable(false);
	        pdialog_del.setMessage("Removing files ...");
			pdialog_del.getWindow().clearFlags(LayoutParams.FLAG_DIM_BEHIND);
	        pdialog_del.show();
	        // set dilog width
			pdialog_del.getWindow().setLayout(Static.dp(300), LayoutParams.WRAP_CONTENT);
			WindowManager.LayoutParams lp = pdialog_del.getWindow().getAttributes();
			lp.x = (int) (lp.x + Static.getXOffset());
			pdialog_del.getWindow().setAttributes(lp);

			boolean ret = false;
            if (file.delete()) {
				ret = true;
            }
			// The row is dropped only if the file was deleted, the download screen is current and
			// the captured position is still inside the list.
			if( ret && Root.currentfragment[1] instanceof DownloadLayout ) {
				// remove from this list
				boolean deleted = false;
				if( position < items.size()) {
					items.remove(position);
					deleted = true;
				}
				if( deleted ) {
					notifyDataSetChanged();
                    LocalBroadcastManager.getInstance(DeleteMaps.this.root).
                            sendBroadcast( new Intent("refresh_download_list"));
				}
			}
			pdialog_del.dismiss();
		}

		private class ViewHolder {
            TextView text;
			ImageButton button;
		}

        /**
         * Unlike runFilesDelete, the row is removed straight after deleteBundle, with no check on
         * the result or on the current fragment.
         */
        private void deleteGarminFile(DeleteItem item, int pos) {
			DeleteItemGarminMap itemG = (DeleteItemGarminMap)item;
			GarminXMLDownloadService gs = GarminXMLDownloadService.getInstance();
			gs.deleteBundle(itemG.jbundle);
			items.remove(pos);
			notifyDataSetChanged();
			LocalBroadcastManager.getInstance(DeleteMaps.this.root).
					sendBroadcast( new Intent("refresh_download_list"));
		}
	}

	/**
	 * Returns the number read from the file together with the current time in milliseconds, or {0,
	 * 0} when the file cannot be read.
	 */
	private static long[] getExpireDate(File file) {
		String cycleData = Libs.readStringFile(file);
		if( cycleData==null ) {
			return new long[] { 0, 0 };
		}
		// expiry is the second comma-separated value of the second "|" field
		String date_seconds = cycleData.split("\\|",-1)[1];
		long sec = Long.parseLong(date_seconds.split("\\,",-1)[1]);
		Calendar c = Calendar.getInstance();
		// Setting UTC does not change getTimeInMillis, which is always epoch milliseconds, so the
		// second value equals System.currentTimeMillis().
		c.setTimeZone(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(System.currentTimeMillis());
		return new long[] { sec, c.getTimeInMillis() };
	}
}
