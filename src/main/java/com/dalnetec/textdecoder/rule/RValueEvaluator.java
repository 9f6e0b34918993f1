package com.dalnetec.textdecoder.rule;

import com.dalnetec.textdecoder.DataProduct;
import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.rule.action.AbstractRuleAction;

import java.util.List;

/**
 * A value a rule reads: a text in single quotes ('KDEN') is itself; anything else is a dotted
 * path (see {@link LValueEvaluator}) whose value is read without making anything (null when any
 * part is missing).
 */
public class RValueEvaluator {
    private final String literal;
    private final String[] path;

    public RValueEvaluator(String expression) {
        if (expression.length() >= 2 && expression.startsWith("'") && expression.endsWith("'")) {
            this.literal = expression.substring(1, expression.length() - 1);
            this.path = null;
        } else {
            this.literal = null;
            this.path = expression.split("\\.");
        }
    }

    public String evaluate(DecoderState state, AbstractRuleAction action) {
        if (path == null) {
            return literal;
        }
        DataProduct product = state.getRoot();
        for (int i = 0; i < path.length - 1; i++) {
            if ("this".equals(path[i])) {
                continue;
            }
            List<DataProduct> list = product.getSubProducts(path[i]);
            if (list.isEmpty()) {
                return null;
            }
            product = list.get(list.size() - 1);
        }
        return product.getValue(path[path.length - 1]);
    }

    @Override
    public String toString() {
        return path == null ? "'" + literal + "'" : String.join(".", path);
    }
}
