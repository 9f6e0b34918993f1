/*
 * Base of every decoder action: it keeps the source position the action was read from, and each
 * subclass does its work against the decoder state in execute, which may throw
 * RuleEvaluationException.
 */
package com.dalnetec.textdecoder.rule.action;

import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.RuleEvaluationException;
import com.dalnetec.textdecoder.SourceContext;

/** An action of a decoder rule. */
public abstract class AbstractRuleAction {
    private final SourceContext sourceContext;

    protected AbstractRuleAction(SourceContext sourceContext) {
        this.sourceContext = sourceContext;
    }

    public SourceContext getSourceContext() {
        return sourceContext;
    }

    public abstract void execute(DecoderState state) throws RuleEvaluationException;
}
