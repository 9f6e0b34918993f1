package com.dalnetec.textdecoder.scope;

import com.dalnetec.io.IOUtil;
import com.dalnetec.scope.Message;
import com.dalnetec.textdecoder.DataProduct;
import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.LookupTableHandler;
import com.dalnetec.textdecoder.Rule;
import com.dalnetec.textdecoder.RuleEvaluationException;
import com.dalnetec.textdecoder.scope.tokenizer.ConstDataProductTokenizer;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A text decoder driven by a rules file (a class-path resource, read by {@link RulesParser}) that
 * fills scope messages of the registered types, by the names the rules give them.
 */
public class RuleBasedDecoder {
    private final String rulesResource;
    private final Map<String, Class<? extends Message>> types = new LinkedHashMap<String, Class<? extends Message>>();
    private volatile RulesParser.Rules rules;

    public RuleBasedDecoder(String rulesResource) {
        this.rulesResource = rulesResource;
    }

    /** Makes the message type known under the name its rules use. */
    public void registerType(String name, Class<? extends Message> type) {
        types.put(name, type);
    }

    public Map<String, Class<? extends Message>> getRegisteredTypes() {
        return Collections.unmodifiableMap(types);
    }

    /** A new empty message of the type registered under the name; null when none is. */
    public Message createMessage(String name) throws ReflectiveOperationException {
        Class<? extends Message> type = types.get(name);
        return type == null ? null : type.getDeclaredConstructor().newInstance();
    }

    /** The rules file, or null when the resource is not there. */
    public InputStream openRules() {
        return RuleBasedDecoder.class.getResourceAsStream(rulesResource);
    }

    /** The rules of the file ({@link RulesParser}), read on first use. */
    private RulesParser.Rules rules() throws RuleEvaluationException {
        if (rules == null) {
            synchronized (this) {
                if (rules == null) {
                    InputStream in = openRules();
                    if (in == null) {
                        throw new RuleEvaluationException("No rules file " + rulesResource);
                    }
                    try {
                        rules = RulesParser.parse(in, rulesResource);
                    } catch (Exception e) {
                        throw new RuleEvaluationException("Cannot read " + rulesResource + ": " + e.getMessage(), e);
                    } finally {
                        IOUtil.closeQuietly(in);
                    }
                }
            }
        }
        return rules;
    }

    /**
     * Decodes a product's text: applies the rules in order to a product that starts with the
     * given values (e.g. the position the text came with), fitting day and hour fields to the
     * reference time (seconds since 1970), and reads the product into a new message of the type
     * the rules file names (or the registered type a rule put in _type). Lookups go to the
     * tables of the rules file first, then to the handler.
     */
    public Message decode(String text, long referenceSeconds, Map<String, String> values, final LookupTableHandler tables)
            throws RuleEvaluationException {
        final RulesParser.Rules r = rules();
        DataProduct product = new DataProduct(r.type);
        if (values != null) {
            for (Map.Entry<String, String> value : values.entrySet()) {
                product.setValue(value.getKey(), value.getValue());
            }
        }
        LookupTableHandler lookup = new LookupTableHandler() {
            @Override
            public boolean lookup(DataProduct product, String table, String key) {
                Map<String, Map<String, String>> own = r.tables.get(table);
                if (own == null) {
                    return tables != null && tables.lookup(product, table, key);
                }
                Map<String, String> entry = own.get(key);
                if (entry == null) {
                    return false;
                }
                for (Map.Entry<String, String> value : entry.entrySet()) {
                    product.setValue(value.getKey(), value.getValue());
                }
                return true;
            }

            @Override
            public Set<String> keys(String table) {
                Map<String, Map<String, String>> own = r.tables.get(table);
                return own != null ? own.keySet() : tables != null ? tables.keys(table) : Collections.<String>emptySet();
            }
        };
        DecoderState state = new DecoderState(product, lookup, text, referenceSeconds);
        for (Rule rule : r.rules) {
            if (state.isProcessingStopped()) {
                break;
            }
            rule.apply(state);
        }
        String type = product.getValue("_type") != null ? product.getValue("_type") : r.type;
        try {
            Message message = createMessage(type);
            if (message == null) {
                throw new RuleEvaluationException("Type " + type + " is not registered with " + rulesResource);
            }
            message.deserialize(new ConstDataProductTokenizer(product, null), message.getName());
            return message;
        } catch (RuleEvaluationException e) {
            throw e;
        } catch (Exception e) {
            throw new RuleEvaluationException("Cannot make a " + type + " of " + product + ": " + e, e);
        }
    }
}
