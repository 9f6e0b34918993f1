/*
 * Replays a recorded trail of breadcrumb locations on the map. showPlayBackMenu inflates the
 * control panel and wires its buttons. Play copies the breadcrumbs from GPSData and starts a
 * background thread that feeds their locations, one step at a time, to GPSReceiver in place of
 * live GPS fixes. The live GPS listener is stopped for the replay and started again when it ends,
 * is stopped or finds nothing to play. The worker and the UI thread share playbackRunning,
 * playbackPaused, playbackStopped and playbackIndex, and progress reaches the UI through the
 * Handler, so showPlayBackMenu must run before any listener can fire.
 */
package com.talnebex.go.maps.breadcrumbs.playback;

import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnebex.go.FPLocationManager;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.breadcrumbs.LoadBreadcrumbs;
import com.talnebex.go.breadcrumbs.model.BreadcrumbObject;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.gps.GPSReceiver;
import com.talnebex.go.maps.MapLayout;
import com.talnebex.go.maps.breadcrumbs.BreadCrumbManager;
import com.talnebex.go.util.CTToast;

import java.util.ArrayList;
import java.util.Date;

public class PlayBackManager {
	
	private Root root;
	private SeekBar bcSlider;
	private ProgressBar bcProgressBar;
	private ImageButton bcClose;
	private Button bcPlay, bcPause, bcStop, bcMinus;
	private TextView progressTextview, flightDurationTextview;
	/**
	 * Posts progress updates from the worker to the thread that built this object; destroyView
	 * sets it to null, which is why each use checks it first.
	 */
	private Handler handler = new Handler();
	private boolean playbackRunning;
	private boolean playbackPaused;
	private boolean playbackStopped;
	private ArrayList<BreadcrumbObject> playbackBreadcrumbs = new ArrayList<BreadcrumbObject>();
	/**
	 * Index of the breadcrumb last fed to GPSReceiver; the worker writes it and the progress
	 * runnable reads it.
	 */
	private int playbackIndex;
	/**
	 * Slider value, used as the number of breadcrumbs to advance per loop step
	 * (nextBreadcrumbIndex raises anything below 1 to 1).
	 */
	private float speed;
	private Date lastUpdate;
	private RelativeLayout holderLayout_pbc; 
	/**
	 * Milliseconds between the first and last breadcrumb timestamps, set by setDurationOfFlight.
	 */
	private double durationOfFlight;
	
	public PlayBackManager(Root root){
		this.root = root;
	}
	
	public View showPlayBackMenu(){
		View view = this.root.getLayoutInflater().inflate(R.layout.item_bc_playback, null);
		this.progressTextview = (TextView) view.findViewById(R.id.bcProrgressTextview);
		this.flightDurationTextview = (TextView) view.findViewById(R.id.flightDurationTextview);
		this.bcSlider = (SeekBar) view.findViewById(R.id.bcSlider);
		this.bcProgressBar = (ProgressBar) view.findViewById(R.id.bcProgressBar);
		this.bcPlay = (Button) view.findViewById(R.id.bcPlayBtn);
		this.bcPause = (Button) view.findViewById(R.id.bcPauseBtn);
		this.bcStop = (Button) view.findViewById(R.id.bcStopBtn);
		this.bcMinus = (Button) view.findViewById(R.id.bcMinusBtn);
		this.bcClose = (ImageButton) view.findViewById(R.id.bcCloseBtn);
		this.holderLayout_pbc = (RelativeLayout) view.findViewById(R.id.holderLayout_bpc);
		
		this.speed = 1;
		
		// Slider range is 0 to 8 and it starts at 1, matching the initial speed of one breadcrumb
		// per step.
		this.bcSlider.setMax(8);
		this.bcSlider.setProgress(1);
		
		setupListeners();
		
		return view;
	}
	
	public void destroyView(){
		
		this.playbackRunning = false;
		this.playbackPaused = false;
		this.playbackStopped = false;
		this.playbackBreadcrumbs = null;
		this.handler = null;
		
	}
	
	private void setupListeners(){
		
		  bcPlay.setOnClickListener(new View.OnClickListener() {

	        	@Override
	        	public void onClick(View v) {
	        		bcPlay.setBackgroundColor(Color.parseColor("#66156f99"));
	        		bcPause.setBackgroundColor(Color.TRANSPARENT);
	        		playBreadcrumbs();
	        	}
	        });
		  
		  bcPause.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					bcPause.setBackgroundColor(Color.parseColor("#66156f99"));
	        		bcPlay.setBackgroundColor(Color.TRANSPARENT);
	        		pauseBreadcrumbs();
				}
		  }); 
		  
		  bcStop.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					bcStop.setBackgroundColor(Color.parseColor("#66156f99"));
					stopBreadcrumbs();
				}
			  });
		  
		  bcMinus.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					// Toggles the panel's detail area, fading it in over 300 ms when it is shown.
					if(holderLayout_pbc.getVisibility() == View.GONE) {
						holderLayout_pbc.setVisibility(View.VISIBLE);
						holderLayout_pbc.setAlpha(0.0f);
						holderLayout_pbc.animate().setDuration(300).alpha(1.0f);
					}
					else {
						holderLayout_pbc.animate().setDuration(300).alpha(0.0f);
						holderLayout_pbc.setVisibility(View.GONE);
					}
					
				}
			  });
		  
		  bcClose.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					// Closing is refused while the worker runs; otherwise the menu is hidden, the
					// last point is rebuilt from the current location parameters, a manual update
					// is forced, and the running flag is persisted as false.
					if(!playbackRunning){
						MapLayout maplayout = ((MapLayout)Root.currentfragment[1]);
			        	maplayout.playbackMenu.animate().setDuration(300).alpha(0.0f);
			        	maplayout.playbackMenu.setVisibility(View.GONE);
			        	GPSData.setLastPoint(GPSData.getLocationParams());
			        	GPSReceiver.manualUpdate();
			        	
			        	destroyView();
			        	
						root.setter.putBoolean(Source.Pref.BC_PLAYBACK_RUNNING, false);
				        root.setter.commit();
						
					}else{
						
						CTToast.showStatusMessage(root, "Cannot close Playback while Playback is running");

					}
				}
			  });
		  
		  bcSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// The speed follows the slider directly, so a change takes effect on the
					// worker's next step.
					speed = progress;
					
					if (speed < 0)
						speed = speed - speed;
					
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				  
			  });
		
	}
	
	private void playBreadcrumbs(){
		
		//ensure we are in north up mode when playing back a flight
		if (!root.getter.getBoolean(Source.Pref.MAPOP_NORTH_UP, true)){
			root.setter.putBoolean(Source.Pref.MAPOP_NORTH_UP, true);
			root.setter.commit();
		}
		
		if (playbackBreadcrumbs == null)
			playbackBreadcrumbs = new ArrayList<BreadcrumbObject>();
		
		// Live fixes stop here so they are not mixed with replayed locations.
		FPLocationManager.getInstance(root).stopGPSListener();
		
		// Breadcrumbs are copied only when there are more than 50 of them, replacing the previous
		// list. Otherwise the list is kept, and if it is empty the empty-list message below is shown.
		if (GPSData.getBreadcrumbs() != null && playbackBreadcrumbs.size() != GPSData.getBreadcrumbs().size()){
			if(GPSData.getBreadcrumbs().size() > 50) {
				this.playbackBreadcrumbs.clear();
				this.playbackBreadcrumbs.addAll(GPSData.getBreadcrumbs());
			}
		}

		// A second Play while running only resumes a pause, or, when the stopped flag is set,
		// clears both flags and calls itself to start a new replay.
		if (playbackRunning){
			if (playbackPaused)
				playbackPaused = false;
			else if (playbackStopped){
				playbackRunning = false;
				playbackStopped = false;
				playBreadcrumbs();
			}
				
			return;
		}else{ 
			// With nothing to replay, Play is unhighlighted and live GPS is started again, since
			// it was stopped above.
			if (this.playbackBreadcrumbs != null && this.playbackBreadcrumbs.size() == 0 ){
				CTToast.showStatusMessage(root, "No Breadcrumbs to draw");
				bcPlay.setBackgroundColor(Color.TRANSPARENT);
				FPLocationManager.getInstance(root).startGPSListener();
			}
			else {
				root.setter.putBoolean(Source.Pref.BC_PLAYBACK_RUNNING, true);
	            root.setter.commit();
	           
	            // Reads the first and last elements, so it must stay after the empty-list check.
	            setDurationOfFlight();
				this.playbackIndex = 0;
				// Clears the breadcrumbs BreadCrumbManager holds before the replay begins feeding
				// locations.
				BreadCrumbManager.getInstance().removeAll();	
				
				/** Play back on a background thread, feeding each breadcrumb
				 *  location to GPSReceiver and posting progress to the UI
				 *  **/
				
				playbackRunning = true;
				 new Thread(new Runnable() {
				@Override
					public void run() {

						if (playbackBreadcrumbs.size() <= 0)
							return;
						
						// Clears the stored last point so the first replayed location has no
						// earlier point before it.
						GPSData.setLastPoint(null);
						lastUpdate = new Date();
						playbackRunning = true;
						
						if (handler != null)
							handler.post(new Runnable(){
								
								@Override
								public void run() {
									progressTextview.setText("0.0%");
								}
							});

						// Breadcrumbs per millisecond of flight, clamped to at most 2, with
						// exactly zero replaced by 0.1. For example, 600 points over 600000 ms
						// gives 0.001, and a zero duration divides to Infinity, which is clamped
						// to 2.
						float delay = (float) (playbackBreadcrumbs.size() / durationOfFlight);
						
						if(delay == 0)
							delay = .1f;
						else if (delay > 2)
							delay = 2;
						
						// The loop ends when the last index is reached, when stopBreadcrumbs
						// clears playbackRunning, or when destroyView empties the list.
						while(playbackRunning) {
							
							if (playbackPaused)
								continue;
							
							if (playbackStopped || !playbackRunning || playbackBreadcrumbs == null)
								break;
				
							double totalTime = System.currentTimeMillis(); 
							
							double k = lastUpdate.getTime();
							if (k < (delay / speed)){
								if (totalTime - k < (delay / speed)){
									totalTime = new Date().getTime();
								}
							}
							
							// The index advances by speed regardless of the elapsed time, and each
							// pass sleeps 50 ms. At speed 1, a 1000-point trail therefore takes
							// about 50 seconds plus processing time.
							int nextIndex = nextBreadcrumbIndex(totalTime - lastUpdate.getTime());
							lastUpdate = new Date();
							playbackIndex = nextIndex;
																			
							if (handler != null)
								handler.post(new Runnable(){
									
									@Override
									public void run() {
										
										if (playbackBreadcrumbs == null)
											return;
										
										// Because the last index is size minus one, the ratio
										// never reaches exactly 100. For example, 199 of 200 gives
										// 99.5, which rounds to 100 and is shown as the fixed text
										// "100.0%".
										float percentage = ((float)playbackIndex / (float)playbackBreadcrumbs.size()) * 100;
										bcProgressBar.setProgress((int)percentage);

										progressTextview.setText(Math.round(percentage) != 100 ? 
												String.format("%.0f%%", percentage) : "100.0%");
									}
								});
										
							if (nextIndex != -1)
								GPSReceiver.updateLocationForBreadcrumb(playbackBreadcrumbs.get(nextIndex).getBcLocation());
							

							// Reaching the final breadcrumb clears the running flag, so the loop
							// exits after this step's sleep.
							if (playbackIndex == playbackBreadcrumbs.size() -1){
								playbackRunning = false;
							}
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						playbackStopped = true;
						
						// Runs on the UI thread after the loop exits: it unhighlights Play, clears
						// the stopped flag set just above, and restarts live GPS.
						root.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								bcPlay.setBackgroundColor(Color.TRANSPARENT);
								playbackStopped = false;
								
								FPLocationManager.getInstance(root).startGPSListener();
							}
						});
					}

				}).start();
				
			}
		}
	}
	
	/**
	 * Pausing only sets the flag; the worker loops without advancing until Play clears it.
	 */
	private void pauseBreadcrumbs(){
		if (!playbackRunning){
			
			CTToast.showStatusMessage(root, "Playback isn't running");
			bcStop.setBackgroundColor(Color.TRANSPARENT);
			bcPause.setBackgroundColor(Color.TRANSPARENT);
		}
		else
			playbackPaused = true;
	}
	
	/**
	 * Clearing playbackRunning makes the worker leave its loop. The drawn breadcrumbs are replaced
	 * by reloading the profile stored under CURRENT_BC_LOADED, using an empty name when none is
	 * stored. The controls and progress are reset and live GPS restarts.
	 */
	private void stopBreadcrumbs(){
		if (playbackBreadcrumbs != null){
			if (playbackRunning){
				playbackRunning = false;
				playbackPaused = false;
				BreadCrumbManager.getInstance().removeAll();
				// reload the breadcrumb profile that was being viewed
				String profile = root.getter.getString(Source.Pref.CURRENT_BC_LOADED, "");
				new LoadBreadcrumbs(root, profile);
				bcStop.setBackgroundColor(Color.TRANSPARENT);
				bcPlay.setBackgroundColor(Color.TRANSPARENT);
				bcPause.setBackgroundColor(Color.TRANSPARENT);
				progressTextview.setText("0.0%");
				bcProgressBar.setProgress(0);
				playbackStopped = false;
				
				FPLocationManager.getInstance(root).startGPSListener();
			}
			else{
				CTToast.showStatusMessage(root, "Playback isn't running");
				bcStop.setBackgroundColor(Color.TRANSPARENT);
				bcPause.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		else{
			CTToast.showStatusMessage(root, "Playback isn't running");
			bcStop.setBackgroundColor(Color.TRANSPARENT);
			bcPause.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	/**
	 * Jumps straight to one breadcrumb; an index past the end is ignored, though the last point
	 * has already been cleared.
	 */
	private void seekBreadcrumbs(int index){
		GPSData.setLastPoint(null);
		if (index >= playbackBreadcrumbs.size())
			return;
		Location loc = playbackBreadcrumbs.get(index).getBcLocation();
		playbackIndex = index;
		
		GPSReceiver.updateLocationForBreadcrumb(loc);
	}
	
	// advances by the current speed (at least one breadcrumb) per step; the elapsed time is not used
	private int nextBreadcrumbIndex(double timeDiff){
		float s = speed;
		if (s < 1)
			s = 1;
		
		int i = (int) (s * 1.0f);
		i = playbackIndex + i; 
		if (i > playbackBreadcrumbs.size() - 1)
			return playbackBreadcrumbs.size() - 1;
		else 
			return i;
	}
	
	/**
	 * Shows the span as hours, minutes and seconds, dropping whole days. For example, 3725000 ms
	 * is 1 h remainder 125000, then 2 min remainder 5000, then 5 s, which displays as 01:02:05. A
	 * zero or negative span leaves the text unchanged, but durationOfFlight is still set.
	 */
	private void setDurationOfFlight(){
		
		long startTime = playbackBreadcrumbs.get(0).getTimestamp();
		long endTime = playbackBreadcrumbs.get(playbackBreadcrumbs.size()-1).getTimestamp();
		
		long duration = endTime - startTime;
		durationOfFlight = duration;
		if(durationOfFlight > 0){
			long ms = duration % (24 * 60 * 60 * 1000);
			long hours   = ms / (60 * 60 * 1000);
			ms = ms % (60 * 60 * 1000);
			long min  = ms / (60 * 1000);
			ms = ms % (60 * 1000);
			long sec  = ms / 1000;
			flightDurationTextview.setText(String.format("%02d:%02d:%02d", hours, min, sec));		
		}
	}
}
