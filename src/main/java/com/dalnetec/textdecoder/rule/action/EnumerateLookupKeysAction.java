/*
 * An enumerate action whose map is a named lookup table in the decoder state. The base class walks
 * the table's keys and calls back here so that each key's entry is stored at the value
 * destination. The entry is either written into the destination product itself or attached to it
 * as a named child list.
 */
package com.dalnetec.textdecoder.rule.action;

import com.dalnetec.textdecoder.DataProduct;
import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.SourceContext;
import com.dalnetec.textdecoder.rule.LValueEvaluator;
import com.dalnetec.textdecoder.rule.RValueEvaluator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EnumerateLookupKeysAction extends EnumerateAction
{
  private final String tableName;
	
	public EnumerateLookupKeysAction(final String name, final String tableName, final LValueEvaluator keyDestination, final LValueEvaluator valueDestination, final RValueEvaluator mapAccess, final String keyVariableName, final SourceContext context)
	{
		super(name, keyDestination, valueDestination, mapAccess, keyVariableName, context);
		this.tableName = tableName;
	}

    /**
     * When the destination variable is "this", the entry is looked up straight into the parent
     * product and the lookup's true/false result is ignored. For any other name, for example
     * "cloud", a new product named "cloud" is filled and then set on the parent under "cloud".
     * That is a one-element list when the key is found and an empty list when it is not.
     */
    protected void doAssignMapValue(DecoderState state, LValueEvaluator valueDestination, String key)
    {
    		DataProduct parentProduct = valueDestination.evaluate(state, this);
    		String valueName = valueDestination.getVariable();
    		
    		if (valueName.equals("this"))
    		{
        		state.tableLookup(parentProduct, tableName, key);
    		}
    		else
    		{
    			DataProduct newProduct = new DataProduct(valueName);
    			
    			if (state.tableLookup(newProduct, tableName, key))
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

    /**
     * Keys come from the state's table in whatever order its key collection iterates.
     */
    protected Iterator<String> doGetMapIterator(DecoderState state)
    {
    		return state.tableKeys(tableName).iterator();
    }

    /**
     * Gives the base class's toString the table name to show in place of a map.
     */
    protected String getMapNameForToString()
    {
        return this.tableName;
    }
}
