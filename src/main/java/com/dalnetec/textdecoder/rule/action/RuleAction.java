package com.dalnetec.textdecoder.rule.action;

import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.Rule;
import com.dalnetec.textdecoder.RuleEvaluationException;

/** Applies a rule (written inside another rule) as one of that rule's actions. */
public final class RuleAction extends AbstractRuleAction {
    private final Rule rule;

    public RuleAction(Rule rule) {
        super(rule.getSourceContext());
        this.rule = rule;
    }

    @Override
    public void execute(DecoderState state) throws RuleEvaluationException {
        rule.apply(state);
    }

    @Override
    public String toString() {
        return "APPLY " + rule;
    }
}
