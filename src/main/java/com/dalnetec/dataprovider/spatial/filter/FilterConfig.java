package com.dalnetec.dataprovider.spatial.filter;

import java.util.HashMap;
import java.util.Map;

/** Named settings a filter reads (e.g. which kinds of data to keep). */
public class FilterConfig {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public FilterConfig set(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public boolean getBoolean(String name, boolean def) {
        Object v = values.get(name);
        return v instanceof Boolean ? (Boolean) v : def;
    }
}
