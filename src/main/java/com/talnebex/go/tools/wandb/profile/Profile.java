/*
 * Holds one aircraft profile as a serializable bean: registration, category, notes, weight entries
 * kept as strings, download and update flags, and the Main, Limits and Fuel sections. Each
 * accessor reads or writes one field directly. Only getFuel does more: it creates an empty Fuel on
 * first read, so callers never get null for it. Weights stay as text, so any parsing happens in
 * the code that reads them.
 */
package com.talnebex.go.tools.wandb.profile;

import java.io.Serializable;
import java.util.ArrayList;

public class Profile implements Serializable {
    /**
     * A fixed serial version keeps earlier serialized profiles readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String ac_reg;
    private String category;
    private boolean downloaded;
    private boolean downloading;
    private boolean updating;
    private String notes;
    /**
     * Holds one string per seat, in list order. The list is stored as passed, so later changes the
     * caller makes to it show here.
     */
    private ArrayList<String> seat_weights;
    private ArrayList<String> baggage_weights;
    private String misc_weight;
    private String fuel_tank_weight;
    private String fuel_burn_weight;
    private String under_gross_weight;
    private String zero_fuel_weight;
    /**
     * Main, Limits and Fuel start null, and getMain and getLimits return null until their setters
     * run.
     */
    private Main main;
    private Limits limits;
    private Fuel fuel;

    public Profile() { }

    public void setMain(Main main) {
        this.main = main;
    }

    public void setLimits(Limits limits) { this.limits = limits; }

    public void setFuel(Fuel fuel) { this.fuel = fuel; }

    public Main getMain() {return this.main;}

    public Limits getLimits() { return this.limits; }

    /**
     * Creates a Fuel on the first call when none was set or deserialized, so the result is never
     * null. The new object is kept, and later calls return the same one.
     */
    public Fuel getFuel() { if (fuel == null) { fuel = new Fuel(); } return this.fuel; }

    public void setAircraftReg(String ac_reg) {
        this.ac_reg = ac_reg;
    }
    
    public void setCategory(String category) {
        this.category = category;
    }
    
    public void setNotes(String notes) {
        this.notes = notes;
    }
    
    public void setSeatWeights(ArrayList<String> seat_weights) {
        this.seat_weights = seat_weights;
    }

    public void setBaggageWeights(ArrayList<String> baggage_weights) {
        this.baggage_weights = baggage_weights;
    }

    public void setMiscWeight(String misc_weight) {
        this.misc_weight = misc_weight;
    }

    public void setFuelTankWeight(String fuel_tank_weight) {
        this.fuel_tank_weight = fuel_tank_weight;
    }

    public void setFuelBurnWeight(String fuel_burn_weight) {
        this.fuel_burn_weight = fuel_burn_weight;
    }
    
    public void setUnderGrossWeight(String under_gross_weight) {
        this.under_gross_weight = under_gross_weight;
    }
    
    public void setZeroFuelWeight(String zero_fuel_weight) {
        this.zero_fuel_weight = zero_fuel_weight;
    }

    public String getAircraftReg() {
        return ac_reg;
    }
    
    public String getCategory() {
        return category;
    }
    
    public String getNotes() {
        return notes;
    }
    
    public ArrayList<String> getSeatWeights() {
        return seat_weights;
    }

    public ArrayList<String> getBaggageWeights() {
        return baggage_weights;
    }
    
    public String getMiscWeight() {
        return misc_weight;
    }
    
    public String getFuelTankWeight() {
        return fuel_tank_weight;
    }
    
    public String getFuelBurnWeight() {
        return fuel_burn_weight;
    }
    
    public String getUnderGrossWeight() {
        return under_gross_weight;
    }
    
    public String getZeroFuelWeight() {
        return zero_fuel_weight;
    }
    
    /**
     * The three flags are independent; nothing here stops downloading and downloaded from both
     * being true.
     */
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
    
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
    
    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
    
    public boolean isDownloading() {
        return downloading;
    }

    public boolean isUpdating() {
        return updating;
    }
}
