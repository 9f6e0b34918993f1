/*
 * Builds and shows an Update All dialog whose buttons add outdated downloads to the queue by
 * category: everything, maps only, procedures, AFDs or future procedures. createButtons wires the
 * listeners before manager is assigned, which works because they read manager only on a click,
 * after showDialog has set it. The list of updatable maps is fetched once when the buttons are
 * made, so every later map click queues that same list.
 */
package com.talnebex.go.downloads.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.manage.DownloadManager;
import com.talnebex.go.downloads.manage.MapManager;
import com.talnebex.go.downloads.objects.GarminDisplayItem;
import com.talnebex.go.garminData.GarminDownload;
import com.talnebex.go.garminData.GarminXMLDownloadService;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.InetUtil;

import java.util.List;

public class UpdateDialog
{
	/**
	 * Download manager the button listeners use; assigned in showDialog.
	 */
	private DownloadManager manager;
	private Root root;
	private AlertDialog alert;
	private View expressDialogView;

	/**
	 * Constructing the object both builds and shows the dialog; there is no separate show call.
	 */
	public UpdateDialog(Root root)
	{
		this.root = root;
		showDialog();
	}

	private void showDialog()
	{
		expressDialogView = root.getLayoutInflater().inflate(R.layout.view_express_dl_dialog, null, false);


		createButtons(expressDialogView);


		manager = DownloadManager.getInstance(root);
		new MapManager();

		CommonDialogBuilder dlg = new CommonDialogBuilder(root);
		dlg.setTitle("Update All");
		dlg.setView(expressDialogView);
		dlg.setNegativeButton("Close", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
			}
		});
		alert = dlg.create();
		alert.setCanceledOnTouchOutside(true);

		if (!root.isFinishing())
		{
			alert.show();
		}
		// Tablets get a 450 dp wide window and other devices 350 dp; the window is resized after
		// show() and shifted by the shared horizontal offset.
		float width = (DeviceUtils.isTablet(root)) ? 450f : 350f;  //Sets size in dp units
		alert.getWindow().setLayout(Static.dp(width), WindowManager.LayoutParams.WRAP_CONTENT);

		//shift by offset
		WindowManager.LayoutParams params = alert.getWindow().getAttributes();
		params.x += Static.getXOffset();
		alert.getWindow().setAttributes(params);
	}

	public class ViewHolder
	{
		public TextView textView;
	}

	private void createButtons(View view)
	{
		// Snapshot of updatable maps, taken when the dialog opens and shared by the Update All and
		// Update Maps listeners.
		final List<GarminDownload> downloads = GarminXMLDownloadService.getInstance().getUpdateableMaps();
		Button updateAll = (Button) view.findViewById(R.id.updateAllBtn);
		updateAll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// queue all expired items, then the maps
				manager.addItemsToQueue(manager.getExpired_all(), downloads.size());

				// updateMaps does its own connectivity check, so when offline the expired items
				// are already queued but no maps are added and only a status toast is shown.
				updateMaps(downloads);
			}
		});

		Button updateMaps = (Button) view.findViewById(R.id.updateMapsBtn);
		updateMaps.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateMaps(downloads);

			}
		});

		Button updateProcedures = (Button) view.findViewById(R.id.updateProcsBtn);
		updateProcedures.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each category button queues one list from the manager and skips the map download
				// and the connectivity check.
				manager.addItemsToQueue(manager.getExpired_procs());

			}
		});

		Button updateAfds = (Button) view.findViewById(R.id.updateAfdsBtn);
		updateAfds.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				manager.addItemsToQueue(manager.getExpired_afds());

			}
		});

		Button updateFuture = (Button) view.findViewById(R.id.updateFutureBtn);
		updateFuture.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				manager.addItemsToQueue(manager.getFuture_procs());

			}
		});
	}

	/**
	 * Adds nothing and shows a toast when offline; otherwise each GarminDownload may expand into
	 * several display items, each added to the queue in turn.
	 */
	private void updateMaps(List<GarminDownload> downloads)
	{
		if (!InetUtil.isConnected(Static.root))
		{
			CTToast.showStatusMessage(root, "Internet connection required");
			return;
		}

		for (final GarminDownload download : downloads)
		{
			for (GarminDisplayItem displayItem : download.createDownloadItems())
			{
				Root.getQueueAdapter().add(displayItem);
			}
		}
	}
}
