/*
 * An action that appends the products in one variable's sub-product list onto another variable's
 * sub-product list. Each side is an l-value resolved against the decoder state to a parent product
 * plus a variable name.
 */
package com.dalnetec.textdecoder.rule.action;

import com.dalnetec.textdecoder.DataProduct;
import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.RuleEvaluationException;
import com.dalnetec.textdecoder.SourceContext;
import com.dalnetec.textdecoder.rule.LValueEvaluator;

import java.util.List;

public final class PushbackAction  extends AbstractRuleAction
{
  private final LValueEvaluator destination;
	private final LValueEvaluator variable;
	
	public PushbackAction(final LValueEvaluator destination, final LValueEvaluator variable, final SourceContext context)
	{
    super(context);
		this.destination = destination;
		this.variable = variable;
	}

	public void execute(DecoderState state) throws RuleEvaluationException
	{
		DataProduct destinationProduct = destination.evaluate(state, this);
		DataProduct variableProduct = variable.evaluate(state, this);
		
		List<DataProduct> destinationProducts = destinationProduct.getSubProductsRef(destination.getVariable());
		List<DataProduct> variableProducts = variableProduct.getSubProductsRef(variable.getVariable());
		
		// Order is kept, so a destination [a] and a source [b, c] give [a, b, c]. The source list
		// is not emptied, so those products end up in both lists.
		destinationProducts.addAll(variableProducts);
	}
	
	public String toString()
	{
		return String.format("PUSHBACK %s %s", destination, variable);
	}
}
