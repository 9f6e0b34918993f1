/*
 * Collects the queue entries whose status marks a failed download, lists their titles in a dialog,
 * and lets the user requeue one by tapping it or requeue every failure through Retry All. The
 * dialog is shown only while the activity is not finishing, then sized and shifted sideways after
 * showing.
 */
package com.talnebex.go.downloads.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.AdvertDialogBuilder;
import com.talnebex.go.downloads.objects.DisplayItem;
import com.talnebex.go.util.DeviceUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class FailedDialog
{
	public static void displayAlertDialog(final Root root)
	{
		View view = LayoutInflater.from(root).inflate(R.layout.dlg_failed_downloads, null);
		final ListView listview = (ListView) view.findViewById(R.id.failedList);

		// These are parallel lists: the title at index i belongs to the item at index i, so every
		// add or remove must touch both or a tap would requeue the wrong download.
		final LinkedList<DisplayItem> linked_faileddls = new LinkedList<DisplayItem>();
		final ArrayList<String> list_faileddls = new ArrayList<String>();

		for (final DisplayItem item : Root.getQueueAdapter().getQueue())
		{
			if (item == null) continue;
			String status;
			try
			{
				// Status is lowercased before matching; an entry with no item or no status throws
				// here and is skipped rather than listed.
				status = item.getItem().getQueueStatus().toLowerCase();
			} catch (NullPointerException npe)
			{
				continue;
			}

			// Only these four statuses count as failed, so "$CRASHED" is listed while any other
			// status is left out.
			if (status.equals("$timed_out") || status.equals("$crashed") || status.equals("$canceled") || status.equals("$insufficient_space"))
			{
				linked_faileddls.add(item);
				list_faileddls.add(item.getItem().getTitle());
			}
		}

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(root, R.layout.item_default_listview_cell, list_faileddls);
		listview.setAdapter(adapter);

		AdvertDialogBuilder dlg = new AdvertDialogBuilder(root);
		dlg.setTitle("Failed Downloads");
		dlg.setAdapter(adapter, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Removing row which shifts later rows up by one; the bound check ignores a tap
				// past the end of the shrunken lists.
				if (which >= linked_faileddls.size())
				{
					return;
				}
				Root.getQueueAdapter().add(linked_faileddls.get(which));
				linked_faileddls.remove(which);
				list_faileddls.remove(which);
				adapter.notifyDataSetChanged();
			}
		});

		dlg.setPositiveButton("Retry All", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				// The lists are cleared even when retryFailed is skipped for a missing or empty
				// queue adapter.
				if (Root.getQueueAdapter() != null && Root.getQueueAdapter().getCount() != 0)
				{
					Root.getQueueAdapter().retryFailed();
				}

				linked_faileddls.clear();
				list_faileddls.clear();
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		dlg.setNegativeButton("Close", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		dlg.setCancelable(true);
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				dialog.dismiss();
			}
		});

		AlertDialog alert = dlg.create();
		// Keeps the screen behind the dialog undimmed.
		alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		alert.setCanceledOnTouchOutside(true);

		if (!root.isFinishing())
		{
			alert.show();
		}

		// Sets size in dp units
		int size = Static.dp((DeviceUtils.isTablet(root)) ? 430 : 350);
		// Applied after show(); on a tablet the width is 430 dp converted to pixels by Static.dp,
		// otherwise 350 dp.
		alert.getWindow().setLayout(size, WindowManager.LayoutParams.WRAP_CONTENT);

		//shift by offset
		WindowManager.LayoutParams params = alert.getWindow().getAttributes();
		params.x += Static.getXOffset();
		alert.getWindow().setAttributes(params);
	}
}
