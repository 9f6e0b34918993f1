package com.dalnetec.dataprovider.receiver;

import java.util.HashMap;
import java.util.Map;

/** Settings handed to a task when it runs. */
public class Config {
    private final Map<String, String> values = new HashMap<String, String>();

    public Config set(String name, String value) {
        values.put(name, value);
        return this;
    }

    public String get(String name) {
        return values.get(name);
    }
}
