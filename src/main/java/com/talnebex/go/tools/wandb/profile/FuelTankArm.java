package com.talnebex.go.tools.wandb.profile;

import java.io.Serializable;

// A class to represent the "FUEL ARRAY" node in the file
public class FuelTankArm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mark;
	private String arm;
	
	public void setMark(String mark) {
		this.mark = mark;
	}
	
	public void setArm(String arm) {
		this.arm = arm;
	}
	
	public String getMark() {
		return mark;
	}
	
	public String getArm() {
		return arm;
	}

}
