// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.symbology.ClassBreaksRenderer
package com.esri.arcgisruntime.symbology;

import java.util.ArrayList;
import java.util.List;

/** Picks a graphic's symbol by the range its numeric attribute falls in. */
public class ClassBreaksRenderer extends Renderer {
    /**
     * This stub's class break keeps only its range and symbol, while the SDK's ClassBreak also
     * carries a description and a label.
     */
    public static class ClassBreak {
        private double minValue;
        private double maxValue;
        private Symbol symbol;

        public ClassBreak() {
        }

        public double getMinValue() {
            return minValue;
        }

        public void setMinValue(double minValue) {
            this.minValue = minValue;
        }

        public double getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(double maxValue) {
            this.maxValue = maxValue;
        }

        public Symbol getSymbol() {
            return symbol;
        }

        public void setSymbol(Symbol symbol) {
            this.symbol = symbol;
        }
    }

    private String fieldName;
    private final List<ClassBreak> classBreaks = new ArrayList<>();

    public ClassBreaksRenderer(String fieldName, List<ClassBreak> classBreaks) {
        this.fieldName = fieldName;
        if (classBreaks != null) this.classBreaks.addAll(classBreaks);
    }

    public String getFieldName() {
        return fieldName;
    }

    public List<ClassBreak> getClassBreaks() {
        return classBreaks;
    }
}
