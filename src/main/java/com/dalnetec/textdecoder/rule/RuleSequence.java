package com.dalnetec.textdecoder.rule;

import com.dalnetec.textdecoder.DataProduct;
import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.Rule;
import com.dalnetec.textdecoder.RuleEvaluationException;
import com.dalnetec.textdecoder.SourceContext;

import java.util.List;

/**
 * Rules applied in order, each once, to the product being decoded or, with a context path, to the
 * latest sub-product under that path (made when there is none). With repeat the rules are applied
 * again as long as a pass applies one and reads more text. Applied when any of its rules was.
 */
public final class RuleSequence implements Rule {
    private final String name;
    private final LValueEvaluator context;
    private final List<Rule> rules;
    private final boolean repeat;
    private final SourceContext sourceContext;

    public RuleSequence(String name, LValueEvaluator context, List<Rule> rules, boolean repeat, SourceContext sourceContext) {
        this.name = name;
        this.context = context;
        this.rules = rules;
        this.repeat = repeat;
        this.sourceContext = sourceContext;
    }

    public boolean apply(DecoderState state) throws RuleEvaluationException {
        DecoderState inner = state;
        if (context != null) {
            List<DataProduct> list = context.evaluate(state, null).getSubProductsRef(context.getVariable());
            if (list.isEmpty()) {
                list.add(new DataProduct(context.getVariable()));
            }
            inner = state.forProduct(list.get(list.size() - 1));
        }
        boolean applied = false;
        while (!inner.isProcessingStopped()) {
            int before = inner.getPosition();
            boolean any = false;
            for (Rule rule : rules) {
                if (inner.isProcessingStopped()) {
                    break;
                }
                any |= rule.apply(inner);
            }
            applied |= any;
            if (!repeat || !any || inner.getPosition() == before) {
                break;
            }
        }
        return applied;
    }

    public String getName() {
        return name;
    }

    public SourceContext getSourceContext() {
        return sourceContext;
    }

    @Override
    public String toString() {
        return String.format("Rules:'%s':%s", name, context);
    }
}
