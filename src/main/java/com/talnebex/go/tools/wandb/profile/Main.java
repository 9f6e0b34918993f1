/*
 * Holds the values read from a MAIN block: plain values as strings, lists of seats, fuel tanks,
 * baggage compartments and graph points, and an optional Misc entry. Parser creates an instance,
 * gives it empty lists through the setters, then fills it one key at a time, appending to the
 * lists it got back through the getters. Setters store the given reference and getters return the
 * stored reference, so the caller and this object share the same lists.
 */
package com.talnebex.go.tools.wandb.profile;

import java.io.Serializable;
import java.util.ArrayList;

// A class to represent the "MAIN" node in the file
public class Main implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each value is the trimmed text after "=" on its line, with no conversion to a number here. A
	 * field stays null if its key never appears in the block.
	 */
	private String category;
	private String ac_performance;
	private String forward_limit;
	private String aft;
	private String max_weight;
	private String basic_empty_weight;
	private String basic_empty_weight_arm;
	
	/**
	 * Parser appends one entry per NAME key, in file order. The file's entry number n is list
	 * index n-1, so the later ARM, WEIGHT, X and Y keys depend on that order.
	 */
	private ArrayList<Seat> seats; // Seat (Name, Arm)
	
	private String fuel_type;
	private ArrayList<FuelTank> fuel_tanks; // Tank (Name, Arm, Weight)
	
	private ArrayList<Baggage> baggage; // Baggage (Name, Arm)
	private ArrayList<Point> points; // Point (Name, X, Y)
	private String lemac;
	private String temac;
	/**
	 * Null unless a MISC ACTIVE line was read. Each such line replaces it with a new Misc.
	 */
	private Misc misc;
	private String weight_unit;

	public void setCategory(String category) {
		this.category = category;
	}
	
	public void setACPerformance(String ac_performance) {
		this.ac_performance = ac_performance;
	}
	
	public void setForwardLimit(String forward_limit) {
		this.forward_limit = forward_limit;
	}
	
	public void setAft(String aft) {
		this.aft = aft;
	}
	
	public void setMaxWeight(String max_weight) {
		this.max_weight = max_weight;
	}
	
	public void setBasicEmptyWeight(String basic_empty_weight) {
		this.basic_empty_weight = basic_empty_weight;
	}
	
	public void setBasicEmptyWeightArm(String basic_empty_weight_arm) {
		this.basic_empty_weight_arm = basic_empty_weight_arm;
	}
	
	/**
	 * Keeps the list itself rather than a copy, which lets Parser's later appends through
	 * getSeats() land in this object.
	 */
	public void setSeats(ArrayList<Seat> seats) {
		this.seats = seats;
	}
	
	public void setFuelType(String fuel_type) {
		this.fuel_type = fuel_type;
	}
	
	public void setFuelTanks(ArrayList<FuelTank> fuel_tanks) {
		this.fuel_tanks = fuel_tanks;
	}
	
	public void setBaggage(ArrayList<Baggage> baggage) {
		this.baggage = baggage;
	}
	
	public void setPoints(ArrayList<Point> points) {
		this.points = points;
	}
	
	public void setLEMAC(String lemac) {
		this.lemac = lemac;
	}
	
	public void setTEMAC(String temac) {
		this.temac = temac;
	}
	
	public void setMisc(Misc misc) {
		this.misc = misc;
	}
	
	public void setWeightUnit(String weight_unit) {
		this.weight_unit = weight_unit;
	}
	
	public String getCategory() {
		return category;
	}
	
	public String getACPerformance() {
		return ac_performance;
	}
	
	public String getForwardLimit() {
		return forward_limit;
	}
	
	public String getAft() {
		return aft;
	}
	
	public String getMaxWeight() {
		return max_weight;
	}
	
	public String getBasicEmptyWeight() {
		return basic_empty_weight;
	}
	
	public String getBasicEmptyWeightArm() {
		return basic_empty_weight_arm;
	}
	
	public ArrayList<Seat> getSeats() {
		return seats;
	}
	
	public String getFuelType() {
		return fuel_type;
	}
	
	public ArrayList<FuelTank> getFuelTanks() {
		return fuel_tanks;
	}
	
	public ArrayList<Baggage> getBaggage() {
		return baggage;
	}
	
	public ArrayList<Point> getPoints() {
		return points;
	}
	
	public String getLEMAC() {
		return lemac;
	}
	
	public String getTEMAC() {
		return temac;
	}
	
	public Misc getMisc() {
		return misc;
	}
	
	public String getWeightUnit() {
		return weight_unit;
	}

}
