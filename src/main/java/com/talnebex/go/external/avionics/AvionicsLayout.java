/*
 * Shows the position fix coming from a Dynon or Avidyne avionics panel and acts as the delegate
 * for both panel managers. A caller inflates the widgets first, then starts a connection through
 * one of the check methods. The managers then report back through the callbacks below: successes
 * and location updates redraw the fields, and connection failures show an error dialog. Every
 * redraw reads the shared GPSData fix and the managers' own connection flags, and writes the
 * fields on the UI thread.
 */
package com.talnebex.go.external.avionics;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.avidyne.AvidyneManager;
import com.talnebex.go.avidyne.AvidyneManagerDelegate;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.dynon.DynonManager;
import com.talnebex.go.dynon.DynonManagerDelegate;
import com.talnebex.go.dynon.Oanp;
import com.talnebex.go.external.view.ExternalLayout;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.maps.MapLayout;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.Units;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AvionicsLayout implements DynonManagerDelegate, AvidyneManagerDelegate {
	private DynonManager dynonManager;
	private AvidyneManager avidyneManager;
	private Root root;
	private boolean isDynonConnected, isAvidyneConnected;
	private TextView text_aviStatus, text_aviUpdate, text_aviFirmware, text_aviMake, text_aviModel, text_aviName, text_aviSerial, text_aviLat, text_aviLong, text_aviAlt, text_aviCourse, text_aviSpeed;

	/**
	 * Both managers are process-wide singletons; this object becomes their delegate only when a
	 * connect is started from deviceAvidyneCheck or deviceDynonCheck.
	 */
	public AvionicsLayout(Root r) {
		dynonManager = DynonManager.getInstance();
		avidyneManager = AvidyneManager.getInstance();
		root = r;
	}
	
	/**
	 * Must run before locationChanged or any connect callback, since those write to the TextViews
	 * bound here; the inflated view is returned for the caller to attach.
	 */
	public View assignAvionicsWidgets() {
		View view = root.getLayoutInflater().inflate(R.layout.item_external_avionics_layout, null);
		text_aviStatus = (TextView) view.findViewById(R.id.text_aviStatus);
		text_aviUpdate = (TextView) view.findViewById(R.id.text_aviUpdate);
		text_aviFirmware = (TextView) view.findViewById(R.id.text_aviFirmware);
		text_aviMake = (TextView) view.findViewById(R.id.text_aviMake);
		text_aviModel = (TextView) view.findViewById(R.id.text_aviModel);
		text_aviName = (TextView) view.findViewById(R.id.text_aviName);
		text_aviSerial = (TextView) view.findViewById(R.id.text_aviSerial);
		text_aviLat = (TextView) view.findViewById(R.id.text_aviLat);
		text_aviLong = (TextView) view.findViewById(R.id.text_aviLong);
		text_aviAlt = (TextView) view.findViewById(R.id.text_aviAlt);
		text_aviCourse = (TextView) view.findViewById(R.id.text_aviCourse);
		text_aviSpeed = (TextView) view.findViewById(R.id.text_aviSpeed);
		return view;
	}


	/**
	 * If already connected, this only refreshes the display; otherwise it registers this object as
	 * delegate and connects, with the outcome arriving through didConnectToAvidynePanel or
	 * failedToConnectToAvidynePanel.
	 */
	public void deviceAvidyneCheck() {
		if (avidyneManager.isConnected) {
			locationChanged();
		}
		else {
			avidyneManager.delegate = this;
			avidyneManager.connect();
		}
	}
	
	/**
	 * Same pattern for Dynon; success comes back through didConnectToPanel and failure through
	 * failedToConnectToDynonPanel.
	 */
	public void deviceDynonCheck() {
		if (dynonManager.isUDPConnected) {
			locationChanged();
		}
		else {
			dynonManager.delegate = this;
			dynonManager.connect();
		}
	}
	
	public void disconnectAvidyne() {
		if (avidyneManager != null  && avidyneManager.isConnected) {
			avidyneManager.disconnect();
		}
	}
	
	public void disconnectDynon() {
		if (dynonManager != null && dynonManager.isUDPConnected) {
			dynonManager.disconnect();
		}
	}
	
	/**
	 * Posts to the UI thread, so it can be called from manager callbacks on any thread. Connection
	 * state comes from the managers' flags, not from isDynonConnected or isAvidyneConnected.
	 */
	public void locationChanged() {
		root.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean isConnected = dynonManager.isUDPConnected || avidyneManager.isConnected;
				if (isConnected) {
					Date date = new Date(GPSData.getTimestamp());
					SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
					String justTime = dateFormat.format(date);
					text_aviStatus.setText("Connected");
					text_aviUpdate.setText(justTime);
					// When the Avidyne panel is connected its altitude and speed are converted,
					// and this wins even if Dynon is connected too; with Dynon alone the values
					// are shown unconverted.
					boolean imperialConvert = avidyneManager.isConnected;
					
					double alt = GPSData.getAltitude();
					if (imperialConvert) {
						alt = Units.feetToMeters((float) alt);
					}
					
					double speed = GPSData.getSpeed();
					if (avidyneManager.isConnected) {
						speed = Units.knotsToMPH(GPSData.getSpeed());
					}
					
						// String.format without a Locale uses the default locale, so a latitude of
						// 47.123456 prints as 47.1235, or with a comma separator in locales that
						// use one.
						text_aviLat.setText(String.format("%.4f", GPSData.getLatitude()));
						text_aviLong.setText(String.format("%.4f", GPSData.getLongitude()));
						// %.0f rounds to a whole number, so an altitude of 1234.6 shows as 1235.
						text_aviAlt.setText(String.format("%.0f", alt));
						text_aviCourse.setText(String.format("%.0f", GPSData.getBearing()));
						text_aviSpeed.setText(String.format("%.0f", speed));
				}
				else {
					text_aviStatus.setText("Disconnected");
					text_aviUpdate.setText("----------");
					text_aviLat.setText("----------");
					text_aviLong.setText("----------");
					text_aviAlt.setText("----------");
					text_aviCourse.setText("----------");
					text_aviSpeed.setText("----------");
				}
			}
		});
	}

	@Override
	public void failedToConnectToDynonPanel() {
		isDynonConnected = false;
		CommonDialogBuilder builder = new CommonDialogBuilder(root);
		builder.setTitle("Error");
		builder.setMessage("Failed to connect to the Dynon Panel");
		// OK falls back to the internal GPS, but only if ExternalLayout is the fragment currently
		// held in slot 1 of Root.currentfragment.
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//User clicked OK
				if (Root.isCorrectLayout(ExternalLayout.class)) {
					((ExternalLayout)Root.currentfragment[1]).useInternalGPS();
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    dialog.cancel();
			}
		});
		// Skipped while the activity is finishing, since a dialog cannot be shown for a window
		// that is going away.
		if (!root.isFinishing()) {
			builder.show();
		}
	}

	@Override
	public void didConnectToPanel() {
		CTToast.showStatusMessage(root, "Connected to Dynon Panel");
		isDynonConnected = true;
		locationChanged();
	}

	@Override
	public void failedToBuildPB_FlightPlan() {
		CTToast.showStatusMessage(root, "Failed to build pb flight plan");
	}

	@Override
	public void failedToReceiveFlightPlanFromPanel() {
		CTToast.showStatusMessage(root, "Failed to receive flight plan from Dynon Panel");
	}

	@Override
	public void failedToSendFlightPlanToPanel() {
		CTToast.showStatusMessage(root, "Failed to send flight plan to Dynon Panel");
	}

	@Override
	public void didReceiveFlightPlanFromPanel(Route r) {
		// A null route signals failure, and a route that arrives while MapLayout is not the
		// current fragment is dropped without a message.
		if (r != null) {
			if (Root.isCorrectLayout(MapLayout.class)) {
				((MapLayout)Root.currentfragment[1]).receiveFlightPlanFromDynon(r);
			}
		}
		else {
			CTToast.showStatusMessage(root, "Failed to receive flight plan from Dynon Panel");
		}
	}

	@Override
	public void didReceiveGPSInfoFromPanel(Oanp.PB_Data_GPS gps) {
		// Only stores the fix; the fields change on the next locationChanged call, not here.
		GPSData.setDynonLocation(gps);
	}

	@Override
	public void didReceiveADAHRSFromPanel(	Oanp.PB_Data_ADAHRS ad) {
	}

	@Override
	public void didSuccessfulylSendFlightPlanToDynonPanel() {
		CTToast.showStatusMessage(root, "Successfully sent flight plan to Dynon Panel");
	}

	@Override
	public void failedToConnectToAvidynePanel() {
		isAvidyneConnected = false;
		CommonDialogBuilder builder = new CommonDialogBuilder(root);
		builder.setTitle("Error");
		builder.setMessage("Failed to connect to the Avidyne Panel");
		// OK behaves as in the Dynon failure dialog, switching ExternalLayout to the internal GPS
		// if it is showing.
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//User clicked OK
				if (Root.isCorrectLayout(ExternalLayout.class)) {
					((ExternalLayout)Root.currentfragment[1]).useInternalGPS();
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    dialog.cancel();
			}
		});
		if (!root.isFinishing()) {
			builder.show();
		}
	}

	@Override
	public void didConnectToAvidynePanel() {
		CTToast.showStatusMessage(root, "Connected to Avidyne Panel");
		isAvidyneConnected = true;
		locationChanged();
	}

	@Override
	public void updateAvidyneLocation() {
		locationChanged();
	}

	@Override
	public void lostConnectionToAvidynePanel() {
		// Disconnects the manager before showing the dialog, and the final locationChanged redraws
		// using whatever connection flags the managers then report.
		avidyneManager.disconnect();
		isAvidyneConnected = false;
		CommonDialogBuilder builder = new CommonDialogBuilder(root);
		builder.setTitle("Error");
		builder.setMessage("Disconnected from Avidyne Panel");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//User clicked OK
				dialog.dismiss();
			}
		});
		if (!root.isFinishing()) {
			builder.show();
		}
		locationChanged();
	}

}
