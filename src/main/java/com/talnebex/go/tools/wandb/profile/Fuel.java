/*
 * Describes a profile's fuel setup, keeping fuel type and total weight in fields but storing the
 * tank arms and the taxi fuel burn flag in files. Each of those file methods builds its path from
 * the wandb storage directory, the active user name in lower case, the profile name and a fixed
 * file name, so Static.root and the active user must be set when they run. The setters write the
 * file, and the getters read it back into the field before returning it.
 */
package com.talnebex.go.tools.wandb.profile;

import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class Fuel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String fuel_type, total_weight;
    private ArrayList<Object> fuel_tank_arm;
    private boolean isTaxiFuelBurn;
        
    public Fuel()
    {
    	// Starts as an empty list and is replaced only when getFuelTankArm reads the file.
    	fuel_tank_arm = new ArrayList<Object>();
    }
    
    public void setFuelType(String fuel_type)
    {
        this.fuel_type = fuel_type;
    }
    
    public void setTotalWeight(String total_weight)
    {
        this.total_weight = total_weight;
    }

    public void setFuelTankArm(ArrayList<Object> fuel_tank_arm, String profile)
    {
    	final String dir = File.separator;
    	String active_username = Static.active_username().toLowerCase();
    	String filename = "arrayListFuel.dat";
    	
    	UserDefined definedPaths = new UserDefined(Static.root);
    	// The list passed in goes straight to disk and the field is not updated, so it is read
    	// back with getFuelTankArm under the same profile name.
    	File actualFile = new File(definedPaths.wandb + dir + active_username + dir + profile + dir + filename);
    	Libs.serializeArrayList(fuel_tank_arm, actualFile);
    }

    public void setTaxiFuelBurn(boolean isTaxiFuelBurn, String profile)
    {
    	final String dir = File.separator;
    	String active_username = Static.active_username().toLowerCase();
    	String filename = "isTFB.dat";
    	
    	UserDefined definedPaths = new UserDefined(Static.root);
    	File actualFile = new File(definedPaths.wandb + dir + active_username + dir + profile + dir + filename);
    	// Written to isTFB.dat beside the tank arm file; getTaxiFuelBurn with the same profile and
    	// active user reads it back.
    	Libs.serializeBoolean(isTaxiFuelBurn, actualFile);
    }
    
    public String getFuelType()
    {
        return this.fuel_type;
    }
    
    public String getTotalWeight()
    {
        return this.total_weight;
    }
    
    public ArrayList<Object> getFuelTankArm(String profile)
    {
    	final String dir = File.separator;
    	String active_username = Static.active_username().toLowerCase();
    	String filename = "arrayListFuel.dat";
    	
    	UserDefined definedPaths = new UserDefined(Static.root);
		// Example: user Pilot and profile N1 resolve to the wandb directory, then pilot, then N1,
		// then arrayListFuel.dat, each joined with the platform separator.
		File actualFile = new File(definedPaths.wandb + dir + active_username + dir + profile + dir + filename);
		fuel_tank_arm = Libs.deserializeArrayList(actualFile);
    	
        return fuel_tank_arm;
    }

    public boolean getTaxiFuelBurn(String profile)
    {
    	final String dir = File.separator;
    	String active_username = Static.active_username().toLowerCase();
    	String filename = "isTFB.dat";
    	
    	UserDefined definedPaths = new UserDefined(Static.root);
		File actualFile = new File(definedPaths.wandb + dir + active_username + dir + profile + dir + filename);
		isTaxiFuelBurn = Libs.deserializeBoolean(actualFile);
    	
        return isTaxiFuelBurn;
    }
    
}
