/*
 * Holds one named limit line and its points in file order. Parser sets the name from a LINE NAME
 * key and creates the point list on the first point, so getLines() is null until then.
 */
package com.talnebex.go.tools.wandb.profile;

import java.io.Serializable;
import java.util.ArrayList;

// A class to represent the "LIMITS" node in the file
public class Limit implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private ArrayList<LinePoint> lines;
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setLines(ArrayList<LinePoint> lines) {
		this.lines = lines;
	}
	
	public String getName() {
		return name;
	}
	
	public ArrayList<LinePoint> getLines() {
		return lines;
	}

}
