package com.talnebex.go.tools.wandb.profile;

import java.io.Serializable;

// A class to represent a "FUEL TANK" node in the file: name, arm and fuel weight
public class FuelTank implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String arm;
	private String weight;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setArm(String arm) {
		this.arm = arm;
	}

	public String getArm() {
		return arm;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getWeight() {
		return weight;
	}
}
