/*
 * Marks a ServerMessage as a request, passing name and type through.
 */
package com.dalnetec.scope;

/** A server request message. */
public abstract class Request extends ServerMessage {
    protected Request(String name) {
        super(name);
    }

    protected Request(String name, String type) {
        super(name, type);
    }
}
