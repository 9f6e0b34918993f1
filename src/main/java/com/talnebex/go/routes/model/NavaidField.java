/*
 * Holds either one resolved Navaid (first constructor) or a field index, a candidate Navaid list
 * and a start offset (second constructor); fields a constructor skips stay null or 0.
 */
package com.talnebex.go.routes.model;

import com.talnebex.go.maps.navaid.Navaid;

import java.util.ArrayList;

public class NavaidField {
    public Navaid navaid;

    public int fieldIndex;
    public ArrayList<Navaid> duplicates;
    public int tagStart;

    public NavaidField(Navaid navaid) {
        this.navaid = navaid;
    }
    public NavaidField(int fieldIndex, ArrayList<Navaid> duplicates, int tagStart) {
        this.fieldIndex = fieldIndex;
        this.duplicates = duplicates;
        this.tagStart = tagStart;
    }
}
