/*
 * Wraps an Android Matrix as an affine transform; the builder methods change that matrix in place
 * rather than copying it.
 */
package com.dalnetec.pilot.swiftport.conversion

import android.graphics.Matrix

data class CGAffineTransform(val matrix: Matrix = Matrix()) {
    /**
     * preTranslate and preScale put the new step before the existing ones, so it acts on points
     * first; apply returns this same instance.
     */
    fun translatedBy(x: Double, y: Double): CGAffineTransform = apply { matrix.preTranslate(x.toFloat(), y.toFloat()) }
    fun scaledBy(x: Double, y: Double): CGAffineTransform = apply { matrix.preScale(x.toFloat(), y.toFloat()) }

    companion object {
        /**
         * A getter, so each access builds a new Matrix that no other caller shares.
         */
        val identity get() = CGAffineTransform(Matrix())
    }
}
