/*
 * Holds a binder's title and its list of Item entries for Java serialization. The list is stored
 * and returned as the same reference, so callers that change it change the binder. The no-argument
 * constructor leaves both fields null.
 */
package com.talnebex.go.binders.custom;

import java.io.Serializable;
import java.util.ArrayList;

public class Binder implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String title;
	
	private ArrayList<Item> contents;

	public Binder() {
	}
	
	public Binder(String usertitle, ArrayList<Item> useritems)
	{
		title = usertitle;
		contents = useritems;
	}
	
	public void setTitle(String usertitle)
	{
		title = usertitle;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void setContents(ArrayList<Item> usercontents) {
		contents = usercontents;
	}
	
	public ArrayList<Item> getContents()
	{
		return contents;
	}
	
	/**
	 * Kinds an Item is tagged with. Java serializes enum constants by name, so renaming a constant
	 * breaks stored binders but reordering does not.
	 */
	public enum EnumItem {
		NEW_ITEM,
		SINGLE_PROCEDURE,
		AIRPORT_INFO,
		DOCUMENT,
		AFD_PAGE,
		NAVLOG,
		WEATHER_BRIEF,
		FLTTRACKTail,
		SCRATCHPAD;
	}
}
