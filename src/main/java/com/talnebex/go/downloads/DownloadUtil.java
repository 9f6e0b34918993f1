package com.talnebex.go.downloads;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class DownloadUtil 
{
	/**
	 * downloads the content of a url into a string
	 * @param url the address to download from
	 * @return the downloaded content
	 * @throws IOException
	 */
	public String downloadToString(String url) throws IOException 
	{
		URL downloadurl;
		downloadurl = new URL(url);
		URLConnection ucon = downloadurl.openConnection();
		ucon.connect();
		return downloadToString(ucon);
	}
	
	/**
	 * Reads the whole response into memory, 1024 bytes at a time, and closes the stream even when
	 * reading fails. An error on close is ignored so it cannot replace the result or the read
	 * error.
	 */
	public String downloadToString(URLConnection ucon) throws IOException
	{
		BufferedInputStream bi = null;
		try
		{
			//open stream for input
			bi = new BufferedInputStream(ucon.getInputStream());
			
			//read file here
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int readBytes = 0;
			while((readBytes = bi.read(buffer, 0, buffer.length)) != -1)
			{			
				text.write(buffer,0,readBytes);
			}
			//get the downloaded content as string
			return text.toString("UTF-8");
		}
		finally
		{
			if (bi!=null)
				try{bi.close();}catch(Exception e){}
		}
	}
	
	/**
	 * downloads a file into a temporary ".download" file and renames it to the given path on success
	 * @param url the address to download from
	 * @param path the path of the final file
	 * @throws IOException
	 */
	protected void downloadToFile(String url, String path) throws IOException 
	{
		URL downloadurl;
		File tempFile=new File(path+".download");
		File finalFile=new File(path);
		String inFolder = finalFile.getParent()+"/";
		File inFolderFile = new File(inFolder);
		inFolderFile.mkdirs();
		// A leftover temp file from an earlier interrupted download is removed first, so its bytes
		// never mix with the new ones.
		if(tempFile.exists())	tempFile.delete();
		BufferedInputStream input=null;
		FileOutputStream output=null;
		try
		{
			downloadurl = new URL(url);
			input=new BufferedInputStream(downloadurl.openStream());
			//output to file
			output=new FileOutputStream(tempFile);
		    
			//download data here
			byte[] buffer = new byte[1024];
			int readBytes = 0;
			while((readBytes = input.read(buffer, 0, buffer.length)) != -1)
			{			
				output.write(buffer, 0, readBytes);
			}
		}
		finally//which means success or failure
		{
	        if (input!=null)
	        	try{input.close();}catch(Exception e){}
	        if (output!=null)
	        	try{output.close();}catch(Exception e){}
	    }//end finally
		//only reached on success
		if(tempFile.exists() && finalFile.exists())//remove old file if for any reason
			finalFile.delete();
		tempFile.renameTo(finalFile);
	}
	
	public void unzipFile(String zipPath) throws IOException
	{
		File input = new File(zipPath);//this is the downloaded zip file
		 
		String inFolder = input.getParent()+"/";//the parent folder of the zip
		
		File inFolderFile=new File(inFolder);
		//create the parent folder to hold the content of the zip
		inFolderFile.mkdirs();
		
	    ZipInputStream zin = null;
	    try 
	    {
	    	zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(input)));
	    	
	    	/* validation */
	    	ZipFile zipFile = new ZipFile(input);
	    	// Opening the archive as a ZipFile reads its central directory and throws for a
	    	// truncated or corrupt zip, so no entry is extracted from it. The finally block still
	    	// empties the zip file.
	    	zipFile.close();
	    	/* validation end */
	    	
	    	
	    	ZipEntry ze = null;
	    	byte[] buffer = new byte[1024];
	    	int count;
	    	while ((ze = zin.getNextEntry()) != null) 
	    	{
	    		String zipName = ze.getName();
	    		
	    		if (ze.isDirectory()) //if the file is a directory. create a new folder with that same name
	    		{
	    			// Every entry path is checked against the extraction folder, so a name like
	    			// "../x" fails the whole unzip with an IOException instead of writing outside
	    			// it.
	    			entryInFolder(inFolderFile, new File(inFolder + zipName)).mkdirs();
	    		} 
	    		else //if the file is a file. write all the bytes inside it
	    		{
	    			// The extra slash is harmless because File collapses repeated separators.
	    			File targetFile = entryInFolder(inFolderFile, new File(inFolder + "/" + zipName));
	    			File parentFile = targetFile.getParentFile();
	    			if (parentFile != null)
	    			{
	    				parentFile.mkdirs();
	    			}
	    			if(targetFile.exists())
	    				targetFile.delete();
	    			targetFile.createNewFile();
	    			FileOutputStream fout = new FileOutputStream(targetFile);
	    			try
	    			{
	    				while ((count = zin.read(buffer)) != -1)
	    				{
	    					fout.write(buffer, 0, count);
	    				}
	    			}
	    			finally
	    			{
	    				fout.close();
	    			}
	    			zin.closeEntry();
	    		}
	    	}
	    }
	    finally
	    {
	    	try
	    	{
	    		if(zin != null)
	    		{
	    			zin.close();
	    		}
	    	}
	    	finally
	    	{
	    		//replace the zip with an empty file, on success or failure
	    		input.delete();
	    		input.createNewFile();
	    	}
	    }
	}
	
	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The separator is
	 * appended before the prefix test so that "/data/ab" is not taken as inside "/data/a". The
	 * folder itself is allowed.
	 */
	private static File entryInFolder(File folder, File target) throws IOException
	{
		String folderPath = folder.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(folderPath) && !targetPath.startsWith(folderPath + File.separator))
		{
			throw new IOException("Zip entry is outside of the target folder: " + target.getPath());
		}
		return target;
	}
}
