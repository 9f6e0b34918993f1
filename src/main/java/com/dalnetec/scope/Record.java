package com.dalnetec.scope;

/**
 * What a tokenizer found at the start of a section or list: its size (number of entries), or a
 * null size when the section or list is absent or empty (null).
 */
public class Record {
    public Integer size = 0;

    public Record() {
    }

    public Record(Integer size) {
        this.size = size;
    }

    public Integer getSize() {
        return size;
    }
}
