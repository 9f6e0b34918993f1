/*
 * Mutable point whose transform and translate calls overwrite it and return this; each set updates
 * double and float coordinates together.
 */
package com.dalnetec.pilot.swiftport.conversion

data class MutableCGPoint(override var x: Double = 0.0, override var y: Double = 0.0) : KPoint {

    /**
     * Scratch buffer reused by every applying call, avoiding an allocation per transform.
     */
    val transformArray = FloatArray(2)
    override var fx: Float = x.toFloat()
    override var fy: Float = y.toFloat()

    override fun applying(transform: CGAffineTransform): MutableCGPoint {
        // Maps the float copies, which match x and y only while they are changed through set.
        transformArray[0] = fx
        transformArray[1] = fy
        transform.matrix.mapPoints(transformArray)
        set(transformArray[0], transformArray[1])
        return this
    }
    override fun translated(x: Double, y: Double): MutableCGPoint {
        set(this.x + x, this.y + y)
        return this
    }

    fun set(to: KPoint) = apply { set(to.x, to.y) }
    fun set(x: Float, y: Float) = apply {
        this.x = x.toDouble()
        this.y = y.toDouble()
        this.fx = x
        this.fy = y
    }
    fun set(x: Double, y: Double) = apply {
        this.x = x
        this.y = y
        this.fx = x.toFloat()
        this.fy = y.toFloat()
    }

    override fun toString(): String = "MutableCGPoint(x=$x, y=$y)"
}
