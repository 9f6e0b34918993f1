/*
 * Downloads one document on a background thread and reports progress to a grid adapter.
 * doInBackground first reads a short reply from a fixed URL and requires it to parse as an
 * integer. Only then does it stream the file into a .part file beside the target, renaming it into
 * place once it is fully written. The UI-thread callbacks push progress and the final state onto
 * the Document, refresh the adapter, and at the end save its binder.
 */
package com.talnebex.go.documents;

import android.os.AsyncTask;

import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.binders.adapters.SubGridAdapterDocs;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.Libs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;

public class GetDocument extends AsyncTask<Void, Void, Void>
{
	
	private int total;
	private int current;
	private int percent;
	private boolean failed;
	private Root root;
	private UserDefined userdef;
	private Document doc;
	private SubGridAdapterDocs sgadapterdoc;
	
	public GetDocument(Root r,
					   Document d,
					   SubGridAdapterDocs sg)
	{
		this.root = r;
		this.doc = d;
		this.sgadapterdoc = sg;
		this.userdef = new UserDefined(root);
		
		// Creates the documents directory on first use and calls Libs.createNoMediaFile on it.
		File checkdir = new File(userdef.documents);
		if(!checkdir.exists())
		{
			checkdir.mkdirs();
			Libs.createNoMediaFile(userdef.documents);
		}
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		/* read int from server */
		StringWriter sw = null;
		BufferedReader br = null;
		try
		{
			URLConnection connection = new URL(Source.Urls.integer).openConnection();
			connection.setConnectTimeout(60 * 1000);
			// The connect may take up to 60 seconds, but each read may take only 6 seconds.
			connection.setReadTimeout(6 * 1000);
			br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"), 10);
			sw = new StringWriter(10);
			char[] buffer = new char[10];
			// Reads the whole reply into sw, ten characters at a time.
			for(int a; (a = br.read(buffer)) != -1; sw.write(buffer, 0, a));
		}
		catch(Exception x)
		{
			x.printStackTrace();
			failed = true;
			return null;
		}finally{
			if(br != null)
			{
				try
				{
					br.close();
				}
				catch(IOException y)
				{
					y.printStackTrace();
				}
			}
		}
		
		try
		{
			// The parsed number is discarded; a non-numeric reply only marks the task failed
			// before any file is fetched.
			Integer.parseInt(sw.toString());
		}
		catch(NumberFormatException nfex)
		{
			nfex.printStackTrace();
			failed = true;
			return null;
		}
		
		URLConnection connection;
		
	    int count;
		InputStream is = null;
	    OutputStream os = null;
		File tmp = null;
		try
		{
			if(doc.isTalneBexFile())
			{
				connection = new URL(Source.Urls.legends + doc.getFilename()).openConnection();
			}else{
				connection = new URL(Source.Urls.MobileView(doc.getUsername(), doc.getFilename())).openConnection();
				// Only non-talnebex files carry the auth key.
				Source.Urls.addAuthKey(connection);
			}

			// 60 * 3000 ms is 180 seconds, which applies to both the connect and each read.
			connection.setConnectTimeout(60 * 3000);
			connection.setReadTimeout(60 * 3000);
			File file = new File(userdef.documents + doc.getFilename());
			// Both paths are resolved canonically, and the target must lie under the documents
			// directory, so a file name such as ../x, which would write elsewhere, is rejected.
			String basepath = new File(userdef.documents).getCanonicalPath();
			if(!file.getCanonicalPath().startsWith(basepath.endsWith(File.separator) ? basepath : basepath + File.separator))
			{
				throw new IOException("Invalid document file name: " + doc.getFilename());
			}
            is = new BufferedInputStream(connection.getInputStream());
            // Writing to a .part file first leaves any existing copy of the document intact until
            // the new data is complete.
            tmp = new File(file.getPath() + ".part");
            os = new BufferedOutputStream(new FileOutputStream(tmp));
	      
			byte data[] = new byte[1024 * 8];
			total = connection.getContentLength();
			current = 0;
			percent = 0;
			
	        while ((count = is.read(data)) != -1)
	        {
	        	os.write(data, 0, count);
	        	current += count;
	        	
	        	// Progress is published only when the whole-number percent rises and lands on a
	        	// multiple of 5. For example, with total 1000 and current 370 the result is 37,
	        	// which is stored but not published. If getContentLength returns -1, the ratio is
	        	// negative and nothing is published.
	        	if((int)(((float) current / (float) total) * 100) > percent)
	        	{
	        		percent = (int)(((float) current / (float) total) * 100);
	        		if((percent % 5) == 0) //report %5 increments
	        		{
	        			this.publishProgress();
	        		}
	        	}
	        }
	        os.close();
	        // Nulling os after closing it keeps the finally block from flushing and closing it a
	        // second time.
	        os = null;
	        if(!tmp.renameTo(file))
	        {
	        	throw new IOException("Could not store document: " + doc.getFilename());
	        }
	        failed = false;
		}catch(Exception x){
			x.printStackTrace();
			failed = true;
		}finally{
			if (os != null)
			{
	        	try
				{
			        os.flush();
				}
	        	catch (IOException ioex)
				{
					ioex.printStackTrace();
				}
				finally
				{
			        try
			        {
						os.close();
					}
			        catch (IOException ioex)
					{
						ioex.printStackTrace();
					}
				}
			}
			
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException ioex)
				{
					ioex.printStackTrace();
				}
			}
			
			// After any failure the partial file is deleted, so the target path is left as it was.
			if (failed && tmp != null)
			{
				tmp.delete();
			}
		}
		
		return null;
	}
	
	/**
	 * Runs on the UI thread after publishProgress, copying the latest percent into the Document
	 * before redrawing.
	 */
	protected void onProgressUpdate(Void... value)
	{
		super.onProgressUpdate(value);
		
		doc.setProgress(percent);
		sgadapterdoc.notifyDataSetChanged();
	}
	
	protected void onPostExecute(Void v)
	{
		super.onPostExecute(v);
		
		doc.isDownloading(false);
		doc.setProgress(0);
		
		// The update flag is cleared only after a successful download, while the downloading state
		// and progress are reset in every case.
		if(doc.isUpdateAvail() & !failed)
		{
			doc.isUpdateAvail(false);
		}
		
		sgadapterdoc.notifyDataSetChanged();
		sgadapterdoc.saveBinder();
	}
}
