package com.dalnetec.collections

import android.graphics.PointF

// Segment
data class LineSeg(
	val start: PointF,
	val end: PointF
)
