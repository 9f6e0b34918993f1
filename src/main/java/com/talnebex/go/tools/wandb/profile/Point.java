package com.talnebex.go.tools.wandb.profile;

import java.io.Serializable;

// A class to represent a "POINT" node in the file: a named point of the envelope
public class Point implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String x;
	private String y;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getX() {
		return x;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getY() {
		return y;
	}
}
