/*
 * Adds extension properties that read a PointD's x and y as Float.
 */
@file:JvmName("PointDKt")

package com.dalnetec.collections

val PointD.xf get() = x.toFloat()
val PointD.yf get() = y.toFloat()
