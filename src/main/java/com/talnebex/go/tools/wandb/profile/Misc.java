/*
 * Holds the MISC ACTIVE value and a name and arm, all as strings. Parser creates it on a MISC
 * ACTIVE line and fills the name and arm from later MISC ARM lines.
 */
package com.talnebex.go.tools.wandb.profile;

import java.io.Serializable;

// A class to represent the "MISC" node in the file
public class Misc implements Serializable {

	private static final long serialVersionUID = 1L;

	private String active;
	private String name;
	private String arm;
	
	public void setActive(String active) {
		this.active = active;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getActive() {
		return active;
	}
	
	public void setArm(String arm) {
		this.arm = arm;
	}
	
	public String getName() {
		return name;
	}
	
	public String getArm() {
		return arm;
	}

}
