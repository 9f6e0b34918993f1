package com.talnebex.go.hgi.view;

import java.util.Calendar;

/**
 * Answer of the How-Goes-It values dialog.
 */
public interface ValuesChangedListener {
    /** The time and fuel the user entered. */
    void setValues(Calendar timeCompleted, double fuelRemaining);

    /** The dialog was closed without new values. */
    void resetValues();
}
