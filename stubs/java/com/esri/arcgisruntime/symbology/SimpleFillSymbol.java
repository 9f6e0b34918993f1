// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.symbology.SimpleFillSymbol
package com.esri.arcgisruntime.symbology;

public class SimpleFillSymbol extends Symbol {
    public enum Style {
        SOLID, NULL, HORIZONTAL, VERTICAL, CROSS, DIAGONAL_CROSS, FORWARD_DIAGONAL, BACKWARD_DIAGONAL
    }

    private Style style;
    private int color;
    private SimpleLineSymbol outline;

    /** A solid grey fill with no outline. */
    public SimpleFillSymbol() {
        this(Style.SOLID, 0xFFD3D3D3, null);
    }

    public SimpleFillSymbol(Style style, int color, SimpleLineSymbol outline) {
        this.style = style;
        this.color = color;
        this.outline = outline;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public SimpleLineSymbol getOutline() {
        return outline;
    }

    public void setOutline(SimpleLineSymbol outline) {
        this.outline = outline;
    }
}
