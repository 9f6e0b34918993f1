/*
 * Serializable pair of a seat's name and arm, both held as text; a new Seat has both null until
 * they are set.
 */
package com.talnebex.go.tools.wandb.profile;

import java.io.Serializable;

public class Seat implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String arm;
    
    public Seat() { }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setArm(String arm) {
       this.arm = arm; 
    }
    
    public String getName() {
        return this.name;
    }
    
    public String getArm() {
        return this.arm;
    }
}
