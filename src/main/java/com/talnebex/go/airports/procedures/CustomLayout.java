package com.talnebex.go.airports.procedures;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Orders layouts by hashCode so they can key a TreeMap.
 */
public class CustomLayout extends RelativeLayout implements Comparable<CustomLayout> {
    public CustomLayout(Context c) {
        super(c);
    }

    @Override
    public int compareTo(CustomLayout layout) {
        return hashCode()-layout.hashCode();
    }
}
