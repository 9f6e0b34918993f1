/*
 * Lazily created singleton broadcast receiver whose constructor and onReceive have empty bodies.
 * Init lets startup code supply a context before the first Instance call; otherwise Instance
 * builds it with the application instance.
 */
package com.dalnetec.pilot.data.incremental;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnetec.pilot.PilotApplication;

/**
 * Manages data sources. This class is not currently implemented.
 */

public class PilotDataSourceManager extends BroadcastReceiver {
	private static PilotDataSourceManager sInstance = null;
	
	public static PilotDataSourceManager Instance(){
		if(sInstance == null){
			sInstance = new PilotDataSourceManager(PilotApplication.getInstance());
		}
		return sInstance;
	}

	public static void Init(Context context){
		// Has no effect once an instance exists, so a context passed after the first Instance call
		// is ignored.
		if(sInstance == null){
			sInstance = new PilotDataSourceManager(context);
		}
	}
	
	
	private PilotDataSourceManager(Context context) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
