package com.dalnetec.scope.model;

/**
 * Base of the generated message factories of the data models; each registers its message classes
 * by name (and the factories of the types it uses) when built.
 */
public abstract class MessageFactory extends com.dalnetec.scope.MessageFactory {
    protected MessageFactory() {
    }
}
