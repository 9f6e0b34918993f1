package com.talnebex.go.tools.numeric;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The keypad rules of the numeric calculator, key by key as the layout passes the display on. */
public class CalculatorTest {

    /** Presses the keys in order, each on the display the previous one left; returns the last display. */
    private static String press(Calculator c, String display, String... keys) {
        for (String k : keys) {
            display = c.keyPress(display, k);
        }
        return display;
    }

    @Test
    public void divisionByZeroShowsErrorAndTheNextDigitStartsAfresh() {
        Calculator c = new Calculator();
        String shown = press(c, "0", "7", "/", "0", "=");
        assertEquals("Error", shown);
        assertEquals("3", press(c, shown, "3"));
    }

    @Test
    public void decimalPointCountsOnceAndAnOperatorStartsTheNextNumber() {
        Calculator c = new Calculator();
        String shown = press(c, "0", "1", ".", ".", "5");
        assertEquals("1.5", shown);
        assertEquals("0.5", press(c, shown, "-", ".", "5"));
        assertEquals("1", press(c, "0.5", "="));
    }

    @Test
    public void percentAndSignChange() {
        Calculator c = new Calculator();
        assertEquals("0.5", press(c, "0", "5", "0", "%"));
        assertEquals("-0.5", press(c, "0.5", "+/-"));
        assertEquals("0", press(c, "0", "+/-"));
    }
}
