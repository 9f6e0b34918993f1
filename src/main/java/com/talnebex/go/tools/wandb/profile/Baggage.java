/*
 * Holds a baggage item's name and arm as plain strings, with no parsing or checks, in a
 * Serializable form with a fixed version id.
 */
package com.talnebex.go.tools.wandb.profile;

import java.io.Serializable;

public class Baggage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name, arm;

    public Baggage()
    {
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setArm(String arm)
    {
        this.arm = arm;
    }

    public String getName()
    {
        return this.name;
    }

    public String getArm()
    {
        return this.arm;
    }
}
