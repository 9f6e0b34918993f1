/*
 * Runs the firmware update cycle for a connected unit. It checks for the latest firmware info over
 * HTTP, downloads that firmware, sends it to the unit as a region, follows the unit's install
 * progress and then resets the unit. `State` moves IDLE → DOWNLOADING → TRANSFERRING → INSTALLING
 * → RESTARTING, and `reset()` returns it to IDLE after a finished download, a failure or a
 * disconnect. Public commands, observer changes and the `FirmwareInfo` and `FirmwareDownload`
 * callbacks are posted to the handler's looper. The installed version comes from product data
 * requested on connect, and available or downloaded firmware is reported only once that version is
 * known.
 */
package com.dalnetec.gdl39.firmware;

import android.os.Handler;
import android.os.Looper;

import com.dalnetec.collections.IdentityHashSet;
import com.dalnetec.gdl39.Gdl39ConnectionListener;
import com.dalnetec.gdl39.data.Gdl39DeviceManager;
import com.dalnetec.gdl39.data.ProductDataHandler;
import com.dalnetec.gdl39.data.RegionTransferHandler;
import com.dalnetec.gdl39.system.ProductData;
import com.dalnetec.net.HttpRequestFactory;
import com.dalnetec.net.HttpRequestManager;
import com.dalnetec.util.Log;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FirmwareManager implements Gdl39ConnectionListener, ProductDataHandler, RegionTransferHandler, FirmwareInfo.Observer, FirmwareDownload.Observer {

	/**
	 * One hour in milliseconds, the delay before each scheduled firmware info check; a connect
	 * also triggers a check at once.
	 */
	private static final long UPDATE_TASK_INTERVAL = 3600000L;

	public enum State {
		IDLE,
		DOWNLOADING,
		TRANSFERRING,
		INSTALLING,
		RESTARTING
	}

	/**
	 * Each callback gets this manager as `source`, and the firmware arguments can be null: a
	 * disconnect sends null to all three "updated" callbacks, and transfers started from a bare
	 * `GCDFile` report null firmware.
	 */
	public interface Observer {
		public void onFirmwareManagerStateChange(FirmwareManager source, State updatedState);
		
		public void onUpdatedInstalledFirmwareVersion(FirmwareManager source, String version);

		public void onUpdatedAvailableFirmware(FirmwareManager source, FirmwareInfo firmwareInfo);

		public void onUpdatedDownloadedFirmware(FirmwareManager source, FirmwareDownload firmwareDownload);

		public void onFirmwareDownload(FirmwareManager source, int percentVal);

		public void onCompleteFirmwareDownload(FirmwareManager source, FirmwareInfo firmwareInfo, FirmwareDownload firmwareDownload);

		public void onFailFirmwareDownload(FirmwareManager source, FirmwareInfo firmwareInfo, String error);

		public void onFirmwareTransfer(FirmwareManager source, FirmwareDownload firmwareDownload, int percentVal);

		public void onCompleteFirmwareTransfer(FirmwareManager source, FirmwareDownload firmwareDownload);

		public void onFailFirmwareTransfer(FirmwareManager source, FirmwareDownload firmwareDownload, String error);

		public void onFirmwareInstall(FirmwareManager source, FirmwareDownload firmwareDownload, int percentVal);

		public void onCompleteFirmwareInstall(FirmwareManager source, FirmwareDownload firmwareDownload);

		public void onFailFirmwareInstall(FirmwareManager source, FirmwareDownload firmwareDownload, String error);
	}

	private final Handler mHandler;
	/**
	 * Compares observers by reference, so two equal but distinct observers are both kept; it is
	 * changed only from runnables posted to the handler.
	 */
	private final Set<Observer> mObservers = new IdentityHashSet<Observer>();
	private final Gdl39DeviceManager mGdl39DeviceManager;
	private final HttpRequestFactory mHttpRequestFactory;
	private final HttpRequestManager mHttpRequestManager;
	private final File mBasePath;

	private boolean mRunning = false;
	/**
	 * Volatile because the getters may be read from other threads while the handler thread writes
	 * these fields.
	 */
	private volatile State mState;

	// The firmware instance that is being transferred to the unit 
	private FirmwareDownload mTemporaryInstalledFirmware = null;
	/**
	 * Stays null until product data arrives and is cleared again on disconnect; while it is null,
	 * the getters below hide both available and downloaded firmware.
	 */
	private volatile String mInstalledFirmwareVersion = null;
	
	// The firmware info request in progress.
	private FirmwareInfo mTemporaryAvailableFirmware = null;
	private volatile FirmwareInfo mAvailableFirmware = null;
	
	// The firmware instance that is being downloaded.
	private FirmwareDownload mTemporaryDownloadedFirmware = null;
	/**
	 * Starts as whatever `FirmwareDownload.createExistingFirmwareDownload` finds under the base
	 * path, so earlier downloads can be installed without fetching again.
	 */
	private volatile FirmwareDownload mDownloadedFirmware = null;

	private volatile int mPercentComplete;

    private boolean isDebug = false;

	/**
	 * Reschedules itself after each check for as long as `mRunning` holds; the flag ends the chain
	 * if `stop()` ran before this run.
	 */
	private final Runnable r_firmware_request = new Runnable() {
		public void run() {
			if(!mRunning) return;
			executeFirmwareRequest();
			mHandler.postDelayed(r_firmware_request, UPDATE_TASK_INTERVAL);
		}
	}; 

	/**
	 * Takes the HTTP factory, request manager and storage path from the device manager's
	 * configuration; `reset()` leaves the state at IDLE before any observer exists.
	 */
	public FirmwareManager(Looper looper, Gdl39DeviceManager gdlDeviceManager, boolean isDebug) {
        this.isDebug = isDebug;
		mHandler = new Handler(looper);
		mGdl39DeviceManager = gdlDeviceManager;
		mHttpRequestFactory = mGdl39DeviceManager.getConfiguration().getHttpRequestFactory();
		mHttpRequestManager = mGdl39DeviceManager.getConfiguration().getHttpRequestManager();
		mBasePath = mGdl39DeviceManager.getConfiguration().getBasePath();
		mDownloadedFirmware = FirmwareDownload.createExistingFirmwareDownload(mBasePath);
		reset();
	}

	/**
	 * Registers for connection, product data and region transfer events; the first timed check
	 * runs one interval after start.
	 */
	public void start(){
		if(mRunning) return;
		mRunning = true;
		mGdl39DeviceManager.addConnectionListener(this);
		mGdl39DeviceManager.addProductDataHandler(this);
		mGdl39DeviceManager.addRegionTransferHandler(this);
		mHandler.postDelayed(r_firmware_request, UPDATE_TASK_INTERVAL);
	}

	public void stop(){
		if(!mRunning) return;
		mRunning = false;
		mHandler.removeCallbacks(r_firmware_request);
		mGdl39DeviceManager.removeProductDataHandler(this);
		mGdl39DeviceManager.removeRegionTransferHandler(this);
		mGdl39DeviceManager.removeConnectionListener(this);
	}

	/**
	 * Takes effect only when the handler runs it, so events already queued ahead of it are not
	 * delivered to this observer.
	 */
	public void addObserver(final Observer observer) {
		mHandler.post(new Runnable() {
			public void run() {
				mObservers.add(observer);
			}
		});
	}

	public void removeObserver(final Observer observer) {
		mHandler.post(new Runnable() {
			public void run() {
				mObservers.remove(observer);
			}
		});
	}

	public State getState() {
		return mState;
	}
	
	/**
	 * Notifies observers at once on whichever thread calls it, including the region callbacks,
	 * which are not posted.
	 */
	private void setState(State state) {
		mState = state;
		for (Observer observer : mObservers) {
			observer.onFirmwareManagerStateChange(this, state);
		}
	}

	public int getPercentComplete() {
		return mPercentComplete;
	}
	
	public String getInstalledFirmwareVersion() {
		return mInstalledFirmwareVersion;
	}
	
	/**
	 * Returns null when the installed version is unknown, no info has arrived, or the version
	 * strings are equal, unless in debug mode. For example, installed "2.50" and available "2.50"
	 * give null, but debug returns the info anyway. The `&&` binds tighter than `||`, so debug
	 * only lifts the equality check.
	 */
	public FirmwareInfo getAvailableFirmware() {
		final String localFirmwareVersion = mInstalledFirmwareVersion;
		final FirmwareInfo newFirmware = mAvailableFirmware;
		if(localFirmwareVersion == null || newFirmware == null || (localFirmwareVersion.compareTo(newFirmware.getVersion())) == 0 && !isDebug) {
			return null;
		}
		return newFirmware;
	}
	
	/**
	 * Like `getAvailableFirmware` but without the version comparison; it still needs a known
	 * installed version.
	 */
	public FirmwareInfo getAnyAvailableFirmware() {
		final String localFirmwareVersion = mInstalledFirmwareVersion;
		final FirmwareInfo newFirmware = mAvailableFirmware;
		if(localFirmwareVersion == null || newFirmware == null) return null;
		return newFirmware;
	}
	
	/**
	 * Downloaded counterpart of `getAvailableFirmware`, comparing the installed version with the
	 * version in the download's `FirmwareInfo`.
	 */
	public FirmwareDownload getDownloadedFirmware() {
		final String localFirmwareVersion = mInstalledFirmwareVersion;
		final FirmwareDownload newFirmware = mDownloadedFirmware;
		if(localFirmwareVersion == null || newFirmware == null || (localFirmwareVersion.compareTo(newFirmware.getFirmwareInfo().getVersion())) == 0 && !isDebug) {
			return null;
		}
		return newFirmware;
	}
	
	/**
	 * Clears only the in-progress download and transfer; the known available and downloaded
	 * firmware stay in place.
	 */
	private void reset(){
		mTemporaryDownloadedFirmware = null;
		mTemporaryInstalledFirmware = null;
		setState(State.IDLE);
		mPercentComplete = 0;
	}
	
	/*
	 * Initiate firmware download and send.
	 */
	public void updateFirmware() {
		// Downloads when an available version exists and nothing is downloaded or the downloaded
		// version differs; otherwise it installs the stored download. Example: installed "2.40",
		// available "2.50", downloaded "2.40". The downloaded getter returns null because it
		// matches the installed version, so "2.50" is downloaded.
		mHandler.post(new Runnable() {
			public void run() {
				final FirmwareInfo availableFirmware = getAvailableFirmware();
				final FirmwareDownload downloadedFirmware = getDownloadedFirmware();

				if(availableFirmware != null && (downloadedFirmware == null || 
						availableFirmware.getVersion().compareTo(downloadedFirmware.getFirmwareInfo().getVersion()) != 0)) {
					downloadFirmware(availableFirmware);
				}
				else if (downloadedFirmware != null) {
					installFirmware(downloadedFirmware);
				}
			}
		});
	}
	
	/*
	 * Send the given GCD file to the unit.
	 */
	public void updateFirmware(final GCDFile gcdFile) {
		// Skips all version checks and `mTemporaryInstalledFirmware` stays unset, so progress
		// callbacks for this transfer carry null firmware.
		mHandler.post(new Runnable() {
			public void run() {
				installFirmware(gcdFile);
			}
		});
	}
	
	
	/*
	 * Cancel firmware update.
	 */
	public void cancelFirmwareUpdate() {
		// Acts only while DOWNLOADING or TRANSFERRING; in any other state the request does
		// nothing.
		mHandler.post(new Runnable() {
			public void run() {
				if(State.DOWNLOADING == mState) {
					mTemporaryDownloadedFirmware.cancel();
				}
				else if(State.TRANSFERRING == mState) {
					mGdl39DeviceManager.cancelSendRegion();
				}
			}
		});
	}
	
	/**
	 * Allows at most one info request in flight; the complete or error callback clears the slot so
	 * later checks can run.
	 */
	private void executeFirmwareRequest(){
		if(mTemporaryAvailableFirmware != null) return;
		mTemporaryAvailableFirmware = new FirmwareInfo(this, isDebug);
		mTemporaryAvailableFirmware.download(mHttpRequestFactory, mHttpRequestManager);
	}

	public void onFirmwareInfoComplete(final FirmwareInfo firmwareInfo) {
		mHandler.post(new Runnable() {
			public void run() {
				mTemporaryAvailableFirmware = null;
				// Keep the firmware already known if the new info has the same version.
				if(mAvailableFirmware != null && (mAvailableFirmware.getVersion().compareTo(firmwareInfo.getVersion())) == 0) {
					return;
				}
				mAvailableFirmware = firmwareInfo;

				// This is filtered against the installed version, so nothing is announced while
				// that version is unknown; `handleProductData` announces the info once the version
				// arrives.
				final FirmwareInfo availableFirmware = getAvailableFirmware();
				
				if(availableFirmware == null) return;
				
				for (Observer observer : mObservers) {
					observer.onUpdatedAvailableFirmware(FirmwareManager.this, availableFirmware);
				}
			}
		});
	}
	
	public void onFirmwareInfoError(final FirmwareInfo firmwareInfo, String error) {
		mHandler.post(new Runnable() {
			public void run() {
				// Only frees the slot, so the next hourly or connect check retries.
				mTemporaryAvailableFirmware = null;
			}
		});
	}
	
	private void downloadFirmware(FirmwareInfo firmware){
		if(firmware == null) return;
		// The busy check keeps a download from starting over a running transfer or install;
		// observers get a failure instead.
		if(State.IDLE != mState){
			for (Observer observer : mObservers) {
				observer.onFailFirmwareDownload(FirmwareManager.this, firmware, "FirmwareManager is busy with another task.");
			}    	
			return;
		}
		setState(State.DOWNLOADING);
		mTemporaryDownloadedFirmware = new FirmwareDownload(mBasePath, firmware, this);
		mTemporaryDownloadedFirmware.download(mHttpRequestFactory, mHttpRequestManager);
	}    
    
	public void onFirmwareDownload(FirmwareDownload firmwareDownload, final int percent) {
		mHandler.post(new Runnable() {
			public void run() {
				mPercentComplete = percent;
				for (Observer observer : mObservers) {
					observer.onFirmwareDownload(FirmwareManager.this, percent);
				}
			}
		});
	}
	
	public void onFirmwareDownloadComplete(final FirmwareDownload firmwareDownload) {
		mHandler.post(new Runnable() {
			public void run() {
				// The reset comes before the install so the state is IDLE, which `installFirmware`
				// requires. If the download matches the installed version outside debug mode, no
				// install starts.
				mDownloadedFirmware = firmwareDownload;
				reset();
				for (Observer observer : mObservers) {
					observer.onCompleteFirmwareDownload(FirmwareManager.this, firmwareDownload.getFirmwareInfo(), firmwareDownload);
				}

				final FirmwareDownload downloadedFirmware = getDownloadedFirmware();
				if(downloadedFirmware != null){
					for (Observer observer : mObservers) {
						observer.onUpdatedDownloadedFirmware(FirmwareManager.this, downloadedFirmware);
					}
					installFirmware(downloadedFirmware);
				}
			}
		});
	}
	
	public void onFirmwareDownloadError(final FirmwareDownload firmwareDownload, final String error) {
		mHandler.post(new Runnable() {
			public void run() {
				// Sets the state back to IDLE and clears the in-progress download before observers
				// hear of the failure.
				reset();
				for (Observer observer : mObservers) {
					observer.onFailFirmwareDownload(FirmwareManager.this, firmwareDownload.getFirmwareInfo(), error);
				}
			}
		});
	}
	
	private void installFirmware(FirmwareDownload firmware){
		if(firmware == null) return;
		if(State.IDLE != mState){
			for (Observer observer : mObservers) {
				observer.onFailFirmwareInstall(FirmwareManager.this, firmware, "FirmwareManager is busy with another task.");
			}    	
			return;
		}
		// A missing parse result or a file without segments counts as unparsable. The file is
		// deleted from disk, and if it was the stored download that reference is dropped and
		// announced as null.
		final GCDFile file = firmware.getGCDFile();
		final List<GCDFile.Segment> segments = file != null ? file.getSegments() : null;
		if(file == null || segments.isEmpty()) {
			for (Observer observer : mObservers) {
				observer.onFailFirmwareTransfer(FirmwareManager.this, firmware, "Failed to parse GCD file.");
			}
			firmware.deleteFromDisk();
			if(firmware == mDownloadedFirmware) {
				mDownloadedFirmware = null;
				for (Observer observer : mObservers) {
					observer.onUpdatedDownloadedFirmware(FirmwareManager.this, null);
				}
			}
			return;
		}
		setState(State.TRANSFERRING);
		// Kept so the region progress and result callbacks can name the firmware being sent.
		mTemporaryInstalledFirmware = firmware;
		mGdl39DeviceManager.sendRegion(file.getRegion(), file);
	}    

	private void installFirmware(GCDFile firmware){
		if(firmware == null) return;
		if(State.IDLE != mState){
			for (Observer observer : mObservers) {
				observer.onFailFirmwareInstall(FirmwareManager.this, null, "FirmwareManager is busy with another task.");
			}    	
			return;
		}
		setState(State.TRANSFERRING);
		mGdl39DeviceManager.sendRegion(firmware.getRegion(), firmware);
	}    
	
	public void handleRegionSend(int region, float percent) {
		// The fraction is truncated, not rounded, so 99.7 reports 99.
		final int percentVal = (int) percent;
		mPercentComplete = percentVal;
		for (Observer observer : mObservers) {
			observer.onFirmwareTransfer(FirmwareManager.this, mTemporaryInstalledFirmware, percentVal);
		}
	}

	public void handleCompleteRegionSend(int region) {
		setState(State.INSTALLING);
		// The transfer is done and the unit now installs, so the percentage restarts for the
		// install phase.
		mPercentComplete = 0;
		for (Observer observer : mObservers) {
			observer.onCompleteFirmwareTransfer(FirmwareManager.this, mTemporaryInstalledFirmware);
		}
	}

	public void handleFailRegionSend(int region, final String msg) {
		// Captured first because `reset()` clears it before observers are told.
		final FirmwareDownload downloadFirmware = mTemporaryInstalledFirmware;
		reset();
		for (Observer observer : mObservers) {
			observer.onFailFirmwareTransfer(FirmwareManager.this, downloadFirmware, msg);
		}
	}

	public void handleRegionLoad(int region, float percent) {
		final int percentVal = (int) percent;
		mPercentComplete = percentVal;
		for (Observer observer : mObservers) {
			observer.onFirmwareInstall(FirmwareManager.this, mTemporaryInstalledFirmware, percentVal);
		}
	}

	public void handleCompleteRegionLoad(int region) {
		final FirmwareDownload downloadFirmware = mTemporaryInstalledFirmware;
		// This state is not returned to IDLE here; a later `reset()`, such as on disconnect, does
		// that.
		setState(State.RESTARTING);
		mPercentComplete = 100;
		mTemporaryInstalledFirmware = null;
		for (Observer observer : mObservers) {
			observer.onCompleteFirmwareInstall(FirmwareManager.this, downloadFirmware);
		}
		
		Log.w("FirmwareHandler", "firmwareManager is resetting unit!");
		mGdl39DeviceManager.resetUnit();
	}

	public void handleFailRegionLoad(int region, final String msg) {
		// Captured first because `reset()` clears it before observers are told.
		final FirmwareDownload downloadFirmware = mTemporaryInstalledFirmware;
		reset();
		for (Observer observer : mObservers) {
			observer.onFailFirmwareInstall(FirmwareManager.this, downloadFirmware, msg);
		}
	}
	
	public void onConnectionStateChanged(ConnectionState state) {
		switch(state){
		case CONNECTED:
			// Asks for firmware info at once and requests product data, which comes back through
			// `handleProductData`.
			executeFirmwareRequest();
			mGdl39DeviceManager.requestProductData();
			break;
		case DISCONNECTED:
			// Clears all device-specific knowledge and tells observers that nothing is installed,
			// available or downloaded.
			reset();
			mInstalledFirmwareVersion = null;
			for (Observer observer : mObservers) {
				observer.onUpdatedDownloadedFirmware(FirmwareManager.this, null);
				observer.onUpdatedAvailableFirmware(FirmwareManager.this, null);
				observer.onUpdatedInstalledFirmwareVersion(FirmwareManager.this, null);
			}
			break;
		default:
			break;
		}
	}

	public void handleProductData(final ProductData productData) {
		// True on the first product data after a disconnect or start-up; the available and
		// downloaded firmware is then announced too, because earlier announcements were held back
		// while the version was unknown.
		boolean newInstallVersion = false;
		
		if(mInstalledFirmwareVersion == null){
			newInstallVersion = true;
		}
		
        // The version comes in hundredths, so 250 becomes "2.50". Always uses a period as the
        // decimal separator. It must match FirmwareInfo versions exactly.
        mInstalledFirmwareVersion = String.format(Locale.US, "%.2f", productData.getVersion()/100.0f);
		
		final FirmwareInfo availableFirmware = getAvailableFirmware();
		final FirmwareDownload downloadedFirmware = getDownloadedFirmware();
		
		for (Observer observer : mObservers) {
			observer.onUpdatedInstalledFirmwareVersion(FirmwareManager.this, mInstalledFirmwareVersion);
			if(newInstallVersion){
				if(availableFirmware != null){
					observer.onUpdatedAvailableFirmware(FirmwareManager.this, availableFirmware);
				}
				if(downloadedFirmware != null){
					observer.onUpdatedDownloadedFirmware(FirmwareManager.this, downloadedFirmware);
				}
			}
		}
	}
}
