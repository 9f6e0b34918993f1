/*
 * A rule that runs its action list again and again for as long as its parse-tree condition
 * evaluates to non-zero. It reports whether the actions ran at least once.
 */
package com.dalnetec.textdecoder.rule;

import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.Rule;
import com.dalnetec.textdecoder.RuleActionList;
import com.dalnetec.textdecoder.RuleEvaluationException;
import com.dalnetec.textdecoder.SourceContext;

public final class RepeatRule implements Rule
{
	private final ParseTreeNode	node;
	private final RuleActionList		actions;
	private final String		name;
	private final SourceContext	sourceContext;

	public RepeatRule(ParseTreeNode node, RuleActionList actions, SourceContext sourceContext)
	{
		// An unnamed rule gets the empty string as its name, which toString prints as ''.
		this("", node, actions, sourceContext);
	}
	
	public RepeatRule(String name, ParseTreeNode node, RuleActionList actions, SourceContext sourceContext)
	{
		super();
		this.name = name;
		this.node = node;
		this.actions = actions;
		this.sourceContext = sourceContext;
	}

	/**
	 * Before each evaluation the stop flag is checked, and the loop ends on that flag or when the
	 * node gives exactly 0.0. The node is evaluated against state the previous pass may have
	 * changed, so the loop ends only through the actions or the node advancing that state. It
	 * returns false when the first evaluation is 0.0.
	 */
	public boolean apply(DecoderState state) throws RuleEvaluationException
	{
		boolean applied = false;
		
		while ((!state.isProcessingStopped()) && (0.0 != this.node.evaluate(state, this)))
		{
			this.actions.execute(state);
			applied = true;
		}
		
		return applied;
	}

    public SourceContext getSourceContext() { return this.sourceContext; }

    public String getName() { return this.name; }

	public String toString()
	{
		return String.format("Repeat:'%s':'%s'", name, this.node);
	}
}
