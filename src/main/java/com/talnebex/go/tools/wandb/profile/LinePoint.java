package com.talnebex.go.tools.wandb.profile;

import java.io.Serializable;

// A class to represent one point of a "LIMITS" line in the file
public class LinePoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private String x;
	private String y;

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
