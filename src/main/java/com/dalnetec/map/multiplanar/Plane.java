package com.dalnetec.map.multiplanar;

/**
 * One switchable plane of a multi-planar layer, carrying the data that tells it apart.
 */
public class Plane<Type> {
	public final int id;
	public final String description;
	public final Type data;
	public boolean enabled;

	public Plane(int id, String description, Type data) {
		this.id = id;
		this.description = description;
		this.data = data;
	}
}
