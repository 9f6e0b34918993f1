package com.dalnetec.textdecoder.rule.action;

import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.SourceContext;
import com.dalnetec.textdecoder.rule.LValueEvaluator;
import com.dalnetec.textdecoder.rule.ParseTreeNode;
import com.dalnetec.textdecoder.rule.RValueEvaluator;

/**
 * Stores a value (a text, a path's value or a group of the match) or the number an expression
 * gives (whole numbers without a fraction) at the destination. A missing value, or a number
 * that is not one (0/0), leaves the destination as it is.
 */
public final class SetAction extends AbstractRuleAction {
    private final LValueEvaluator destination;
    private final RValueEvaluator value;
    private final ParseTreeNode expression;

    public SetAction(LValueEvaluator destination, RValueEvaluator value, ParseTreeNode expression, SourceContext context) {
        super(context);
        this.destination = destination;
        this.value = value;
        this.expression = expression;
    }

    @Override
    public void execute(DecoderState state) {
        String v;
        if (value != null) {
            v = value.evaluate(state, this);
        } else {
            double d = expression.evaluate(state, null);
            v = Double.isNaN(d) || Double.isInfinite(d) ? null : d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        if (v != null) {
            destination.evaluate(state, this).setValue(destination.getVariable(), v);
        }
    }

    @Override
    public String toString() {
        return String.format("SET %s %s", destination, value != null ? value : expression);
    }
}
