package com.dalnetec.textdecoder;

/** A rule as named in its rules file, for messages about it. */
public class RuleEntry {
    private final String name;
    private final SourceContext context;

    public RuleEntry(String name, SourceContext context) {
        this.name = name;
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public SourceContext getSourceContext() {
        return context;
    }

    @Override
    public String toString() {
        return "rule '" + name + "'" + (context != null ? " at " + context : "");
    }
}
