package com.dalnetec.net;

import com.dalnetec.application.Util;
import com.dalnetec.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * An HttpDataProcessor that saves the http response to a temporary .gz file and ungzips it
 * into the destination file.  If the data is not gzipped, it is copied as is.
 */
public class FileStreamingUngzipDataProcessor extends FileStreamingHttpDataProcessor
{
	private static final String TAG = "FSUDP";
	
	File destFile;

	//------------------------------------------------------------------------------------
	public FileStreamingUngzipDataProcessor(File file)
	{
		super(file);
		this.destFile = file;
	}


	//------------------------------------------------------------------------------------
	@Override
	public void processStream(InputStream dataInput) throws IOException 
	{
		// The raw body is saved beside the destination first, so it can be read a second time when
		// it turns out not to be gzip.
		File gzFile = new File(destFile.getAbsolutePath() + ".gz");
		
		FileOutputStream out = new FileOutputStream(gzFile);
		try
		{
		    byte[] bytes = new byte[8192];
		    int readBytes = 0;
		    while((readBytes = dataInput.read(bytes)) != -1)
		    {
		    	out.write(bytes, 0, readBytes);
		    }
		}
		finally
		{
			out.close();
		}
		
		GZIPInputStream gzin = null;
		FileInputStream fin = null;
		boolean completedProcessing = false;
		
		try
		{
			fin = new FileInputStream(gzFile);
			try
			{
				// GZIPInputStream reads the header here and throws on data that is not gzip. That
				// leaves completedProcessing false and takes the plain-copy path.
				gzin = new GZIPInputStream(fin);
				super.processStream(gzin);
				
				// we did some work, game over
				Util.rdel(gzFile);
				completedProcessing = true;
			}
			catch (Exception e)
			{
				// do not log as error
				if (null != gzin)
				{
					throw (e instanceof IOException) ? (IOException) e : new IOException(e);
				}
			}
			
			// The fallback rereads the saved file from the start and copies it as is. The
			// destination is opened again, dropping any partial output from the gzip attempt.
			if (!completedProcessing)
			{
				// we failed at ungzipping, just loading it directly
				
				// close non-gz stream that previously failed
				fin.close();
				
				// try to load file as non-gz
				fin = new FileInputStream(gzFile);
				super.processStream(fin);
			}
		}
		catch (Exception e)
		{
			// ok, I guess nothing is working here, woeful failure.
			Log.e(TAG, "exception processing stream : ", e);
			throw (e instanceof IOException) ? (IOException) e : new IOException(e);
		}
		finally
		{
			if (null != gzin)
			{
				try
				{
					gzin.close();
				}
				catch (Exception e)
				{
					Log.e(TAG, "exception closing gzinput stream : ", e);
				}
			}
			
			if (null != fin)
			{
				try
				{
					fin.close();
				}
				catch (Exception e)
				{
					Log.e(TAG, "exception closing file stream : ", e);
				}
			}
			
			// A leftover named "0.dhsn.gz" is kept. Any other temp file is removed.
			if (gzFile.exists() && !"0.dhsn.gz".equals(gzFile.getName()))
			{
				Util.rdel(gzFile);
			}
		}
	}
}
