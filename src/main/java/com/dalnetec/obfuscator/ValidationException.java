package com.dalnetec.obfuscator;

/** A stored value could not be decoded or was not made for its key. */
public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }

    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}
