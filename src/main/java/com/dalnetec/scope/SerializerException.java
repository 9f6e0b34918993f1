package com.dalnetec.scope;

/** A message could not be written. */
public class SerializerException extends Exception {
    public SerializerException(String message) {
        super(message);
    }

    public SerializerException(String message, Throwable cause) {
        super(message, cause);
    }
}
