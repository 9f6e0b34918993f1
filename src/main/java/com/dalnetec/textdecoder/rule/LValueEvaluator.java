package com.dalnetec.textdecoder.rule;

import com.dalnetec.textdecoder.DataProduct;
import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.rule.action.AbstractRuleAction;

import java.util.List;

/**
 * A place a rule writes to, given as a dotted path from the product being decoded:
 * "wind.speed" is the value (or sub-products) "speed" of the latest sub-product "wind" of the
 * root. {@link #evaluate} gives the product holding the place (making missing sub-products) and
 * {@link #getVariable()} the last name. The name "this" stands for the holding product itself.
 */
public class LValueEvaluator {
    private final String[] parents;
    private final String variable;

    public LValueEvaluator(String path) {
        String[] parts = path.split("\\.");
        this.variable = parts[parts.length - 1];
        this.parents = new String[parts.length - 1];
        System.arraycopy(parts, 0, parents, 0, parents.length);
    }

    public String getVariable() {
        return variable;
    }

    public DataProduct evaluate(DecoderState state, AbstractRuleAction action) {
        DataProduct product = state.getRoot();
        for (String name : parents) {
            if ("this".equals(name)) {
                continue;
            }
            List<DataProduct> list = product.getSubProductsRef(name);
            if (list.isEmpty()) {
                list.add(new DataProduct(name));
            }
            product = list.get(list.size() - 1);
        }
        return product;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String p : parents) {
            sb.append(p).append('.');
        }
        return sb.append(variable).toString();
    }
}
