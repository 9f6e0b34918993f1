/*
 * Turns a decoder rules XML stream into the rule objects the decoder applies. parse first reads
 * the whole document with a pull parser into a tree of Node records, keeping each element's name,
 * start line and attributes. A new parser instance then walks that tree. decoder reads the root's
 * children in document order as tables, named definitions or top-level rules; rule builds the
 * three rule kinds; actions builds each rule's actions and calls rule for nested rules.
 * Definitions live in the instance and can only be used by <rules use> elements that come after
 * them. Structural errors become IllegalArgumentException with the source name and line.
 */
package com.dalnetec.textdecoder.scope;

import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.Rule;
import com.dalnetec.textdecoder.RuleActionList;
import com.dalnetec.textdecoder.RuleEntry;
import com.dalnetec.textdecoder.SourceContext;
import com.dalnetec.textdecoder.rule.LValueEvaluator;
import com.dalnetec.textdecoder.rule.MatchRule;
import com.dalnetec.textdecoder.rule.ParseTreeNode;
import com.dalnetec.textdecoder.rule.RValueEvaluator;
import com.dalnetec.textdecoder.rule.RepeatRule;
import com.dalnetec.textdecoder.rule.RuleSequence;
import com.dalnetec.textdecoder.rule.action.AbstractRuleAction;
import com.dalnetec.textdecoder.rule.action.AddAction;
import com.dalnetec.textdecoder.rule.action.EnumerateLookupKeysAction;
import com.dalnetec.textdecoder.rule.action.LookupAction;
import com.dalnetec.textdecoder.rule.action.PushbackAction;
import com.dalnetec.textdecoder.rule.action.RuleAction;
import com.dalnetec.textdecoder.rule.action.SetAction;
import com.dalnetec.textdecoder.rule.action.TimeAction;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the rules file of a decoder (XML):
 * <pre>
 * &lt;decoder type="Metar"&gt;   the registered type the product becomes (a rule may set _type)
 *   &lt;table name="cover"&gt;&lt;entry key="BKN" ceiling="1"/&gt;&lt;/table&gt;   a lookup table of the file
 *   &lt;define name="conditions"&gt; rules &lt;/define&gt;   rules that later &lt;rules use="..."&gt; apply
 *   rules, applied in order
 * &lt;/decoder&gt;
 * </pre>
 * Rules: {@code <rule name match|find test repeat>actions</rule>} ({@link MatchRule}),
 * {@code <repeat name test>actions</repeat>} ({@link RepeatRule}) and
 * {@code <rules name use context repeat>rules</rules>} ({@link RuleSequence}). Actions:
 * {@code <set dest value|expr/>}, {@code <add dest/>}, {@code <time dest year month day hour minute/>},
 * {@code <lookup dest table key/>}, {@code <pushback dest var/>},
 * {@code <enumerate name table keydest valuedest key/>}, {@code <stop/>}, and rules, applied in
 * place. Values are written as {@link RValueEvaluator} reads them, tests and expr as
 * {@link ParseTreeNode#parse} does.
 */
final class RulesParser {

    /** What a rules file holds. */
    static final class Rules {
        /**
         * Taken from the root's type attribute; the decoder uses it as the product and message
         * type unless a rule sets _type.
         */
        String type;
        final List<Rule> rules = new ArrayList<Rule>();
        /**
         * Maps table name to entry key to the entry's other attributes; a repeated table name or
         * key replaces the earlier one.
         */
        final Map<String, Map<String, Map<String, String>>> tables = new HashMap<String, Map<String, Map<String, String>>>();
    }

    /**
     * One element as read: text content is dropped, and only the name, the line of the start tag,
     * the attributes in document order and the child elements are kept.
     */
    private static final class Node {
        final String name;
        final int line;
        final Map<String, String> attributes = new LinkedHashMap<String, String>();
        final List<Node> children = new ArrayList<Node>();

        Node(String name, int line) {
            this.name = name;
            this.line = line;
        }
    }

    private final String source;
    /**
     * Filled while the root's children are read in order, so a name is known only to the elements
     * after its <define>.
     */
    private final Map<String, List<Rule>> defines = new HashMap<String, List<Rule>>();

    private RulesParser(String source) {
        this.source = source;
    }

    static Rules parse(InputStream in, String source) throws XmlPullParserException, IOException {
        XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
        p.setInput(in, "UTF-8");
        // Holds the elements whose end tag has not been seen yet; the first start tag becomes the
        // root, and each later one becomes a child of the element on top.
        Deque<Node> open = new ArrayDeque<Node>();
        Node root = null;
        for (int event = p.next(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
            if (event == XmlPullParser.START_TAG) {
                Node node = new Node(p.getName(), p.getLineNumber());
                for (int i = 0; i < p.getAttributeCount(); i++) {
                    node.attributes.put(p.getAttributeName(i), p.getAttributeValue(i));
                }
                if (open.isEmpty()) {
                    root = node;
                } else {
                    open.peek().children.add(node);
                }
                open.push(node);
            } else if (event == XmlPullParser.END_TAG) {
                // Each end tag closes the innermost open element.
                open.pop();
            }
        }
        // A document with no elements leaves root null, and decoder rejects it.
        return new RulesParser(source).decoder(root);
    }

    private Rules decoder(Node root) {
        if (root == null || !"decoder".equals(root.name)) {
            throw new IllegalArgumentException(source + ": not a decoder rules file");
        }
        Rules rules = new Rules();
        rules.type = required(root, "type");
        for (Node child : root.children) {
            if ("table".equals(child.name)) {
                Map<String, Map<String, String>> entries = new HashMap<String, Map<String, String>>();
                for (Node entry : child.children) {
                    // The attributes are copied so that removing key leaves the node as it was;
                    // <entry key="BKN" ceiling="1"/> becomes BKN with the values {ceiling=1}.
                    Map<String, String> values = new LinkedHashMap<String, String>(entry.attributes);
                    entries.put(values.remove("key"), values);
                }
                rules.tables.put(required(child, "name"), entries);
            } else if ("define".equals(child.name)) {
                // The definition's rules are built once, here; every later <rules use> naming it
                // shares this same list.
                defines.put(required(child, "name"), rules(child));
            } else {
                // Any other child is a top-level rule; rule throws if the element name is unknown.
                rules.rules.add(rule(child));
            }
        }
        return rules;
    }

    private List<Rule> rules(Node node) {
        List<Rule> list = new ArrayList<Rule>();
        for (Node child : node.children) {
            list.add(rule(child));
        }
        return list;
    }

    private Rule rule(Node node) {
        SourceContext context = context(node);
        // Without a name attribute, the name is the empty string.
        String name = node.attributes.containsKey("name") ? node.attributes.get("name") : "";
        String test = node.attributes.get("test");
        // Only the exact text "true" turns repeat on; any other value, or none, leaves it off.
        boolean repeat = "true".equals(node.attributes.get("repeat"));
        if ("rule".equals(node.name)) {
            String find = node.attributes.get("find");
            // find wins when both find and match are given, and the flag tells MatchRule which of
            // the two it received; with neither, the pattern is null.
            return new MatchRule(name, find != null ? find : node.attributes.get("match"), find != null,
                    test == null ? null : ParseTreeNode.parse(test), repeat, actions(node, name), context);
        }
        if ("repeat".equals(node.name)) {
            // Unlike <rule>, <repeat> requires a test.
            return new RepeatRule(name, ParseTreeNode.parse(required(node, "test")), actions(node, name), context);
        }
        if ("rules".equals(node.name)) {
            String use = node.attributes.get("use");
            // With use, the element's own children are ignored; a name that is not defined earlier
            // in the file gives null and the error below.
            List<Rule> rules = use == null ? rules(node) : defines.get(use);
            if (rules == null) {
                throw new IllegalArgumentException(context + ": no rules defined as " + use);
            }
            String path = node.attributes.get("context");
            // context, when present, is the path whose latest sub-product the sequence applies its
            // rules to.
            return new RuleSequence(name, path == null ? null : new LValueEvaluator(path), rules, repeat, context);
        }
        throw new IllegalArgumentException(context + ": unknown rule <" + node.name + ">");
    }

    private RuleActionList actions(Node rule, String ruleName) {
        RuleActionList actions = new RuleActionList();
        for (Node node : rule.children) {
            SourceContext context = context(node);
            Map<String, String> a = node.attributes;
            switch (node.name) {
                case "set":
                    String value = a.get("value");
                    // value takes precedence; expr is parsed, and required, only when value is
                    // absent.
                    actions.add(new SetAction(destination(node), value == null ? null : new RValueEvaluator(value),
                            value == null ? ParseTreeNode.parse(required(node, "expr")) : null, context));
                    break;
                case "add":
                    actions.add(new AddAction(destination(node), context));
                    break;
                case "time":
                    actions.add(new TimeAction(destination(node), value(a, "year"), value(a, "month"), value(a, "day"),
                            value(a, "hour"), value(a, "minute"), new RuleEntry(ruleName, context), context));
                    break;
                case "lookup":
                    actions.add(new LookupAction(destination(node), required(node, "table"), new RValueEvaluator(required(node, "key")), context));
                    break;
                case "pushback":
                    actions.add(new PushbackAction(destination(node), new LValueEvaluator(required(node, "var")), context));
                    break;
                case "enumerate":
                    String table = required(node, "table");
                    // The table name is passed both as the table and as the map-access value;
                    // without a key attribute, each key is stored under keydest's own variable.
                    actions.add(new EnumerateLookupKeysAction(a.get("name"), table, new LValueEvaluator(required(node, "keydest")),
                            new LValueEvaluator(required(node, "valuedest")), new RValueEvaluator(table), a.get("key"), context));
                    break;
                case "stop":
                    // stop only marks the state as stopped; RuleSequence, EnumerateAction and the
                    // decoder's rule loop check that mark before going on.
                    actions.add(new AbstractRuleAction(context) {
                        @Override
                        public void execute(DecoderState state) {
                            state.stopProcessing();
                        }

                        @Override
                        public String toString() {
                            return "STOP";
                        }
                    });
                    break;
                default:
                    // Any other element is taken as a nested rule, so rule rejects it if its name
                    // is unknown.
                    actions.add(new RuleAction(rule(node)));
            }
        }
        return actions;
    }

    private LValueEvaluator destination(Node node) {
        // dest is required on every action that stores something.
        return new LValueEvaluator(required(node, "dest"));
    }

    /**
     * A missing optional attribute gives a null evaluator, which TimeAction treats as an absent
     * field.
     */
    private static RValueEvaluator value(Map<String, String> attributes, String name) {
        String v = attributes.get(name);
        return v == null ? null : new RValueEvaluator(v);
    }

    /**
     * The error names the source and the line of the element's start tag.
     */
    private String required(Node node, String attribute) {
        String v = node.attributes.get(attribute);
        if (v == null) {
            throw new IllegalArgumentException(context(node) + ": <" + node.name + "> needs " + attribute);
        }
        return v;
    }

    private SourceContext context(Node node) {
        return new SourceContext(source, node.line);
    }
}
