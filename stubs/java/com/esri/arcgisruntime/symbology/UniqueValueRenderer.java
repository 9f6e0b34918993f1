// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.symbology.UniqueValueRenderer
package com.esri.arcgisruntime.symbology;

import java.util.ArrayList;
import java.util.List;

/** Picks a graphic's symbol by the values of its attributes named in the field names. */
public class UniqueValueRenderer extends Renderer {
    public static class UniqueValue {
        private final String description;
        private final String label;
        private final Symbol symbol;
        private final List<Object> values;

        public UniqueValue(String description, String label, Symbol symbol, List<?> values) {
            this.description = description;
            this.label = label;
            this.symbol = symbol;
            this.values = new ArrayList<>(values);
        }

        public String getDescription() {
            return description;
        }

        public String getLabel() {
            return label;
        }

        public Symbol getSymbol() {
            return symbol;
        }

        public List<Object> getValues() {
            return values;
        }
    }

    private final List<String> fieldNames = new ArrayList<>();
    private final List<UniqueValue> uniqueValues = new ArrayList<>();
    private String defaultLabel;
    private Symbol defaultSymbol;

    public UniqueValueRenderer() {
    }

    public UniqueValueRenderer(List<String> fieldNames, List<UniqueValue> uniqueValues, String defaultLabel,
                               Symbol defaultSymbol) {
        if (fieldNames != null) this.fieldNames.addAll(fieldNames);
        if (uniqueValues != null) this.uniqueValues.addAll(uniqueValues);
        this.defaultLabel = defaultLabel;
        this.defaultSymbol = defaultSymbol;
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }

    public List<UniqueValue> getUniqueValues() {
        return uniqueValues;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    public void setDefaultLabel(String defaultLabel) {
        this.defaultLabel = defaultLabel;
    }

    public Symbol getDefaultSymbol() {
        return defaultSymbol;
    }

    public void setDefaultSymbol(Symbol defaultSymbol) {
        this.defaultSymbol = defaultSymbol;
    }
}
