/*
 * Holds one aircraft's registration name and its checklists as a serializable object, which
 * ChecklistManager fills and writes to a file named after that registration.
 */
package com.talnebex.go.checklists.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Aircraft implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String aircraftreg;
    /**
     * Stays null until setChecklists is called, because the constructor sets only the
     * registration.
     */
    private ArrayList<Checklist> checklists;


    public Aircraft(String aircraftreg)
    {
        this.aircraftreg = aircraftreg;
    }

    public void setAircraftReg(String name)
    {
        this.aircraftreg = name;
    }



    public void setChecklists(ArrayList<Checklist> checklists)
    {
        this.checklists = checklists;
    }

    public String getAircraftReg()
    {
        return this.aircraftreg;
    }

    public ArrayList<Checklist> getChecklists()
    {
        return this.checklists;
    }

}
