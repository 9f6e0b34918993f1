/*
 * Keeps the state of a four-function calculator and turns each key label plus the current display
 * text into the next display text. keyPress dispatches digits, the decimal point, clear, sign
 * toggle, percent, operators and equals. An operator key stores the display as the left operand
 * along with the operator, and equals combines them with the display as the right operand.
 * startNewText links the steps: it is set after operators, equals and percent, so the next digit
 * or point replaces the display instead of extending it.
 */
package com.talnebex.go.tools.numeric;

import java.text.DecimalFormat;

/**
 * Simple calculator driven by key labels.
 */
public class Calculator {

    /**
     * Left operand captured by startOperation; reset to 0 after an Error result.
     */
    private double leftSide;
    /**
     * Label of the last operator key; null until one is pressed and never cleared, so later equals
     * presses reuse it.
     */
    private String operator;
    private String rightSide;
    /**
     * When true, the next digit or decimal point starts fresh display text; addDigit and
     * addDecimal reset it.
     */
    boolean startNewText;
    /**
     * Up to five decimal digits with no trailing zeros, so 1/3 gives "0.33333"; the separator
     * depends on the default locale, which formatDisplay normalises.
     */
    DecimalFormat format = new DecimalFormat("#.#####");

    /**
     * Single-character labels outside the handled set, and longer labels other than "+/-", return
     * empty text. 'C' resets only the display text, while the stored operand and operator remain.
     */
    public String keyPress(String displayText, String label) {
        String newDisplayText = new String();
        if (label.length() == 1) {
            char keyChar = label.charAt(0);
            switch (keyChar) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    newDisplayText = addDigit(displayText, label);
                    break;
                case '.':
                    newDisplayText = addDecimal(displayText);
                    break;
                case 'C':
                    newDisplayText = "0";
                    break;
                case '=':
                    newDisplayText = runOperation(displayText);
                    startNewText = true;
                    break;
                case '%':
                    newDisplayText = percent(displayText);
                    startNewText = true;
                    break;
                case '/':
                case '-': // fall through
                    startOperation(displayText, label);
                    startNewText = true;
                    newDisplayText = displayText;
                    break;
                case 'x':
                case '+':
                    startOperation(displayText, label);
                    startNewText = true;
                    newDisplayText = displayText;
                    break;
            }
        } else if (label.equals("+/-")) {
            newDisplayText = toggleSign(displayText);
        }
        return newDisplayText;
    }

    public String toggleSign(String display) {
        String newDisplay = display;
        // "0", "Error" and empty text are returned unchanged.
        if (!display.equals("0") && !display.equals("Error") && display.length() != 0) {
            if (display.charAt(0) == '-')
                newDisplay = display.substring(1);
            else
                newDisplay = "-" + display;
        }
        return newDisplay;
    }

    private String addDigit(String displayText, String digit) {
        // A fresh entry or a lone "0" is replaced by the digit, and otherwise the digit is
        // appended. So "12" then "3" gives "123", while after an operator key "12" then "3" gives
        // "3".
        if (startNewText || displayText.equals("0")) {
            startNewText = false;
        } else {
            digit = displayText + digit;
        }
        return digit;
    }

    private String addDecimal(String display) {
        // After an operator or result, a point starts "0."; otherwise a point is added only if the
        // text has none, so "3.1" stays unchanged.
        if (startNewText) {
            startNewText = false;
            display = "0.";
        } else if (display.indexOf('.') == -1) {
            display += ".";
        }
        return display;
    }

    /**
     * Divides the display by 100, so "50" gives "0.5"; the stored operand and operator are not
     * involved.
     */
    public String percent(String display) {
        double parsed = parseDisplay(display);
        double percent = parsed / 100;
        return formatDisplay(percent);
    }

    public void startOperation(String currentDisplayText, String operatorLabel) {
        leftSide = parseDisplay(currentDisplayText);
        operator = operatorLabel;
    }

    private double parseDisplay(String displayText) {
        // The "Error" display counts as 0, matching the reset left operand.
        return displayText.equals("Error") ? 0 : Double.parseDouble(displayText);
    }

    private static final double Identity = 0;

    /**
     * Applies operator to leftSide and the display. leftSide is not updated to the result, so
     * repeating equals reuses the first operand: 5 + 3 = shows 8, and = again computes 5 + 8 = 13.
     */
    public String runOperation(String currentDisplayText) {
        if (operator == null)
            return currentDisplayText;

        // Stays the result if the operator's first character matches none of the cases.
        double result = Identity;
        double localRightSide = parseDisplay(currentDisplayText);

        switch (operator.charAt(0)) {
            case '+':
                result = leftSide + localRightSide;
                break;
            case 'x':
                result = leftSide * localRightSide;
                break;
            case '-':
                result = leftSide - localRightSide;
                break;
            case '/':
                result = leftSide / localRightSide;
                break;
        }

        String resultText;
        // Division by zero yields infinity (1/0) or NaN (0/0), and both show "Error".
        if (Double.isNaN(result) || result == Double.POSITIVE_INFINITY ||
                result == Double.NEGATIVE_INFINITY) {
            resultText = "Error";
            leftSide = 0;
        } else {
            resultText = formatDisplay(result);
        }
        return resultText;
    }

    private String formatDisplay(double number) {
        // Replaces a comma so that locales using it as the decimal separator still produce text
        // that Double.parseDouble accepts.
        return format.format(number).replace(",", ".");
    }
}
