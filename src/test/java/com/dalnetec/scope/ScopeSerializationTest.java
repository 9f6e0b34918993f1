/*
 * Exercises the message serialization layer: a hand-written Sample message is round-tripped
 * through the binary DciHessian serializer and tokenizer, and XmlTokenizer is checked on
 * provisioning messages. Sample shows the call order that both sides keep: section start, named
 * elements, a list between start and end markers, a nested section or null section, then section
 * end, with deserialize reading in exactly the order serialize wrote. The tests cover null
 * elements and null sections, reading a message that starts partway into a stream, lenient against
 * strict handling of unknown elements, fractional seconds, and a bad number.
 */
package com.dalnetec.scope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnetec.scope.serialization.serializer.DciHessianSerializer;
import com.dalnetec.scope.serialization.tokenizer.DciHessianTokenizer;
import com.dalnetec.scope.serialization.tokenizer.XmlTokenizer;
import com.dalnetec.servers.maple.messages.GetAccountStatus;
import com.dalnetec.servers.maple.messages._ProvisioningMessageFactory;
import com.dalnetec.servers.zeppelin.messages.Header;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScopeSerializationTest {

    /** A message with values of several types, a list of headers and a nested (maybe null) header. */
    static class Sample extends Message {
        /**
         * The text holds <, > and &, so the round trip shows that markup characters survive
         * encoding.
         */
        String text = "a<b>&c";
        Integer count = 7;
        Boolean flag = Boolean.TRUE;
        Date when = new Date(1500000000000L);
        /**
         * ratio starts as null, so its element is written as null, and reading passes 9 as the
         * default to show that a null element is not replaced by that default.
         */
        Float ratio = null;
        List<Header> items = new ArrayList<Header>();
        /**
         * inner stays null, so a null section is written and must read back as absent.
         */
        Header inner = null;

        Sample() {
            super("Sample");
        }

        /**
         * The list is written with its size and -1, its headers follow only when listStart returns
         * false, and listEnd is written in either case.
         */
        @Override
        public void serialize(Serializer s, String name) throws IOException, SerializerException {
            s.sectionStart(name);
            s.element("text", text);
            s.element("count", count);
            s.element("flag", flag);
            s.element("when", when);
            s.element("ratio", ratio);
            if (!s.listStart("Items", "Header", items, items.size(), -1)) {
                for (Header h : items) {
                    h.serialize(s, "Header");
                }
            }
            s.listEnd("Items");
            if (inner != null) {
                inner.serialize(s, "Inner");
            } else {
                // A null section is written with the null instance from Header._Null() instead of
                // any fields.
                s.nullSection("Inner", Header._Null());
            }
            s.sectionEnd(name);
        }

        /**
         * A section start whose size is null marks an absent section: no fields are read, only the
         * section end is consumed, and false is returned. Each element passes the field's current
         * value as its default.
         */
        @Override
        public boolean deserialize(Tokenizer t, String name) throws IOException, TokenizerException {
            boolean present = t.expectSectionStart(name).getSize() != null;
            if (present) {
                text = t.expectElement("text", false, text);
                count = t.expectElement("count", false, count);
                flag = t.expectElement("flag", false, flag);
                when = t.expectElement("when", false, when);
                ratio = t.expectElement("ratio", false, Float.valueOf(9f));
                // items is cleared first, so a Sample that is read into twice does not keep
                // headers from an earlier read.
                items.clear();
                // A null list start leaves items empty; otherwise headers are read until the
                // tokenizer reports the list complete.
                if (t.expectListStart("Items", "Header", -1) != null) {
                    while (!t.isListComplete()) {
                        Header h = new Header();
                        h.deserialize(t, "Header");
                        items.add(h);
                    }
                }
                t.expectListEnd("Items");
                // deserialize fills an existing object, so a Header is created first and set back
                // to null when the section reads as absent.
                inner = new Header();
                if (!inner.deserialize(t, "Inner")) {
                    inner = null;
                }
            }
            t.expectSectionEnd(name);
            return present;
        }
    }

    private static Sample sample() {
        Sample s = new Sample();
        Header h1 = new Header();
        h1.statusVal = 1;
        h1.statusStr = "one";
        Header h2 = new Header();
        h2.statusVal = 2;
        h2.statusStr = "two";
        s.items.add(h1);
        s.items.add(h2);
        return s;
    }

    private static void assertSameSample(Sample in, Sample out) {
        assertEquals(in.text, out.text);
        assertEquals(in.count, out.count);
        assertEquals(in.flag, out.flag);
        // The dates are compared only to whole seconds.
        assertEquals(in.when.getTime() / 1000, out.when.getTime() / 1000);
        assertNull("a null element reads as null, not as the default", out.ratio);
        assertEquals(2, out.items.size());
        assertEquals(Integer.valueOf(2), out.items.get(1).statusVal);
        assertEquals("two", out.items.get(1).statusStr);
        assertNull("a null section reads as absent", out.inner);
    }

    @Test
    public void binaryRoundTripAndReadingFromAnyToken() throws Exception {
        Sample in = sample();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.serialize(new DciHessianSerializer(bytes, "Sample", null));
        Sample out = new Sample();
        assertTrue(out.deserialize(new DciHessianTokenizer(new ByteArrayInputStream(bytes.toByteArray()), "UTF-8", null)));
        assertSameSample(in, out);

        // The same Header bytes are written twice in a row and the stream skips the first copy, so
        // the tokenizer starts reading at a message that does not begin at offset 0.
        ByteArrayOutputStream headerOnly = new ByteArrayOutputStream();
        Header h = new Header();
        h.statusVal = 42;
        h.serialize(new DciHessianSerializer(headerOnly, "Header", null), "Header");
        byte[] two = new byte[headerOnly.size() * 2];
        System.arraycopy(headerOnly.toByteArray(), 0, two, 0, headerOnly.size());
        System.arraycopy(headerOnly.toByteArray(), 0, two, headerOnly.size(), headerOnly.size());
        ByteArrayInputStream second = new ByteArrayInputStream(two);
        second.skip(headerOnly.size());
        Header read = new Header();
        assertTrue(read.deserialize(new DciHessianTokenizer(second, "UTF-8", null), "Header"));
        assertEquals(Integer.valueOf(42), read.statusVal);
    }

    @Test
    public void absentElementsKeepTheirValueAndUnknownOnesAreSkippedWhenLenient() throws Exception {
        // The Header holds an unknown element, extra, before statusVal, and Format sets only
        // accountIdTaggedWithCustomerId.
        String xml = "<getAccountStatus><Header><extra>x</extra><statusVal>3</statusVal></Header>"
                + "<Format><accountIdTaggedWithCustomerId>12</accountIdTaggedWithCustomerId></Format></getAccountStatus>";
        GetAccountStatus.Response lenient = new GetAccountStatus.Response();
        // The final true makes the tokenizer lenient, so it skips extra; statusStr and
        // disableInAppPurchases, absent from the XML, keep their initial nulls.
        assertTrue(lenient.deserialize(new XmlTokenizer(xml, "UTF-8", _ProvisioningMessageFactory.Instance(), true), lenient.getName()));
        assertEquals(Integer.valueOf(3), lenient.header.statusVal);
        assertNull(lenient.header.statusStr);
        assertEquals(Integer.valueOf(12), lenient.format.accountIdTaggedWithCustomerId);
        assertNull(lenient.format.disableInAppPurchases);

        GetAccountStatus.Response strict = new GetAccountStatus.Response();
        // The return value of this deserialize is not checked; only the field state matters here.
        strict.deserialize(new XmlTokenizer(xml, "UTF-8", _ProvisioningMessageFactory.Instance()), strict.getName());
        assertNull("strict order stops at the unknown element", strict.header.statusVal);
    }

    @Test
    public void responseWithoutHeaderNeverReadsAsSuccess() throws Exception {
        GetAccountStatus.Response r = new GetAccountStatus.Response();
        // Input without the expected root element reads as false; header remains an empty object
        // and format stays null.
        assertFalse(r.deserialize(new XmlTokenizer("<other/>", "UTF-8", null, true), r.getName()));
        assertNull(r.header.statusVal);
        assertNull(r.format);
    }

    @Test
    public void fractionalSecondsAreFractionsOfASecond() throws Exception {
        // In these strings, 1500000000000 ms is the whole-second instant, so .5 adds 500 ms and
        // .25 adds 250 ms, and the offset +00:00 gives the same result as Z.
        XmlTokenizer t = new XmlTokenizer("<A><a>2017-07-14T02:40:00.5Z</a><b>2017-07-14T02:40:00.25+00:00</b>"
                + "<c>2017-07-14T02:40:00.123456Z</c></A>", "UTF-8", null);
        t.expectSectionStart("A");
        assertEquals(1500000000500L, t.expectElement("a", false, (Date) null).getTime());
        assertEquals(1500000000250L, t.expectElement("b", false, (Date) null).getTime());
        // Digits past the millisecond are cut off, so .123456 gives 123 ms.
        assertEquals(1500000000123L, t.expectElement("c", true, (Date) null).getTime());
    }

    @Test(expected = TokenizerException.class)
    public void badNumberIsATokenizerError() throws Exception {
        // x1 is not a number, so reading n as an Integer throws the TokenizerException that the
        // annotation expects.
        XmlTokenizer t = new XmlTokenizer("<A><n>x1</n></A>", "UTF-8", null);
        t.expectSectionStart("A");
        t.expectElement("n", true, Integer.valueOf(0));
    }
}
