package com.dalnetec.textdecoder.rule;

import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.Rule;
import com.dalnetec.textdecoder.RuleActionList;
import com.dalnetec.textdecoder.RuleEvaluationException;
import com.dalnetec.textdecoder.SourceContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A rule that reads the text. It applies when its condition (if any) holds and its pattern (if
 * any) matches the text not yet read, ending before a blank, a slash, a full stop, a comma or
 * the end of the text (with find, the first such match further on that also starts after one of
 * these or at the start). The matched
 * text then counts as read, its groups become $1, $2 ... and the actions run. With repeat it
 * applies again as long as each pass reads more text.
 */
public final class MatchRule implements Rule {
    private final String name;
    private final Pattern pattern;
    private final boolean find;
    private final ParseTreeNode condition;
    private final boolean repeat;
    private final RuleActionList actions;
    private final SourceContext sourceContext;

    public MatchRule(String name, String regex, boolean find, ParseTreeNode condition, boolean repeat,
                     RuleActionList actions, SourceContext sourceContext) {
        this.name = name;
        this.pattern = regex == null ? null : Pattern.compile((find ? "(?<![^\\s/.,])" : "") + "(?:" + regex + ")(?=[\\s/.,]|$)");
        this.find = find;
        this.condition = condition;
        this.repeat = repeat;
        this.actions = actions;
        this.sourceContext = sourceContext;
    }

    public boolean apply(DecoderState state) throws RuleEvaluationException {
        boolean applied = false;
        while (!state.isProcessingStopped()) {
            int before = state.getPosition();
            if (!applyOnce(state)) {
                break;
            }
            applied = true;
            if (!repeat || state.getPosition() == before) {
                break;
            }
        }
        return applied;
    }

    private boolean applyOnce(DecoderState state) throws RuleEvaluationException {
        if (condition != null && condition.evaluate(state, this) == 0.0) {
            return false;
        }
        if (pattern != null) {
            Matcher m = pattern.matcher(state.getText());
            m.region(state.getPosition(), state.getText().length());
            m.useTransparentBounds(true);
            if (!(find ? m.find() : m.lookingAt())) {
                return false;
            }
            state.consume(m.toMatchResult());
        }
        actions.execute(state);
        return true;
    }

    public String getName() {
        return name;
    }

    public SourceContext getSourceContext() {
        return sourceContext;
    }

    @Override
    public String toString() {
        return String.format("Match:'%s':'%s'", name, pattern);
    }
}
