/*
 * Template for actions that walk a set of keys the subclass supplies. execute asks
 * doGetMapIterator for the keys; for each key it writes the key at the key destination, then calls
 * doAssignMapValue so the subclass can store that key's value at the value destination. The loop
 * ends when the keys run out or when processing has been stopped, which is checked before each key
 * is taken.
 */
package com.dalnetec.textdecoder.rule.action;

import com.dalnetec.textdecoder.DataProduct;
import com.dalnetec.textdecoder.DecoderState;
import com.dalnetec.textdecoder.SourceContext;
import com.dalnetec.textdecoder.rule.LValueEvaluator;
import com.dalnetec.textdecoder.rule.RValueEvaluator;

import java.util.Iterator;

/**
 * Goes through the keys of a map: for each key it stores the key as the value
 * {@code keyVariableName} of the key destination and lets the subclass store the key's value at
 * the value destination.
 */
public abstract class EnumerateAction extends AbstractRuleAction {
    private final String name;
    private final LValueEvaluator keyDestination;
    private final LValueEvaluator valueDestination;
    private final RValueEvaluator mapAccess;
    /**
     * When null, each key is stored under the key destination's own variable instead.
     */
    private final String keyVariableName;

    protected EnumerateAction(String name, LValueEvaluator keyDestination, LValueEvaluator valueDestination,
                              RValueEvaluator mapAccess, String keyVariableName, SourceContext context) {
        super(context);
        this.name = name;
        this.keyDestination = keyDestination;
        this.valueDestination = valueDestination;
        this.mapAccess = mapAccess;
        this.keyVariableName = keyVariableName;
    }

    public String getName() {
        return name;
    }

    protected RValueEvaluator getMapAccess() {
        return mapAccess;
    }

    @Override
    public void execute(DecoderState state) {
        Iterator<String> keys = doGetMapIterator(state);
        while (keys.hasNext() && !state.isProcessingStopped()) {
            String key = keys.next();
            // The key destination is evaluated again for every key, not once before the loop.
            DataProduct keyParent = keyDestination.evaluate(state, this);
            keyParent.setValue(keyVariableName != null ? keyVariableName : keyDestination.getVariable(), key);
            // The key is written first, so the value is assigned only after its key is in place.
            doAssignMapValue(state, valueDestination, key);
        }
    }

    protected abstract void doAssignMapValue(DecoderState state, LValueEvaluator valueDestination, String key);

    protected abstract Iterator<String> doGetMapIterator(DecoderState state);

    protected abstract String getMapNameForToString();

    @Override
    public String toString() {
        return String.format("ENUMERATE %s %s %s %s", name, getMapNameForToString(), keyDestination, valueDestination);
    }
}
