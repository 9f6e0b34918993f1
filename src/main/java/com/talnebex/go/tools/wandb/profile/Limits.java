/*
 * Wraps the list of Limit entries in the order their LINE NAME keys appear; Parser reads the LINE
 * n keys from entry n-1.
 */
package com.talnebex.go.tools.wandb.profile;

import java.io.Serializable;
import java.util.ArrayList;

public class Limits implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<Limit> limits;

	public void setLimits(ArrayList<Limit> limits) {
		this.limits = limits;
	}

	public ArrayList<Limit> getLimits() {
		return limits;
	}

}
