// Stand-in for MPAndroidChart's value-to-pixel transformer (com.github.mikephil.charting.utils;
// the library is not served here), under the R8-renamed calls RoundedBarChart.kt makes:
// m maps a rect and h maps points through the transformer's matrix.
package com.github.mikephil.charting.utils

import android.graphics.Matrix
import android.graphics.RectF

class Transformer {
    val matrix = Matrix()

    fun m(rect: RectF) {
        matrix.mapRect(rect)
    }

    fun h(points: FloatArray) {
        matrix.mapPoints(points)
    }
}
