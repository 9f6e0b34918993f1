package com.dalnetec.scope.serialization.serializer;

import com.dalnetec.scope.HexColor;
import com.dalnetec.scope.Message;
import com.dalnetec.scope.Serializer;
import com.dalnetec.scope.SerializerException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes messages as the XML that {@link com.dalnetec.scope.serialization.tokenizer.XmlTokenizer}
 * reads: sections and lists as elements holding their children, elements as text, null as
 * {@code nil="true"}, dates as ISO 8601 UTC, byte arrays as Base64, colours as hex digits.
 */
public class XmlSerializer extends Serializer {
    private final Writer out;

    public XmlSerializer(OutputStream stream, String charset) throws IOException {
        this(new OutputStreamWriter(stream, charset == null ? "UTF-8" : charset));
    }

    public XmlSerializer(Writer writer) {
        this.out = writer;
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void text(String name, String value) throws IOException {
        if (value == null) {
            out.write("<" + name + " nil=\"true\"/>");
        } else {
            out.write("<" + name + ">" + escape(value) + "</" + name + ">");
        }
    }

    @Override
    public void sectionStart(String name) throws IOException {
        out.write("<" + name + ">");
    }

    @Override
    public void sectionEnd(String name) throws IOException {
        out.write("</" + name + ">");
    }

    @Override
    public void nullSection(String name, Message nullObject) throws IOException {
        out.write("<" + name + " nil=\"true\"/>");
    }

    private boolean nullList;

    @Override
    public boolean listStart(String name, String type, List<?> list, int size, int expectedSize) throws IOException {
        if (list == null) {
            out.write("<" + name + " nil=\"true\"/>");
            nullList = true;
            return true;
        }
        out.write("<" + name + ">");
        return false;
    }

    @Override
    public void listEnd(String name) throws IOException {
        if (nullList) {
            nullList = false;
            return;
        }
        out.write("</" + name + ">");
    }

    private static String str(Object v) {
        return v == null ? null : String.valueOf(v);
    }

    @Override
    public void element(String name, Byte value) throws IOException {
        text(name, str(value));
    }

    @Override
    public void element(String name, Short value) throws IOException {
        text(name, str(value));
    }

    @Override
    public void element(String name, Integer value) throws IOException {
        text(name, str(value));
    }

    @Override
    public void element(String name, Long value) throws IOException {
        text(name, str(value));
    }

    @Override
    public void element(String name, Float value) throws IOException {
        text(name, str(value));
    }

    @Override
    public void element(String name, Double value) throws IOException {
        text(name, str(value));
    }

    @Override
    public void element(String name, Boolean value) throws IOException {
        text(name, str(value));
    }

    @Override
    public void element(String name, String value) throws IOException {
        text(name, value);
    }

    @Override
    public void element(String name, byte[] value) throws IOException {
        text(name, value == null ? null : android.util.Base64.encodeToString(value, android.util.Base64.NO_WRAP));
    }

    @Override
    public void element(String name, HexColor value) throws IOException {
        text(name, value == null ? null : value.toHexString());
    }

    @Override
    public void element(String name, Date value) throws IOException {
        if (value == null) {
            text(name, null);
            return;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        text(name, f.format(value));
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }
}
