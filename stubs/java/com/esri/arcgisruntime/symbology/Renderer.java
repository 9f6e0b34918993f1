// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.symbology.Renderer
package com.esri.arcgisruntime.symbology;

/** Base of the renderers, which pick a symbol for each graphic of an overlay. */
public abstract class Renderer {
    private String rotationExpression = "";

    public String getRotationExpression() {
        return rotationExpression;
    }

    public void setRotationExpression(String rotationExpression) {
        this.rotationExpression = rotationExpression;
    }
}
