/*
 * Holds one document's metadata, its local and remote upload times, paths and MD5 strings, plus
 * display flags and download progress, and is Serializable so that lists of it can be written to
 * disk. Most accessors are plain field access. The current and expired flags are kept as
 * opposites, the local MD5 can be computed from the file on disk, and both upload times can be
 * turned into milliseconds.
 */
package com.talnebex.go.documents;

import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.MD5;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Document implements Serializable
{
	/**
	 * Fixed version id; changing it makes Document lists serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private String username, filename;
	private String title, descript;
	/**
	 * Receives the upload time from the constructor or setUploaded; getUploaded and
	 * getUploadedLocal both return this same field.
	 */
	private String uploaded_local;
	private String uploaded_remote;
	private String path_local;
	private String path_remote;
	private String md5_local;
	private String md5_remote;
	private boolean isdownloading;
	private boolean iscurrent, isexpired;
	private boolean isupdateavail;
	private boolean isfltplanfile;
	private boolean isuserfile;
	private boolean isimportfile;
	private boolean isvisible;
	
	/**
	 * Download percentage written by setProgress; starts at 0.
	 */
	private int downloadprog;
	
	public Document()
	{
		downloadprog = 0;
		// Both constructors set this because a boolean field would otherwise default to false and
		// hide new documents.
		isvisible = true;
	}
	
	public Document(String username, String filename, String title, String descript, String uploaded)
	{
		downloadprog = 0;
		isvisible = true;
		this.username = username;
		this.filename = filename;
		this.title = title;
		this.descript = descript;
		this.uploaded_local = uploaded;
	}
	
	public void setUsername(String username)
	{
		this.username = username;
	}
	
	public void setFilename(String filename)
	{
		this.filename = filename;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setDescript(String descript)
	{
		this.descript = descript;
	}
	
	public void setUploaded(String uploaded)
	{
		uploaded_local = uploaded;
	}
	
	public void setLocalPath(String path)
	{
		this.path_local = path;
	}
	
	public void setRemotePath(String path)
	{
		this.path_remote = path;
	}
	
	public void isVisible(boolean isvisible)
	{
		this.isvisible = isvisible;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public String getFilename()
	{
		return filename;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getDescript()
	{
		return descript;
	}
	
	public String getUploaded()
	{
		return uploaded_local;
	}
	
	public String getLocalPath()
	{
		return path_local;
	}
	
	public String getRemotePath()
	{
		return path_remote;
	}
	
	public boolean isVisible()
	{
		return isvisible;
	}
	
	public String getUploadedLocal()
	{
		return uploaded_local;
	}
	
	public void setUploadedRemote(String datetime)
	{
		this.uploaded_remote = datetime;
	}
	
	public String getUploadedRemote()
	{
		return uploaded_remote;
	}
	
	public void setMD5Local(String md5)
	{
		this.md5_local = md5;
	}
	
	public void setMD5Remote(String md5)
	{
		this.md5_remote = md5;
	}
	
	/**
	 * With a null userdef this returns the stored MD5. Otherwise it hashes the file at the
	 * documents directory plus path_local and lowercases the result, so path_local must be set,
	 * and any hashing failure propagates to the caller.
	 */
	public String getMD5Local(UserDefined userdef) throws Exception
	{
		if(userdef == null)
		{
			return md5_local;
		}
		else
		{
			return MD5.hashFile(userdef.documents + path_local).toLowerCase();
		}
	}
	
	public String getMD5Remote()
	{
		// Requires setMD5Remote to have been called with a non-null value, because toLowerCase is
		// applied; lowercasing matches the form that getMD5Local produces from the file.
		return md5_remote.toLowerCase();
	}
	
	public void isDownloading(boolean downloading)
	{
		this.isdownloading = downloading;
	}
	
	/**
	 * Setting either current or expired also sets the other flag to the opposite value, so after
	 * either setter the two always disagree.
	 */
	public void isCurrent(boolean iscurrent)
	{
		this.iscurrent = iscurrent;
		this.isexpired = !iscurrent;
	}
	
	public void isExpired(boolean isexpired)
	{
		this.isexpired = isexpired;
		this.iscurrent = !isexpired;
	}
	
	public void isUpdateAvail(boolean isupdateavail)
	{
		this.isupdateavail = isupdateavail;
	}
	
	public void isTalneBexFile(boolean isfltplanfile)
	{
		this.isfltplanfile = isfltplanfile;
	}
	
	public void isUserFile(boolean isuserfile)
	{
		this.isuserfile = isuserfile;
	}
	
	public void isImportFile(boolean isimportfile)
	{
		this.isimportfile = isimportfile;
	}
	
	public void setProgress(int percent)
	{
		this.downloadprog = percent;
	}
	
	public int getProgress()
	{
		return downloadprog;
	}
	
	public boolean isDownloading()
	{
		return isdownloading;
	}
	
	public boolean isCurrent()
	{
		return iscurrent;
	}
	
	public boolean isExpired()
	{
		return isexpired;
	}
	
	public boolean isUpdateAvail()
	{
		return isupdateavail;
	}
	
	public boolean isTalneBexFile()
	{
		return isfltplanfile;
	}
	
	public boolean isUserFile()
	{
		return isuserfile;
	}
	
	public boolean isImportFile()
	{
		return isimportfile;
	}
	
	/**
	 * Parses uploaded_local in month/day/year hour:minute:second form and returns the parsed
	 * instant in epoch milliseconds; a ParseException is printed and yields 0.
	 */
	public long getUploadedLocalMillis()
	{
		try
		{
			Date date = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(uploaded_local);
			Calendar calendar = GregorianCalendar.getInstance();
			TimeZone timeZone = TimeZone.getTimeZone("UTC");
			calendar.setTimeZone(timeZone);
			calendar.setTime(date);
			
			return calendar.getTimeInMillis();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * Same conversion applied to uploaded_remote, again returning 0 when the text does not match
	 * the pattern.
	 */
	public long getUploadedRemoteMillis()
	{
		try
		{
			Date date = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(uploaded_remote);
			Calendar calendar = GregorianCalendar.getInstance();
			TimeZone timeZone = TimeZone.getTimeZone("UTC");
			calendar.setTimeZone(timeZone);
			calendar.setTime(date);
			
			return calendar.getTimeInMillis();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * Copies every field into a fresh instance; the strings are immutable and the rest are
	 * primitives, so later changes to the copy do not affect this object.
	 */
	public Document deepCopy()
	{
		Document tmpDoc = new Document();

		tmpDoc.username = this.username;
		tmpDoc.filename = this.filename;
		tmpDoc.title = this.title;
		tmpDoc.descript = this.descript;
		tmpDoc.uploaded_local = this.uploaded_local;
		tmpDoc.uploaded_remote = this.uploaded_remote;
		tmpDoc.path_local = this.path_local;
		tmpDoc.path_remote = this.path_remote;
		tmpDoc.md5_local = this.md5_local;
		tmpDoc.md5_remote = this.md5_remote;
		tmpDoc.isdownloading = this.isdownloading;
		tmpDoc.iscurrent = this.iscurrent;
		tmpDoc.isexpired = this.isexpired;
		tmpDoc.isupdateavail = this.isupdateavail;
		tmpDoc.isfltplanfile = this.isfltplanfile;
		tmpDoc.isuserfile = this.isuserfile;
		tmpDoc.isimportfile = this.isimportfile;
		tmpDoc.downloadprog = this.downloadprog;
		tmpDoc.isvisible = this.isvisible;

		return tmpDoc;
	}
	
	public String toString()
	{
	    // Falls back to Object's default text when no filename is set, so a list of documents can
	    // still be displayed.
	    if (filename == null)
	    {
	    	return super.toString();
	    }
	    else
	    {
	    	return filename;
	    }
	}
}
