package com.dalnetec.eventbus;

import java.util.HashMap;
import java.util.Map;

/** An event-bus message that carries named string extras, as an Intent does. */
public class IntentMessage {
    private final Map<String, String> extras = new HashMap<String, String>();

    public IntentMessage putExtra(String name, String value) {
        extras.put(name, value);
        return this;
    }

    public String getStringExtra(String name) {
        return extras.get(name);
    }

    public boolean hasExtra(String name) {
        return extras.containsKey(name);
    }
}
