package com.dalnetec.scope.serialization;

/**
 * Tags of the compact binary message format written by
 * {@link com.dalnetec.scope.serialization.serializer.DciHessianSerializer} and read by
 * {@link com.dalnetec.scope.serialization.tokenizer.DciHessianTokenizer}: a plain run of tokens
 * (so reading may start at any token), each a tag byte, the name (int length + UTF-8 bytes) and,
 * for a list start its item count, for a value a type byte and the value (big-endian; strings as int length + UTF-8,
 * byte arrays as int length + bytes, dates as epoch milliseconds, colours as int).
 */
public final class DciBinaryFormat {
    private DciBinaryFormat() {
    }

    public static final int SECTION_START = 'S';
    public static final int SECTION_NULL = 'N';
    public static final int SECTION_END = 'E';
    public static final int LIST_START = 'L';
    public static final int LIST_NULL = 'M';
    public static final int LIST_END = 'F';
    public static final int VALUE = 'V';
    public static final int VALUE_NULL = 'Z';

    public static final int T_BYTE = 1;
    public static final int T_SHORT = 2;
    public static final int T_INT = 3;
    public static final int T_LONG = 4;
    public static final int T_FLOAT = 5;
    public static final int T_DOUBLE = 6;
    public static final int T_BOOLEAN = 7;
    public static final int T_STRING = 8;
    public static final int T_BYTES = 9;
    public static final int T_COLOR = 10;
    public static final int T_DATE = 11;
}
