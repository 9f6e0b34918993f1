package com.dalnetec.textdecoder.scope;

import com.dalnetec.scope.Message;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A text decoder driven by a rules file (a class-path resource) that fills scope messages of the
 * registered types, by the names the rules give them.
 */
public class RuleBasedDecoder {
    private final String rulesResource;
    private final Map<String, Class<? extends Message>> types = new LinkedHashMap<String, Class<? extends Message>>();

    public RuleBasedDecoder(String rulesResource) {
        this.rulesResource = rulesResource;
    }

    public String getRulesResource() {
        return rulesResource;
    }

    /** Makes the message type known under the name its rules use. */
    public void registerType(String name, Class<? extends Message> type) {
        types.put(name, type);
    }

    public Map<String, Class<? extends Message>> getRegisteredTypes() {
        return Collections.unmodifiableMap(types);
    }

    /** A new empty message of the type registered under the name; null when none is. */
    public Message createMessage(String name) throws ReflectiveOperationException {
        Class<? extends Message> type = types.get(name);
        return type == null ? null : type.getDeclaredConstructor().newInstance();
    }

    /** The rules file, or null when the resource is not there. */
    public InputStream openRules() {
        return RuleBasedDecoder.class.getResourceAsStream(rulesResource);
    }
}
