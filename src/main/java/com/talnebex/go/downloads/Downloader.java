/*
 * Downloads one queued item over HTTP in the background, resuming a partial .tmp file with a byte
 * Range request. It then finishes the file according to its source type: unzipping archives,
 * applying binary diff patches, untarring Garmin bundles, or just renaming the .tmp to its final
 * name. doInBackground records the outcome in the canceled, failed, timedout, nospace and
 * unzipFailed flags. onPostExecute turns those flags into one queue status string, removes
 * completed items and may start the next item through the QueueAdapter. publishProgress only asks
 * the adapter to redraw, while the item's own progress and status fields carry the data, and a
 * DownloaderUtil thread shares one_sec_total under this object's lock.
 */
package com.talnebex.go.downloads;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.StatFs;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.DataSource;
import com.talnebex.go.Root;
import com.talnebex.go.appInitialization.Initialization;
import com.talnebex.go.downloads.binarydiff.BinaryUpdateManager;
import com.talnebex.go.downloads.binarydiff.MergeItem;
import com.talnebex.go.downloads.binarydiff.ProgressUpdateHandler;
import com.talnebex.go.downloads.manage.ProcedureManager;
import com.talnebex.go.downloads.objects.DisplayItem;
import com.talnebex.go.downloads.objects.GarminDisplayItem;
import com.talnebex.go.garminData.GarminXMLDownloadService;
import com.talnebex.go.util.CrashlyticsUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.concurrent.TimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Downloader extends AsyncTask<Void, Void, Void> {
	
	private DisplayItem item;
	/**
	 * Volatile because cancelTask is called from another thread while doInBackground and
	 * downloadFile poll this flag between reads.
	 */
	private volatile boolean canceled;
	private boolean failed;
	private boolean timedout;
	private boolean nospace;
	private boolean unzipFailed;
	private Root root;
	private QueueAdapter queueadap;
	public File resumedFile;
	public URLConnection urlConnection;
	public long previousProgress = 0;
	public long size = 0;
	public int percent = 0;
	/**
	 * Bytes read since the speed thread last reset it; -1 is the value set before any transfer
	 * starts. Read and written under this object's lock by the download loop and DownloaderUtil.
	 */
	private float one_sec_total;

	public synchronized void resetOneSecTotal(){
		one_sec_total=-1;
	}

	public synchronized float getOneSecTotal(){
		return one_sec_total;
	}
		
	public Downloader(DisplayItem item, QueueAdapter queueadap, Root root){
		this.root = root;
		this.item = item;
		this.queueadap = queueadap;
		failed = false;
		timedout = false;
		nospace=false;
		unzipFailed=false;
		one_sec_total=-1;

		// Points Source's root directory at the app's storage root before any path from the item
		// is used.
		com.talnebex.go.Source.Dirs.setRootAppDirectory(Initialization.Dirs.getRootDirectory(root));
		// Seeds the Range start with the bytes already saved by an earlier attempt, so an item
		// starting at 0 requests the whole file.
		setPreviousProgress(item.getPreviousByteLen());

	}
	
	public void cancelTask() {
		this.canceled = true;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Partial data always lives beside the final path with a .tmp suffix; replaceTmpFile
		// strips it once the transfer ends.
		File resumedFile = new File(item.getItem().getPath() + ".tmp");
		try{
			//ensuring the existence of the file/dir
			if(!resumedFile.exists()){
				resumedFile.getParentFile().mkdirs();
				resumedFile.createNewFile();
			}
		}catch(Exception e){
			System.out.println("file: " + item.getItem().getPath());
			e.printStackTrace();
		}
		
		HttpURLConnection connection = null;
		try{
			connection = (HttpURLConnection)new URL(item.getItem().getURL()).openConnection();
			com.talnebex.go.Source.Urls.addAuthKey(connection);
			connection.setConnectTimeout(25000);
			connection.setReadTimeout(25000);
			
			String range = Long.toString(getPreviousProgress());
			// Resumes at the byte count saved from an earlier attempt. The file is opened in
			// append mode in downloadFile for a partial response, so new bytes continue the existing .tmp.
			connection.setRequestProperty("Range", "bytes=" + range + "-");
			setUrlConnection(connection);
			setResumedFile(resumedFile);
			
			//check to make sure there is enough space to download the file
			boolean enoughSpace = spaceIsAvailable(connection.getContentLength());
			// getContentLength returns -1 when the server sends no length, which always passes the
			// space check.
			if(!enoughSpace){
				nospace = true;
				failed = true;
			}else{
				// Only 200 and 206 are accepted; any other status marks the item failed without
				// reading the body.
				if(connection.getResponseCode() == HttpURLConnection.HTTP_OK || connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL){
					downloadFile(resumedFile, connection);
				}else{
					failed = true;
				}
			}
		}catch(TimeoutException | SocketTimeoutException t){
			failed = true;
			timedout = true;
		}catch(IOException e){
			failed = true;
			e.printStackTrace();	
		}catch(Exception e){
			if(nospace){
				failed = true;
			}else if(!canceled){
				failed = true;
			}
			e.printStackTrace();
		}finally{
			if(connection != null){
				connection.disconnect();
			}
		}

		// Each flag after the first is computed only when the flag just before it is false, so,
		// for example, a map type is never also marked IAP.
		boolean source_map     = Source.isMap(item.getItem().getType());
		boolean source_iap     = (!source_map) ? Source.isIAP(item.getItem().getType()) : false;
		boolean source_afd     = (!source_iap) ? Source.isAFD(item.getItem().getType()) : false;
		boolean source_charts  = (!source_afd) ? Source.isCFS(item.getItem().getType()) : false;

		//downloads cancelled before downloading anything:
		if(canceled){
			
			item.getItem().setQueueStatus("$canceling");
			publishProgress();
			
			// Discards the partial data so that a later attempt starts from zero instead of
			// resuming.
			resumedFile.delete();
			return null;
		} else{
			// canceled is already false here, so this branch runs exactly when the transfer did
			// not fail.
			if(!failed && !canceled){
				
				boolean source_airport_diagram = item.getItem().getType() == Source.Type.AIRPORT_DIAGRAMS;
				boolean source_airport_fbo     = item.getItem().getType() == Source.Type.FBO_ICONS;

				//map source files are unzipped or patched
				if(source_map || item.getItem().getType() == Source.Type.CAP_GRID){
					
					//the airports layer is downloaded as a zip file
					if(item.getItem().getTitle().equals("Layers: Airports Layer")){
						unzip(resumedFile);
					}
					
					//if the file is a binary diff patch file, patch it now
					else{

						// The renamed file's extension, not the item type, decides whether a patch
						// is applied.
						File downloadedFile = replaceTmpFile(resumedFile);
						if(downloadedFile.getName().endsWith(".diff")){
							MergeItem mergeItem = (MergeItem)item;

							// patchFile returns true when the patch could not be applied, so a
							// failed patch follows the cancel path further down.
							canceled = patchFile(mergeItem);
						}
					}
				}
				
				else if(source_iap || source_afd || source_charts || source_airport_diagram || source_airport_fbo){
					
					// unzip reports errors through unzipFailed rather than failed, so deleting
					// expired procedures still runs after a failed extraction.
					unzip(resumedFile);
					
					if(source_iap && item.getItem().getDeleteExpired()){
						ProcedureManager proc = new ProcedureManager();
						proc.deleteExpired(item.getItem());
					}	
				}
				
				//replaces the tmp file with the final file
				else if(item.getItem().getType() == Source.Type.AIRPORT_DATABASE || 
					item.getItem().getType() == Source.Type.LAYER_STATE || 
					item.getItem().getType() == Source.Type.LAYER_CENTERLINE || 
					item.getItem().getType() == Source.Type.REF_NORTHAMERICA || 
					item.getItem().getType() == Source.Type.REF_WORLDMAP){

					replaceTmpFile(resumedFile);

				} else{
					
					File downloadedFile = replaceTmpFile(resumedFile);
					
					//if the file is a tar file, untar it now
					if(downloadedFile.getName().endsWith(".tar") && item instanceof GarminDisplayItem){
						GarminDisplayItem i = (GarminDisplayItem)item; 
						// A false result from processTarFile is reported as insufficient space; it
						// is the only failure this branch distinguishes.
						boolean successfulTar = GarminXMLDownloadService.getInstance().processTarFile(downloadedFile, item.getItem().getURL(), i.bundle);
						if(!successfulTar){
							item.getItem().setQueueStatus("$insufficient_space");
							publishProgress();
							
							nospace = true;
							failed = true;
							
						}
					}
				}	
				
			}else{
				// Timeout takes precedence because its catch sets both timedout and failed.
				if(timedout){
					item.getItem().setQueueStatus("$timed_out");
				} else if(nospace){
					item.getItem().setQueueStatus("$insufficient_space");
				} else if(canceled){
					item.getItem().setQueueStatus("$canceled");
				} else{
					item.getItem().setQueueStatus("$crashed");
				}
				publishProgress();
			}
		
			
			if(canceled){
				
				// The status is only reset when the delete succeeds; if the file is already gone,
				// onPostExecute still reports $canceled.
				if(resumedFile.delete()){
					item.getItem().setQueueProgress(0);
					item.getItem().setQueueStatus("$canceled");
				}
				publishProgress();
			}
		
			return null;
		}
	}
	
	@Override
	protected void onProgressUpdate(Void... values){
		super.onProgressUpdate(values);
		queueadap.notifyDataSetChanged();
	}
	
	@Override
	protected void onPostExecute(final Void v1){
		super.onPostExecute(v1);
		
		// The checks run in priority order, so an item that was both canceled and out of space
		// shows $canceled.
		if(canceled){
			item.getItem().setQueueStatus("$canceled");
		} else if(nospace){
			item.getItem().setQueueStatus("$insufficient_space");
		}else if(failed){
			if(timedout){
				item.getItem().setQueueStatus("$timed_out");
			}else{
				item.getItem().setQueueStatus("$crashed");
			}
		}else if(unzipFailed){
			item.getItem().setQueueStatus("$unzip_failed");
		} else{
			item.getItem().setQueueStatus("$completed");
			
			//set the preference for when the download has been resumed to false
			//because we finished the download
			root.setter.putBoolean("DOWNLOAD_RESUMED", false);
			root.setter.commit();
		}
		
		// A NullPointerException from the download file lookup falls back to Initialization's
		// airports database setup.
		try{
			if(item.getDownloadFile().getName().equals("Airports Database")){
				DataSource.setFile(new File(item.getItem().getPath()));
			}
		}catch(NullPointerException e){
			Initialization.setAirportsDatabase();
		}
		
		//resetting the file stats so that they can be revalidated later
		item.resetFileStats();
		
		//remove it if it completed
		if(item.getItem().getQueueStatus().equals("$completed")){
			queueadap.remove(item);

			Intent intent = new Intent("refresh_download_list");
			LocalBroadcastManager.getInstance(root).sendBroadcast(intent);
		}
		
		//only set the next item downloading if it did not crash or time out
		if(!item.getItem().getQueueStatus().equals("$crashed") && !timedout){
			queueadap.notifyDataSetChanged();
			// Running out of space keeps the queue from advancing, while a cancel still starts the
			// next item.
			if(!nospace){
				queueadap.setNextAsDownloading();
				queueadap.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Strips every ".tmp" from the absolute path, so "/maps/a.diff.tmp" becomes "/maps/a.diff".
	 * Any older file at that path is deleted before the rename. The target path is returned even
	 * when no .tmp existed.
	 */
	private File replaceTmpFile(File tmpFile) {
		
		String tmpFileRawPath = tmpFile.getAbsolutePath();
		String newFileRawPath = tmpFile.getAbsolutePath().replace(".tmp", "");
		
		File rawFile = new File(tmpFileRawPath);
		File newFile = new File(newFileRawPath);
		if (rawFile.exists()) {
			newFile.delete();
			rawFile.renameTo(newFile);
		}
		return newFile;
	}

	private void unzip(File zipFile) {
		
		item.getItem().setQueueStatus("$unzipping");
		publishProgress();
		
		FileInputStream fis = null;
		ZipInputStream zis = null;
		ZipEntry ze = null;
		try {
			// The first pass over the central directory only sums uncompressed entry sizes for the
			// space check; an entry of unknown size adds -1.
			ZipFile zf = new ZipFile(zipFile);
			int num_entries = zf.size();
			Enumeration<?> e = zf.entries();
			if (e == null)
				throw new Exception("Empty zip");
			long est_size = 0;
			while (e.hasMoreElements()) {
				est_size += ((ZipEntry)e.nextElement()).getSize();
			}
			zf.close();
			if (!spaceIsAvailable(est_size)){
				zipFile.delete();
				failed = true;
				nospace = true;
				throw new Exception("Not enough space to unzip this file");
			}
			int percent=0;
			int total=num_entries;
			int n_ite=0;
			fis = new FileInputStream(zipFile);
			zis = new ZipInputStream(
					new BufferedInputStream(fis));
			// The second pass streams the entries in archive order, writing each one under the
			// archive's own folder.
			while ((ze = zis.getNextEntry()) != null) {
				
				byte[] buffer = new byte[4096];
				String filename = ze.getName();
				
				// Need to create directories if not exists, or
				// it will generate an Exception...
				File outfile = entryFile(zipFile.getParent(), filename);
				if (filename.endsWith("/")) {
					outfile.mkdirs();
				} else {
					File parent_dir = outfile.getParentFile();
					if (!parent_dir.exists()) {
						parent_dir.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(
							outfile);
					BufferedOutputStream bos = new BufferedOutputStream(
							fos, buffer.length);
					try {
					int len = 0;
					while ((len = zis.read(buffer, 0, buffer.length)) != -1) {
						bos.write(buffer, 0, len);
					}
					// n_ite counts file entries while total counts every entry; after the 3rd file
					// of a 4-entry archive, 3 / 4 * 100 gives 75.
					n_ite += 1;
					float percent_float = (float)n_ite / total * 100f;
					percent = (int) (percent_float);
					try {
						// A failed progress update is logged to Crashlytics and does not stop
						// extraction.
						item.getItem().setQueueProgress(percent);
						publishProgress();
					} catch(Exception e1) {
						CrashlyticsUtil.logException(e1);
					}
					bos.flush();
					} finally {
						bos.close();
					}
				}
			}
			// The archive is removed only after every entry has been written; the check file then
			// marks the item's path as present.
			zipFile.delete();
			createCheckFile(item.getItem().getPath());

			if(Source.isAFD(item.getItem().getType()) || Source.isCFS(item.getItem().getType())){
				File itemFile = new File(item.getItem().getPath());
				File originalFile = new File(itemFile.getParent() + itemFile.getName());
				itemFile.renameTo(originalFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
			unzipFailed = true;
			zipFile.delete();
		}finally{
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			if (zis != null)
				try {
					zis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}
	}
	
	/**
	 * Variant of unzip that checks canceled after each entry and reports any error through failed
	 * instead of unzipFailed.
	 */
	private void unzipFile(File zipFile){
		
		item.getItem().setQueueStatus("$unzipping");
		publishProgress();
		
		//definitions
		String f = zipFile.getAbsolutePath();
		String fpath = zipFile.getParent();
		
		ZipFile zip = null;
		ZipInputStream zip_buf = null;
		FileOutputStream file_buf = null;
		
		try{
			
			zip = new ZipFile(zipFile);
			int num_entries = zip.size();
			Enumeration<?> e = zip.entries();

			if(e == null){
				throw new Exception("Empty zip");
			}

			int est_size = 0;

			while (e.hasMoreElements()){
				est_size += ((ZipEntry)e.nextElement()).getSize();
			}
			zip.close();
			zip = null;

			if (!spaceIsAvailable(est_size)){
				zipFile.delete();
				failed = true;
				nospace = true;
				throw new Exception("Not enough space to unzip this file");
			}

			zip_buf = new ZipInputStream(new FileInputStream(zipFile));

			ZipEntry entry = zip_buf.getNextEntry();
			int n_ite = 0;
			while(entry != null){	

				String fname = entry.getName();
				File newf = entryFile(fpath, fname);

				if(!entry.isDirectory()){
					//double check
					File folder = new File(newf.getParent());
					if(!folder.exists()){
						folder.mkdirs();
					}
					// An existing file is first renamed to tmp.tmp in the same folder and deleted,
					// and only then is the entry written to its path.
					if(newf.exists()){
						//double check
						File tmp = new File(newf.getParent(), "tmp.tmp");
						newf.renameTo(tmp);	
						tmp.delete();
					}

					file_buf = new FileOutputStream(newf);

					int l = 512;
					byte[] buffer = new byte[l];

					while((l = zip_buf.read(buffer)) > 0){
						file_buf.write(buffer, 0, l);
					}	

					n_ite += 1;
					float percent_float = (float)n_ite / num_entries * 100f;
					int percent = (int) (percent_float);
					item.getItem().setQueueProgress(percent);
					publishProgress();

					file_buf.flush();
					file_buf.close();
					file_buf = null;
				} else{
					File folder = new File(newf.getParent());
					folder.mkdirs();
				}

				entry = zip_buf.getNextEntry();
				
				if(canceled){
					item.getItem().setQueueStatus("$canceling");
					publishProgress();
					throw new Exception("Canceled");
				}
			}

			zip_buf.closeEntry();
			zip_buf.close();
			zip_buf = null;
			File file = new File(f);
			file.delete();

			createCheckFile(item.getItem().getPath());

			if(Source.isAFD(item.getItem().getType()) || Source.isCFS(item.getItem().getType())){
				File itemFile = new File(item.getItem().getPath());
				File originalFile = new File(itemFile.getParent() + itemFile.getName());
				itemFile.renameTo(originalFile);
			}
		}catch(Exception e){
			failed = true;
			e.printStackTrace();
		}finally{
			
			if(zip_buf != null){
				try{
					zip_buf.close();
					zip_buf = null;
				}catch(IOException e1){
					e1.printStackTrace();
					zip_buf = null;
				}
			}

			if(file_buf != null) {
				try {
					file_buf.flush();
				} catch (IOException e2) {
					e2.printStackTrace();
				}finally{
					try{
						file_buf.close();
						file_buf = null;
					}catch(IOException e1){
						e1.printStackTrace();
						file_buf = null;
					}
				}
			}
		}
		
	}
	
	/**
	 * Resolves both paths canonically and rejects entries that land outside baseDir. For example,
	 * with base /data/maps, the entry "../x" resolves to /data/x and throws IOException, while
	 * "sub/x" passes.
	 */
	private static File entryFile(String baseDir, String entryName) throws IOException {
		File out = new File(baseDir + File.separator + entryName);
		String basePath = new File(baseDir).getCanonicalPath();
		String outPath = out.getCanonicalPath();
		if (!outPath.equals(basePath) && !outPath.startsWith(basePath + File.separator)) {
			throw new IOException("Zip entry outside target folder: " + entryName);
		}
		return out;
	}

	/**
	 * Applies the downloaded diff through BinaryUpdateManager, forwarding its progress into the
	 * item. Returns true when applyPatch fails, which the caller treats as a cancel; otherwise it
	 * runs verifyPatch and returns false.
	 */
	private boolean patchFile(MergeItem mergeItem) {

		item.getItem().setQueueStatus("$patching");
		publishProgress();

		BinaryUpdateManager updateManager = BinaryUpdateManager.getInstance();
		boolean patched = updateManager.applyPatch(mergeItem, new ProgressUpdateHandler() {
			@Override
			public void updateProgress(float percent) {
				item.getItem().setQueueProgress((int)percent);
				publishProgress();
			}
		});

		if(!patched) return true;

		//verify patched file
		item.getItem().setQueueStatus("$verifying");
		publishProgress();

		updateManager.verifyPatch(mergeItem, new ProgressUpdateHandler() {
			@Override
			public void updateProgress(float percent) {
				item.getItem().setQueueProgress((int)percent);
				publishProgress();
			}
		});

		return false;
	}
	
	/**
	 * Streams the response into f, appending when the server answered 206 and overwriting on 200,
	 * so a server that ignores Range restarts the file from scratch.
	 */
	private void downloadFile(File f, HttpURLConnection connection) throws Exception{
		int total = 0;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		DownloaderUtil downloadChecker = null;

		try{

			bis = new BufferedInputStream(connection.getInputStream(), 4096);
			bos = new BufferedOutputStream(new FileOutputStream(f, connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL), 4096);
			
			// For a 206 response this is the length of the remaining range, so percent below
			// covers this session only: 2,500,000 of 5,000,000 bytes gives 50.
			int file_size = connection.getContentLength();

			// Integer division stores whole megabytes, so 5,500,000 bytes becomes 5.
			item.getItem().setSize(file_size / 1000000);
			byte[] buffer = new byte[4096];
			int len = 0;
			
			//used to calculate the avg. kb/s over a 1 second period
			downloadChecker = new DownloaderUtil(this,item.getItem());
			downloadChecker.setPriority(Thread.MIN_PRIORITY + 1);
			downloadChecker.start();
			one_sec_total = 0;

			while ((len = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
				total += len;
				// Locked because DownloaderUtil reads and resets this total from its own thread.
				synchronized (this) {
					one_sec_total += len;
				}
				percent = (int)((float)total / (float)file_size * 100f);

				// Publishes only when the whole percent changes, which limits UI updates to about
				// one per percent.
				if (percent != item.getItem().getQueueProgress()) {
					item.getItem().setQueueProgress(percent);
					item.getItem().setTime((float) total);
					publishProgress();
				}

				// Cancel is checked after each buffer of up to 4096 bytes; the thrown exception
				// reaches doInBackground's generic catch.
				if (canceled) {
					item.getItem().setQueueStatus("$canceling");
					publishProgress();
					throw new Exception("Canceled");
				}
			}

			item.getItem().setQueueProgress(100);
			publishProgress();

		}finally{
			
			// Stopping the speed thread and setting the speed to -1 happen on success, cancel and
			// error alike.
			if(downloadChecker != null){
				downloadChecker.stopThread();
				item.getItem().setDownloadSpeed(-1);
				downloadChecker = null;
			}
			
			if(bis != null){
				try{
					bis.close();
					bis = null;
				}catch(IOException e1){
					e1.printStackTrace();
					bis = null;
				}
			}

			if(bos != null) {
				try{
					bos.flush();
				}catch(IOException e1){
					e1.printStackTrace();
				}finally{
					try{
						bos.close();
						bos = null;
					}catch(IOException e1){
						e1.printStackTrace();
						bos = null;
					}
				}
			}

			if(connection != null){
				connection.disconnect();
			}		
			
		}

	}

	/**
	 * Creates a marker file containing DND at the item's path, leaving any existing file there
	 * untouched.
	 */
	private void createCheckFile(String string) throws IOException {
		File checkFile = new File(string);
		if(checkFile.createNewFile()){
			PrintStream ps = new PrintStream(new FileOutputStream(checkFile));
			ps.print("DND");
			ps.close();
		}
	}

	/**
	 * Compares the size against free bytes on the storage root. With 4096-byte blocks and 1000
	 * free blocks, any size below 4,096,000 passes, and exactly 4,096,000 fails.
	 */
	private boolean spaceIsAvailable(final long size){
		final StatFs stat = new StatFs(Initialization.Dirs.getRootDirectory(root));
		long block_size = 0;
		long avail_blocks = 0;
		block_size = stat.getBlockSizeLong();
		avail_blocks = stat.getAvailableBlocksLong();

		return size < block_size * avail_blocks;
	}

	public DisplayItem getDisplayItem(){
		return item;
	}

	public void setResumedFile(File f){
		this.resumedFile = f;
	}
	public File getResumedFile(){
		return resumedFile;
	}

	public void setPreviousProgress(long l){
		previousProgress = l;
	}
	public long getPreviousProgress(){
		return previousProgress;
	}

	/**
	 * The expected size is the .tmp length plus the saved earlier progress; nothing changes until
	 * a resumed file has been set.
	 */
	public void setSize(){
		if(getResumedFile() != null){
			size = getResumedFile().length() + getPreviousProgress();
		}
	}
	public long getSize(){
		return size;
	}

	public void setPercent(int i){
		percent = i;
	}
	public int getPercent(){
		return percent;
	}

	public void setUrlConnection(URLConnection connection){
		this.urlConnection = connection;
	}
	public URLConnection getUrlConnection(){
		return urlConnection;
	}

	public boolean getFailed(){
		return failed;
	}
	
	public boolean getCanceled(){
		return canceled;
	}
	
	/**
	 * URLConnection.setDoOutput throws IllegalStateException once the connection is open, so
	 * reaching the catch means connected. Otherwise, re-setting the current value changes nothing.
	 * A timed-out download always reports false.
	 */
	public boolean isConnectedToServer(){
		
		boolean connected = false;
		
		if(timedout){
			return false;
		}
		
		try{
			getUrlConnection().setDoOutput(getUrlConnection().getDoOutput());
			connected = false;
		}catch(IllegalStateException e){
			connected = true;
		}
		
		return connected;
	}
}
