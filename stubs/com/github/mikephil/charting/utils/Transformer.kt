// Stand-in for MPAndroidChart's value-to-pixel transformer (com.github.mikephil.charting.utils;
// the library is not served here): rectValueToPixel maps a rect and pointValuesToPixel maps points
// through the transformer's matrix.
package com.github.mikephil.charting.utils

import android.graphics.Matrix
import android.graphics.RectF

class Transformer {
    val matrix = Matrix()

    fun rectValueToPixel(rect: RectF) {
        matrix.mapRect(rect)
    }

    fun pointValuesToPixel(points: FloatArray) {
        matrix.mapPoints(points)
    }
}
