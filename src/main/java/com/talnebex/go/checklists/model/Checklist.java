package com.talnebex.go.checklists.model;

import java.io.Serializable;

// Contains a Subchecklist and an emergency flag.
public class Checklist implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Null until setCheckList is called; ChecklistManager sets it only on lists that have at least
     * one item.
     */
    private Subchecklist checklist;
    /**
     * Defaults to false; the isEmergency(boolean) overload is the setter and differs from the
     * getter only by its parameter.
     */
    private boolean emergency;


    // Sets the sub-checklist holding the items.
    public void setCheckList(Subchecklist sublistObj)
    {
        this.checklist = sublistObj;
    }

    /** @param isEmergency setting true, indicates that the sublist is of type emergency checklist **/
    public void isEmergency(boolean isEmergency)
    {
        this.emergency = isEmergency;
    }

    /** @return the checklist item */
    public Subchecklist getChecklist()
    {
        return this.checklist;
    }

    /** @return true, if checklist is of type emergency checklist **/
    public boolean isEmergency()
    {
        return this.emergency;
    }

}
