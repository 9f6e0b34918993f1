package com.dalnetec.scope.serialization.tokenizer;

import com.dalnetec.scope.HexColor;
import com.dalnetec.scope.MessageFactory;
import com.dalnetec.scope.TokenizerException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A tokenizer whose elements come as text: subclasses find the text of a named element
 * ({@link #NOT_PRESENT} when absent, null when written as null); this class parses it. Dates are
 * ISO 8601 in UTC ("2024-05-01T12:30:00Z", fractions and offsets allowed) or seconds since 1970.
 * Booleans are "true"/"false" or an integer (0 false).
 */
abstract class ValueTokenizer extends AbstractTokenizer {
    /** Returned by {@link #nextText} for an element that is not there. */
    static final String NOT_PRESENT = new String("\u0000absent");

    ValueTokenizer(MessageFactory factory) {
        super(factory);
    }

    /** The text of the named element, consuming it; NOT_PRESENT or null as above. */
    abstract String nextText(String name, boolean last) throws IOException, TokenizerException;

    private TokenizerException bad(String name, String text, Exception e) {
        return new TokenizerException("Element " + name + " has an invalid value: " + text, e);
    }

    @Override
    public Byte expectElement(String name, boolean last, Byte value) throws IOException, TokenizerException {
        String t = nextText(name, last);
        if (t == NOT_PRESENT) return value;
        try {
            return t == null ? null : Byte.valueOf(t.trim());
        } catch (NumberFormatException e) {
            throw bad(name, t, e);
        }
    }

    @Override
    public Short expectElement(String name, boolean last, Short value) throws IOException, TokenizerException {
        String t = nextText(name, last);
        if (t == NOT_PRESENT) return value;
        try {
            return t == null ? null : Short.valueOf(t.trim());
        } catch (NumberFormatException e) {
            throw bad(name, t, e);
        }
    }

    @Override
    public Integer expectElement(String name, boolean last, Integer value) throws IOException, TokenizerException {
        String t = nextText(name, last);
        if (t == NOT_PRESENT) return value;
        try {
            return t == null ? null : Integer.valueOf(t.trim());
        } catch (NumberFormatException e) {
            throw bad(name, t, e);
        }
    }

    @Override
    public Long expectElement(String name, boolean last, Long value) throws IOException, TokenizerException {
        String t = nextText(name, last);
        if (t == NOT_PRESENT) return value;
        try {
            return t == null ? null : Long.valueOf(t.trim());
        } catch (NumberFormatException e) {
            throw bad(name, t, e);
        }
    }

    @Override
    public Float expectElement(String name, boolean last, Float value) throws IOException, TokenizerException {
        String t = nextText(name, last);
        if (t == NOT_PRESENT) return value;
        try {
            return t == null ? null : Float.valueOf(t.trim());
        } catch (NumberFormatException e) {
            throw bad(name, t, e);
        }
    }

    @Override
    public Double expectElement(String name, boolean last, Double value) throws IOException, TokenizerException {
        String t = nextText(name, last);
        if (t == NOT_PRESENT) return value;
        try {
            return t == null ? null : Double.valueOf(t.trim());
        } catch (NumberFormatException e) {
            throw bad(name, t, e);
        }
    }

    @Override
    public Boolean expectElement(String name, boolean last, Boolean value) throws IOException, TokenizerException {
        String t = nextText(name, last);
        if (t == NOT_PRESENT) return value;
        if (t == null) return null;
        String s = t.trim();
        if ("true".equalsIgnoreCase(s)) return Boolean.TRUE;
        if ("false".equalsIgnoreCase(s)) return Boolean.FALSE;
        try {
            return Integer.parseInt(s) != 0;
        } catch (NumberFormatException e) {
            throw bad(name, t, e);
        }
    }

    @Override
    public String expectElement(String name, boolean last, String value) throws IOException, TokenizerException {
        String t = nextText(name, last);
        return t == NOT_PRESENT ? value : t;
    }

    @Override
    public byte[] expectElement(String name, boolean last, byte[] value) throws IOException, TokenizerException {
        String t = nextText(name, last);
        if (t == NOT_PRESENT) return value;
        try {
            return t == null ? null : android.util.Base64.decode(t.trim(), android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw bad(name, t, e);
        }
    }

    @Override
    public HexColor expectElement(String name, boolean last, HexColor value) throws IOException, TokenizerException {
        String t = nextText(name, last);
        if (t == NOT_PRESENT) return value;
        try {
            String s = t == null ? null : t.trim();
            if (s != null && s.startsWith("#")) s = s.substring(1);
            return s == null ? null : new HexColor((int) Long.parseLong(s, 16));
        } catch (NumberFormatException e) {
            throw bad(name, t, e);
        }
    }

    @Override
    public Date expectElement(String name, boolean last, Date value) throws IOException, TokenizerException {
        String t = nextText(name, last);
        if (t == NOT_PRESENT) return value;
        if (t == null) return null;
        try {
            return parseDate(t.trim());
        } catch (ParseException | NumberFormatException e) {
            throw bad(name, t, e);
        }
    }

    static Date parseDate(String s) throws ParseException {
        if (s.matches("-?\\d+(\\.\\d+)?")) {
            return new Date((long) (Double.parseDouble(s) * 1000));
        }
        String norm = s.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        norm = norm.replaceFirst("(\\.\\d+)", "$1\\0\\0\\0").replaceFirst("(\\.\\d{3})\\d*", "$1");
        String pattern = norm.contains(".") ? "yyyy-MM-dd'T'HH:mm:ss.SSSZ" : "yyyy-MM-dd'T'HH:mm:ssZ";
        if (!norm.matches(".*[+-]\\d{4}$")) {
            norm = norm + "+0000";
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        f.setLenient(false);
        return f.parse(norm);
    }
}
