/*
 * Collects the inputs and results of one weight-and-balance calculation, chiefly for the URL
 * builder that reads them back. Every field is static, so the instance setters, the add methods
 * and the public fields all write one shared copy. A value set through any WBData object is what
 * the static getters return everywhere until it is overwritten. Callers therefore fill it before
 * reading, and a second calculation replaces the first. Numbers default to 0, and strings and
 * lists default to null.
 */
package com.talnebex.go.tools.wandb.profile;

import android.widget.EditText;

import java.util.ArrayList;

import org.achartengine.model.XYSeries;

public class WBData {
    
    /**
     * The URL builder strips a " lb" suffix from bew and three of the result strings, so those may
     * carry one.
     */
    private static String acreg;
    private static String descript;
    private static String totalPax;
    private static String bew;
    /**
     * Counts of seats, baggage stations and fuel tanks, sent alongside the lists. Nothing here
     * checks that a count matches the size of its list.
     */
    private static int seatnum;
    private static int bagnum;
    private static int fuelnum; 
    private static String fbunit;
    private static String fueltype;
    private static String fuelburn;
    /**
     * Count of envelope points, sent as EPNUM; the envelope list itself decides how many P entries
     * go out.
     */
    private static int plotnum;
    /**
     * Axis bounds of the chart, sent as XO, XE, YO and YE; they stay 0.0 until set.
     */
    private static double xmin;
    private static double xmax;
    private static double ymin;
    private static double ymax;
    private static String maxweight;
    private static String underoverweight;
    private static String zerofuelweight;
    private static String takeoffweight;
    private static String takeoffcg;
    private static String landingweight;
    private static String landingcg;
    /**
     * ma decides whether ml and mw are sent at all.
     */
    private static boolean ma;
    private static String ml;
    private static String mw;
    /**
     * Seat, baggage and fuel input fields are kept as live EditText views, so their text is read
     * when the URL is built, not when the lists are stored.
     */
    private static ArrayList<EditText> seatweights;
    private static ArrayList<EditText> bagweights;
    private static ArrayList<EditText> fuelweights;
    private static ArrayList<Point> envelope;
    /**
     * Fuel-burn plot series. The URL builder reads the first point of series 0 and of series 2
     * through 10, so it needs at least eleven series.
     */
    private static ArrayList<XYSeries> fbplots;
    
    /**
     * The pilot and route fields are public and set by direct assignment rather than through
     * setters.
     */
    public static String pilotName;
    public static String pic;
    public static String sic;
    public static String dept;
    public static String arrv;
    
    public WBData() { }
    
    public void setAcreg(String acreg) {
        // Assigns the static field through this, so the write reaches every instance and the
        // static getter alike.
        this.acreg = acreg;
    }
        
    public void setDescript(String descript) {
        this.descript = descript;
    }
    
    public void setTotalPax(String totalPax) {
        this.totalPax = totalPax;
    }
    
    public void setBew(String bew) {
        this.bew = bew;
    }
    
    public void setSeatnum(int seatnum) {
        this.seatnum = seatnum;
    }
    
    public void setBagnum(int bagnum) {
        this.bagnum = bagnum;
    }
    
    public void setFuelnum(int fuelnum) {
        this.fuelnum = fuelnum;
    }
    
    public void setFbunit(String fbunit) {
        this.fbunit = fbunit;
    }
    
    public void setFueltype(String fueltype) {
        this.fueltype = fueltype;
    }
    
    public void setFuelburn(String fuelburn) {
        this.fuelburn = fuelburn;
    }
    
    public void setPlotnum(int plotnum) {
        this.plotnum = plotnum;
    }
        
    public void setXmin(double xmin) {
        this.xmin = xmin;
    }
    
    public void setXmax(double xmax) {
        this.xmax = xmax;
    }
    
    public void setYmin(double ymin) {
        this.ymin = ymin;
    }
    
    public void setYmax(double ymax) {
        this.ymax = ymax;
    }
    
    public void setMaxweight(String maxweight) {
        this.maxweight = maxweight;
    }
        
    public void setUnderoverweight(String underoverweight) {
        this.underoverweight = underoverweight;
    }
    
    public void setZerofuelweight(String zerofuelweight) {
        this.zerofuelweight = zerofuelweight;
    }
    
    public void setTakeoffweight(String takeoffweight) {
        this.takeoffweight = takeoffweight;
    }
    
    public void setTakeoffcg(String takeoffcg) {
        this.takeoffcg = takeoffcg;
    }
    
    public void setLandingweight(String landingweight) {
        this.landingweight = landingweight;
    }
    
    public void setLandingcg(String landingcg) {
        this.landingcg = landingcg;
    }
    
    /**
     * Takes a Boolean and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setMa(Boolean ma) {
        this.ma = ma;
    }
    
    public void setMl(String ml) {
        this.ml = ml;
    }
    
    public void setMw(String mw) {
        this.mw = mw;
    }
    
    /**
     * Stores the caller's list by reference, so adding or removing views afterwards changes what
     * is sent.
     */
    public void addItemsToSeats(ArrayList<EditText> seatweights) {
        this.seatweights = seatweights;
    }
    
    public void addItemsToBags(ArrayList<EditText> bagweights) {
        this.bagweights = bagweights;
    }
    
    public void addItemsToFuels(ArrayList<EditText> fuelweights) {
        this.fuelweights = fuelweights;
    }
    
    public void addItemsToPlots(ArrayList<Point> envelope) {
        this.envelope = envelope;
    }
    
    public void addItemsToFBPlots(ArrayList<XYSeries> fbplots) {
        this.fbplots = fbplots;
    }
    
    public static String getAcreg() {
        return acreg;
    }
    
    public static String getDescript() {
        return descript;
    }
    
    public static String getTotalPax() {
        return totalPax;
    }
    
    public static String getBew() {
        return bew;
    }
    
    public static int getSeatnum() {
        return seatnum;
    }
    
    public static int getBagnum() {
        return bagnum;
    }
    
    public static int getFuelnum() {
        return fuelnum;
    }
    
    public static String getFbunit() {
        return fbunit;
    }
    
    public static String getFuelburn() {
        return fuelburn;
    }
    
    public static String getFueltype() {
        return fueltype;
    }
    
    public static int getPlotnum() {
        return plotnum;
    }
        
    public static double getXmin() {
        return xmin;
    }
    
    public static double getXmax() {
        return xmax;
    }
    
    public static double getYmin() {
        return ymin;
    }
    
    public static double getYmax() {
        return ymax;
    }
    
    public static String getMaxweight() {
        return maxweight;
    }
    
    public static String getUnderoverweight() {
        return underoverweight;
    }
    
    public static String getZerofuelweight() {
        return zerofuelweight;
    }
    
    public static String getTakeoffweight() {
        return takeoffweight;
    }
    
    public static String getTakeoffcg() {
        return takeoffcg;
    }
    
    public static String getLandingweight() {
        return landingweight;
    }
    
    public static String getLandingcg() {
        return landingcg;
    }
    
    public static boolean getMa() {
        return ma;
    }
    
    public static String getMl() {
        return ml;
    }
    
    public static String getMw() {
        return mw;
    }
    
    public static ArrayList<EditText> getSeatweights() {
        return seatweights;
    }
    
    public static ArrayList<EditText> getBagweights() {
        return bagweights;
    }
    
    public static ArrayList<EditText> getFuelweights() {
        return fuelweights;
    }
    
    public static ArrayList<Point> getEnvelope() {
        return envelope;
    }
    
    public static ArrayList<XYSeries> getFbplots() {
        return fbplots;
    }
}
