package com.dalnetec.textdecoder;

/** A decoder rule. */
public interface Rule {
    /** Applies the rule; true when it did anything. */
    boolean apply(DecoderState state) throws RuleEvaluationException;

    String getName();

    SourceContext getSourceContext();
}
