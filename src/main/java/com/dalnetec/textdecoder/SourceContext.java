package com.dalnetec.textdecoder;

/** Where a rule or action was written: the rules file and line. */
public class SourceContext {
    private final String source;
    private final int line;

    public SourceContext(String source, int line) {
        this.source = source;
        this.line = line;
    }

    public String getSource() {
        return source;
    }

    public int getLine() {
        return line;
    }

    @Override
    public String toString() {
        return source + ":" + line;
    }
}
