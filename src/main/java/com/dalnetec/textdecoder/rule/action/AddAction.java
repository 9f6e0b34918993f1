package com.dalnetec.textdecoder.rule.action;

import com.dalnetec.textdecoder.DataProduct;
import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.SourceContext;
import com.dalnetec.textdecoder.rule.LValueEvaluator;

/** Appends a new empty sub-product to the list at the destination; paths through it then reach it. */
public final class AddAction extends AbstractRuleAction {
    private final LValueEvaluator destination;

    public AddAction(LValueEvaluator destination, SourceContext context) {
        super(context);
        this.destination = destination;
    }

    @Override
    public void execute(DecoderState state) {
        destination.evaluate(state, this).getSubProductsRef(destination.getVariable()).add(new DataProduct(destination.getVariable()));
    }

    @Override
    public String toString() {
        return String.format("ADD %s", destination);
    }
}
