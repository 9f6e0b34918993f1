/*
 * Holds a rule's actions in order; add returns the list so calls chain.
 */
package com.dalnetec.textdecoder;

import com.dalnetec.textdecoder.rule.action.AbstractRuleAction;

import java.util.ArrayList;
import java.util.List;

/** The actions of a rule, run in order until one stops the processing. */
public class RuleActionList {
    private final List<AbstractRuleAction> actions = new ArrayList<AbstractRuleAction>();

    public RuleActionList add(AbstractRuleAction action) {
        actions.add(action);
        return this;
    }

    public void execute(DecoderState state) throws RuleEvaluationException {
        for (AbstractRuleAction action : actions) {
            // Checked before each action, the first included, so an already stopped run executes
            // none; the flag is shared by states made with forProduct.
            if (state.isProcessingStopped()) {
                return;
            }
            action.execute(state);
        }
    }
}
