/*
 * Holds one feed message with its day, text, revision, type and optional version bounds, and
 * orders messages by calendar day.
 */
package com.talnebex.go.settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Message implements Comparable<Message>{
	String dateStr;
	String text;
	int revision;
	int type;
	String minVersion, maxVersion;
	
	public Message(String text) {
		this.text = text;
		Calendar calendar = Calendar.getInstance();
		dateStr = new SimpleDateFormat("MM/dd/yyyy").format(calendar.getTime());
	}
	
	/**
	 * Keeps only the text before the first space, so a date followed by a time keeps just the date
	 * part; a date with no space is kept whole.
	 */
	public Message(String date, String text, int revision, int type, String min, String max) {
		int pos = date.indexOf(" ");
		if (pos == -1)
			pos = date.length();
		dateStr = date.substring(0, pos);
		
		this.text = text;
		this.revision = revision;
		this.type = type;
		this.minVersion = min;
		this.maxVersion = max;
	}
	
	@Override
	public int compareTo(Message another) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		try {
			return format.parse(dateStr).compareTo(format.parse(another.dateStr));
		} catch (ParseException e) {
			// Dates that do not parse as month/day/year fall back to plain string order.
			return dateStr.compareTo(another.dateStr);
		}
	}
}
