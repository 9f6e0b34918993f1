/*
 * Wraps raw thumbnail bytes for serialization; the constructor and the setter keep the array
 * itself, without copying it.
 */
package com.talnebex.go.binders.custom;

import java.io.Serializable;

public class Thumbnail implements Serializable {
	private static final long serialVersionUID = 1L;

	private byte[] bytearray;
	
	public void setByteArray(byte[] bytes)
	{
		bytearray = bytes;
	}

	public byte[] getByteArray()
	{
		return bytearray;
	}

	public Thumbnail(byte[] bytes) {
		bytearray = bytes;
	}
}
