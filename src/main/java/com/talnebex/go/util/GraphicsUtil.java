/*
 * Rotates an ImageButton's image about its drawable's center; a fresh matrix per call makes the
 * angle absolute, not cumulative.
 */
package com.talnebex.go.util;

import android.graphics.Matrix;
import android.widget.ImageButton;
import android.widget.ImageView;

public class GraphicsUtil {

    public static void rotateButton(ImageButton button, float rotationAngle) {
        Matrix matrix = new Matrix();
        button.setScaleType(ImageView.ScaleType.MATRIX);   //required
        matrix.postRotate(rotationAngle, button.getDrawable().getBounds().width() / 2, button.getDrawable().getBounds().height() / 2);
        button.setImageMatrix(matrix);
    }
}
