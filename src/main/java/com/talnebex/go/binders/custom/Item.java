/*
 * Holds one binder entry for Java serialization: its kind from Binder.EnumItem, an airport array,
 * an optional Thumbnail, local and remote paths, and a title. The no-argument constructor leaves
 * every field null, and the two-argument one sets only kind and airport. Both paths are kept as
 * strings, so the File and URL overloads convert their argument on the way in.
 */
package com.talnebex.go.binders.custom;

import java.io.File;
import java.io.Serializable;
import java.net.URL;

public class Item implements Serializable {
	private static final long serialVersionUID = 2L;

	private String[] airport;
	private Binder.EnumItem itemtype;
	private Thumbnail thumbnail;

	//path to local file
	private String localpath;
	private String remotepath;
	private String title;

	public Item() {
	}
	
	public Item(Binder.EnumItem theItem, String[] theAirport) {
		itemtype = theItem;
		airport = theAirport;
	}
	
	public void setItemType(Binder.EnumItem theItem)
	{
		itemtype = theItem;
	}
	
	public Binder.EnumItem getItemType()
	{
		return itemtype;
	}
	public void setAirport(String[] theAirport)
	{
		airport = theAirport;
	}
	
	public String[] getAirport()
	{
		return airport;
	}

	public void setThumbnail(Thumbnail thumb)
	{
		thumbnail = thumb;
	}

	public Thumbnail getThumbnail()
	{
		return thumbnail;
	}

	public void setLocalPath(String thepath) {
		localpath = thepath;
	}

	/**
	 * Stores the absolute form, so a relative File is resolved against the working directory at
	 * the time of this call.
	 */
	public void setLocalPath(File thepath) {
		localpath = thepath.getAbsolutePath();
	}

	public String getLocalPath() {
		return localpath;
	}

	public void setRemotePath(String thepath) { remotepath = thepath; }
	public void setRemotePath(URL thepath) { remotepath = thepath.toString() ; }
	public String getRemotePath() { return remotepath ; }

	public void setTitle(String theTitle) { title = theTitle; }
	public String getTitle() { return title; }
}
