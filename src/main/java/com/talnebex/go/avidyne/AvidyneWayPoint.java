/*
 * Plain holder for one flight-plan waypoint parsed from a 'w' sentence. It keeps the name (null
 * when unnamed), the decoded coordinates, the signed sequence byte used as a duplicate key, and
 * the active flag taken from bit 5 of that byte.
 */
package com.talnebex.go.avidyne;

public class AvidyneWayPoint {

	public String fixID;
	public double wayLat;
	public double wayLong;
	public int sequence;
	public boolean isActive;


	public void setWayLat(double wayLatIn){
		wayLat = wayLatIn;
	}

	public void setWayLong(double wayLongIn){
		wayLong = wayLongIn;
	}

	public void setSequence(int seq){
		sequence = seq;
	}

	public void setIsActive(boolean isAct){
		isActive = isAct;
	}

	public void setFixID(String ID){
		fixID = ID;
	}

	public double getWayLat(){
		return wayLat;
	}

	public double getWayLong(){
		return wayLong;
	}

	public int getSequence(){
		return sequence;
	}

	public boolean getIsActive(){
		return isActive;
	}

	public String getFixID(){
		return fixID;
	}

}
