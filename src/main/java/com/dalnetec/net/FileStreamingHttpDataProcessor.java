/*
 * Copies an HTTP response body straight into a file, counting the bytes written. It accepts only
 * successful responses, and it never keeps a result, so getProcessedResponse returns null.
 * finished logs the byte count and closes the output stream if processStream ever opened one.
 */
package com.dalnetec.net;

import com.dalnetec.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A default implementation of an HttpDataProcessor that streams the http response directly
 * to a file.  getProcessedResponse will always return null.
 */
public class FileStreamingHttpDataProcessor implements HttpDataProcessor<byte[]>
{
	private static final String TAG = FileStreamingHttpDataProcessor.class.getSimpleName();
	
	private final File mFile;
	
	/**
	 * Added to on each processStream call and never reset.
	 */
	private int mBytesWritten = 0;
	
	private volatile OutputStream mFileOutput = null;

	//------------------------------------------------------------------------------------
	public FileStreamingHttpDataProcessor(File file)
	{
		mFile = file;
	}


	//------------------------------------------------------------------------------------
	@Override
	public void finished() 
	{
		Log.i(TAG, String.format("FSHDP: Finished streaming %d bytes to file %s", mBytesWritten, mFile));
		// if processStream hasn't been called yet, this will be null
		if (mFileOutput != null)
		{
			try
			{
				mFileOutput.close();
			}
			catch (Exception e)
			{
				Log.e("FileStreamingHttpDP", "exception closing file in finished: ", e);
			}
		}
	}


	//------------------------------------------------------------------------------------
	@Override
	public void processStream(InputStream dataInput) throws IOException 
	{
		// Each call opens the file again, truncating any earlier contents.
		mFileOutput = new FileOutputStream(mFile); 
		try
		{
		    byte[] bytes = new byte[8192];
		    int readBytes = 0;
		    // Copies in 8 KB chunks until read returns -1 at end of stream.
		    while((readBytes = dataInput.read(bytes)) != -1)
		    {
		    	mFileOutput.write(bytes, 0, readBytes);
		    	mBytesWritten += readBytes;
		    }
		}
		finally
		{
			// The stream is closed here as well as in finished; closing a FileOutputStream that is
			// already closed has no effect.
			mFileOutput.close();
		}
	}


	//------------------------------------------------------------------------------------
	@Override
	public byte[] getProcessedResponse() 
	{
		return null;
	}


	//------------------------------------------------------------------------------------
	@Override
	public boolean willProcessResponse(HttpResponse response) throws Exception 
	{
		// Whether the response counts as successful is decided by HttpResponse.
		return response.isResponseSuccessful();
	}
}
