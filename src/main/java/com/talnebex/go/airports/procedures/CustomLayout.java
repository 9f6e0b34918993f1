/*
 * Gives each layout a total order for use as a sorted-map key: it compares by hash code first and
 * breaks ties with a per-instance sequence id.
 */
package com.talnebex.go.airports.procedures;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicLong;

public class CustomLayout extends RelativeLayout implements Comparable<CustomLayout> {
    private static final AtomicLong sNextId = new AtomicLong();
    private final long mId = sNextId.getAndIncrement();
    public CustomLayout(Context c) {
        super(c);
    }

    @Override
    public int compareTo(CustomLayout layout) {
        // A tie on hash code falls through to mId, so two distinct layouts never compare as equal.
        int c = Integer.compare(hashCode(), layout.hashCode());
        return c != 0 ? c : Long.compare(mId, layout.mId);
    }
}
