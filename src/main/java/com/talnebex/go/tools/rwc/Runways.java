/*
 * Serializable pair of public runway ints with a fixed serialVersionUID.
 */
package com.talnebex.go.tools.rwc;

import java.io.Serializable;

public class Runways implements Serializable{
	private static final long serialVersionUID = 1L;
	public int runway0;
	public int runway1;
	
	public Runways(int runway0, int runway1) {
		super();
		this.runway0 = runway0;
		this.runway1 = runway1;
	}

}
