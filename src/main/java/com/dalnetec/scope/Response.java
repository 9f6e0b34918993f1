/*
 * Marks a ServerMessage as a response, passing name and type through.
 */
package com.dalnetec.scope;

/** A server response message. */
public abstract class Response extends ServerMessage {
    protected Response(String name) {
        super(name);
    }

    protected Response(String name, String type) {
        super(name, type);
    }
}
