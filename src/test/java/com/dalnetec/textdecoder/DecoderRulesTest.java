/*
 * Unit tests for the rule engine pieces that decoders are built from. Each test runs against the
 * fresh root product and decoder state made in setUp. A fixed lookup handler answers only table
 * "stations" with keys KDEN and KBOS, and a helper builds counter actions. Together they let
 * repeat rules, lookups, pushbacks, key enumeration and expression parsing be checked without
 * rules files. The last test also drives whole decoders, checking that a bad day and a missing
 * rules file both end in RuleEvaluationException.
 */
package com.dalnetec.textdecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalnetec.pilot.data.metar.Metar;
import com.dalnetec.textdecoder.pilot.DecoderFactory;
import com.dalnetec.textdecoder.rule.LValueEvaluator;
import com.dalnetec.textdecoder.rule.ParseTreeNode;
import com.dalnetec.textdecoder.rule.RValueEvaluator;
import com.dalnetec.textdecoder.rule.RepeatRule;
import com.dalnetec.textdecoder.rule.action.AbstractRuleAction;
import com.dalnetec.textdecoder.rule.action.EnumerateLookupKeysAction;
import com.dalnetec.textdecoder.rule.action.LookupAction;
import com.dalnetec.textdecoder.rule.action.PushbackAction;
import com.dalnetec.textdecoder.scope.RuleBasedDecoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DecoderRulesTest {
    /**
     * Source position handed to every rule and action built here; the tests never check it.
     */
    private static final SourceContext CTX = new SourceContext("test.xml", 1);

    /** A table "stations" with KDEN and KBOS. */
    private static final LookupTableHandler TABLES = new LookupTableHandler() {
        @Override
        public boolean lookup(DataProduct product, String table, String key) {
            // Any other table name or unknown key returns false without writing into the product,
            // which is how the 'XXXX' lookup below misses.
            if (!"stations".equals(table) || !keys(table).contains(key)) {
                return false;
            }
            product.setValue("station", key);
            // KDEN gets elevation 5434 and KBOS, the only other key, gets 20.
            product.setValue("elev", "KDEN".equals(key) ? "5434" : "20");
            return true;
        }

        @Override
        public Set<String> keys(String table) {
            // A new LinkedHashSet on each call, keeping the order KDEN then KBOS; the enumeration
            // test relies on KBOS coming last.
            return new LinkedHashSet<String>(Arrays.asList("KDEN", "KBOS"));
        }
    };

    /**
     * Replaced before every test so that values written by one test never reach the next.
     */
    private DataProduct root;
    private DecoderState state;

    @Before
    public void setUp() {
        root = new DataProduct("Metar");
        state = new DecoderState(root, TABLES);
    }

    /** Adds one to a counter value. */
    private static AbstractRuleAction increment(final String path) {
        // Each run resolves the path to a product and variable name; an absent value becomes "1",
        // a number is parsed and incremented ("2" becomes "3"), and any non-numeric value makes
        // Integer.parseInt throw.
        return new AbstractRuleAction(CTX) {
            @Override
            public void execute(DecoderState s) {
                LValueEvaluator dest = new LValueEvaluator(path);
                DataProduct p = dest.evaluate(s, this);
                String v = p.getValue(dest.getVariable());
                p.setValue(dest.getVariable(), String.valueOf(v == null ? 1 : Integer.parseInt(v) + 1));
            }
        };
    }

    @Test
    public void repeatRuleRunsWhileConditionHolds() throws Exception {
        // Trace: n starts unset and the body runs three times (n = 1, 2, 3); then 3 < 3 is false
        // and the loop ends.
        RepeatRule rule = new RepeatRule("count", ParseTreeNode.binary("<", ParseTreeNode.variable("n"), ParseTreeNode.constant(3)),
                new RuleActionList().add(increment("n")), CTX);
        assertTrue(rule.apply(state));
        assertEquals("3", root.getValue("n"));
        // On the second call the condition is false before the first pass, so apply reports that
        // the body never ran.
        assertFalse("condition already false", rule.apply(state));
    }

    @Test
    public void repeatRuleStopsWhenProcessingIsStopped() throws Exception {
        AbstractRuleAction stop = new AbstractRuleAction(CTX) {
            @Override
            public void execute(DecoderState s) {
                // Stops the state's processing, which ends both the action list and the enclosing
                // loop.
                s.stopProcessing();
            }
        };
        // The constant condition never turns false, so only the stop action can end this loop;
        // without it the test would not finish.
        RepeatRule rule = new RepeatRule(ParseTreeNode.constant(1), new RuleActionList().add(increment("n")).add(stop).add(increment("n")), CTX);
        assertTrue(rule.apply(state));
        assertEquals("actions after the stop do not run", "1", root.getValue("n"));
    }

    @Test
    public void lookupFillsANamedChildOrEmptiesItOnAMiss() {
        root.setValue("id", "KDEN");
        // The unquoted "id" is read as a variable of root, giving the key KDEN; the hit creates
        // one child named "location".
        new LookupAction(new LValueEvaluator("location"), "stations", new RValueEvaluator("id"), CTX).execute(state);
        assertEquals(1, root.getSubProducts("location").size());
        assertEquals("5434", root.getSubProducts("location").get(0).getValue("elev"));

        // The quoted value is a literal key; the miss empties the "location" list rather than
        // leaving the KDEN child in place.
        new LookupAction(new LValueEvaluator("location"), "stations", new RValueEvaluator("'XXXX'"), CTX).execute(state);
        assertTrue(root.getSubProducts("location").isEmpty());

        // The target "this" writes the looked-up values into root itself instead of a named child.
        new LookupAction(new LValueEvaluator("this"), "stations", new RValueEvaluator("'KBOS'"), CTX).execute(state);
        assertEquals("KBOS", root.getValue("station"));
    }

    @Test
    public void pushbackAppendsSubProducts() throws Exception {
        root.getSubProductsRef("all").add(new DataProduct("first"));
        DataProduct group = new DataProduct("group");
        group.getSubProductsRef("layers").add(new DataProduct("second"));
        group.getSubProductsRef("layers").add(new DataProduct("third"));
        root.getSubProductsRef("group").add(group);
        // The two layers are appended after the existing "first", in order, so "third" ends up at
        // index 2 of three.
        new PushbackAction(new LValueEvaluator("all"), new LValueEvaluator("group.layers"), CTX).execute(state);
        assertEquals(3, root.getSubProducts("all").size());
        assertEquals("third", root.getSubProducts("all").get(2).getName());
    }

    @Test
    public void enumerateVisitsEveryTableKey() {
        // Visits each key of "stations", writing it to "key" and its lookup into "entry".
        EnumerateLookupKeysAction each = new EnumerateLookupKeysAction("each", "stations", new LValueEvaluator("key"),
                new LValueEvaluator("entry"), new RValueEvaluator("stations"), "key", CTX);
        each.execute(state);
        assertEquals("last key stays", "KBOS", root.getValue("key"));
        // After the loop, entry's first child holds KBOS's values, with elevation 20.
        assertEquals("20", root.getSubProducts("entry").get(0).getValue("elev"));
    }

    @Test
    public void expressionsAndDecodingFailures() throws Exception {
        // Precedence trace: 2 * 3 binds first, so 1 + 6 == 7 is true; -1 > 0 is false, 0 || false
        // is false and its negation is true, so the result is 1.0.
        assertEquals(1.0, ParseTreeNode.parse("1 + 2 * 3 == 7 && !(0 || -1 > 0)").evaluate(state, null), 0.0);
        try {
            // A trailing operator with no right operand must fail while parsing, before any
            // evaluation.
            ParseTreeNode.parse("2 *");
            fail("incomplete expression");
        } catch (IllegalArgumentException expected) {
        }
        // The 2nd is more than a week from 2026-12-17: no time of this report.
        try {
            // The reference time is in seconds; a day that cannot be placed near it makes decode
            // throw instead of returning a message.
            DecoderFactory.factory().getDecoder("Metar").decode("KJFK 021200Z 00000KT", 1797483600L, null, null);
            fail("day out of range");
        } catch (RuleEvaluationException expected) {
        }
        // The resource path named here holds no rules, so decode fails even though the type is
        // registered.
        RuleBasedDecoder missing = new RuleBasedDecoder("/decoders/none.xml");
        missing.registerType("Metar", Metar.class);
        try {
            missing.decode("KJFK", 0L, null, null);
            fail("no rules file");
        } catch (RuleEvaluationException expected) {
            assertTrue(expected.getMessage().contains("No rules file"));
        }
    }
}
