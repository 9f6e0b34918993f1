package com.dalnetec.textdecoder;

/** A rule could not be applied to the text being decoded. */
public class RuleEvaluationException extends Exception {
    public RuleEvaluationException(String message) {
        super(message);
    }

    public RuleEvaluationException(String message, Throwable cause) {
        super(message, cause);
    }
}
