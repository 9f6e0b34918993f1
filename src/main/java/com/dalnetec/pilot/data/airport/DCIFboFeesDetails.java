package com.dalnetec.pilot.data.airport;

/**
 * One fee an FBO charges: what it is for, the amount and any note on when it applies.
 * DCIFboFeesInfo groups these by description.
 */
public class DCIFboFeesDetails {
	private String description;
	private String fee;
	private String note;

	public DCIFboFeesDetails(String description, String fee, String note) {
		this.description = description;
		this.fee = fee;
		this.note = note;
	}

	public String getDescription() {
		return description;
	}

	public String getFee() {
		return fee;
	}

	public String getNote() {
		return note;
	}
}
