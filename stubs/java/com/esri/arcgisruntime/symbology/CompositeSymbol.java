// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.symbology.CompositeSymbol
package com.esri.arcgisruntime.symbology;

import java.util.ArrayList;
import java.util.List;

/** Symbols drawn one over another, first at the bottom. */
public class CompositeSymbol extends Symbol {
    private final List<Symbol> symbols = new ArrayList<>();

    public CompositeSymbol() {
    }

    public CompositeSymbol(List<? extends Symbol> symbols) {
        this.symbols.addAll(symbols);
    }

    public List<Symbol> getSymbols() {
        return symbols;
    }
}
