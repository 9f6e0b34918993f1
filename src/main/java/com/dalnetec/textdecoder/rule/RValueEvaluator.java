package com.dalnetec.textdecoder.rule;

import com.dalnetec.textdecoder.DataProduct;
import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.rule.action.AbstractRuleAction;

import java.util.List;

/**
 * A value a rule reads: a text in single quotes ('KDEN') is itself; $1, $2 ... are the groups of
 * the latest match ($0 all of it), $@ where that match starts in the text and $* the whole text
 * being decoded; anything else is a
 * dotted path (see {@link LValueEvaluator}) whose value is read without making anything (null
 * when any part is missing).
 */
public class RValueEvaluator {
    private final String literal;
    private final String[] path;
    private final int group;

    public RValueEvaluator(String expression) {
        if (expression.length() >= 2 && expression.startsWith("'") && expression.endsWith("'")) {
            this.literal = expression.substring(1, expression.length() - 1);
            this.path = null;
            this.group = -1;
        } else if (expression.matches("\\$(\\d+|@|\\*)")) {
            this.literal = expression;
            this.path = null;
            this.group = expression.equals("$@") ? -2 : expression.equals("$*") ? -3 : Integer.parseInt(expression.substring(1));
        } else {
            this.literal = null;
            this.path = expression.split("\\.");
            this.group = -1;
        }
    }

    public String evaluate(DecoderState state, AbstractRuleAction action) {
        if (group == -3) {
            return state.getText();
        }
        if (group == -2) {
            return String.valueOf(state.matchStart());
        }
        if (group >= 0) {
            return state.group(group);
        }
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
        return path == null ? (group != -1 ? literal : "'" + literal + "'") : String.join(".", path);
    }
}
