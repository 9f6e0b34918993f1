package com.talnebex.go.checklists.model;

import java.io.Serializable;
import java.util.ArrayList;

// Sublist contains the challenge-response of all items on that sublist
// Item is contained here
public class Subchecklist implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String listName;
    private ArrayList<Item> items;
    /**
     * Nested sub-checklists. ChecklistManager never sets this, so parsed lists leave it null.
     */
    private ArrayList<Subchecklist> names;

    // Default constructor
    public Subchecklist(){;}

    /**
     * @param name of the checklist
     * @param items of the checklist
     * @param names list of sub-checklists
     */
    public Subchecklist(String name, ArrayList<Item> items,
                        ArrayList<Subchecklist> names)
    {
        this.listName = name;
        // Both lists are kept by reference, not copied, so later changes by the caller show
        // through the getters.
        this.items = items;
        this.names = names;
    }

    /** @param listName name of checklist */
    public void setListName(String listName)
    {
        this.listName = listName;
    }

    /** @param names list of sub-checklists */
    public void setNames(ArrayList<Subchecklist> names)
    {
        this.names = names;
    }

    /** @param items an array list of items for this checklist */
    public void setItems(ArrayList<Item> items)
    {
        this.items = items;
    }

    public String getListName()
    {
        return this.listName;
    }

    public ArrayList<Subchecklist> getNames()
    {
        return this.names;
    }

    public ArrayList<Item> getItems()
    {
        return this.items;
    }



}
