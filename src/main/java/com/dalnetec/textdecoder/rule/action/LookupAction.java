/*
 * An action that looks up one key in a named table of the decoder state and stores the entry it
 * finds. The key comes from evaluating an r-value. The destination l-value gives both the parent
 * product and the variable name under which the entry is stored.
 */
package com.dalnetec.textdecoder.rule.action;

import com.dalnetec.textdecoder.DataProduct;
import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.SourceContext;
import com.dalnetec.textdecoder.rule.LValueEvaluator;
import com.dalnetec.textdecoder.rule.RValueEvaluator;

import java.util.ArrayList;
import java.util.List;

public final class LookupAction extends AbstractRuleAction
{
  private final String tableName;
	private final LValueEvaluator	destination;
	private final RValueEvaluator rValue;
	

	public LookupAction(final LValueEvaluator destination, final String tableName, final RValueEvaluator rValue, final SourceContext context)
	{
		super(context);
		this.destination = destination;
		this.tableName = tableName;
		this.rValue = rValue;
	}

	/**
	 * With the variable "this", the entry is written into the parent product itself and the lookup
	 * result is ignored. Any other name, such as "wx", gets a new product named "wx", which is set
	 * on the parent as a one-element "wx" list if the key is found. If the key is not found, an
	 * empty "wx" list is set instead.
	 */
	public void execute(DecoderState state)
	{
		String key = rValue.evaluate(state, this);
		DataProduct parentProduct = destination.evaluate(state, this);
		String valueName = destination.getVariable();
		
		if (valueName.equals("this"))
		{
    		state.tableLookup(parentProduct, this.tableName, key);
		}
		else
		{
			DataProduct newProduct = new DataProduct(valueName);
			
			if (state.tableLookup(newProduct, this.tableName, key))
			{
				List<DataProduct> childProducts = new ArrayList<DataProduct>(1);
				
				childProducts.add(newProduct);
				
				parentProduct.setSubProducts(valueName, childProducts);
			}
			else
			{
				parentProduct.setSubProducts(valueName, new ArrayList<DataProduct>(0));
			}
		}

	}
	
	public String toString()
	{
		return String.format("LOOKUP %s %s %s", this.destination, this.tableName, rValue);
	}
}
