// Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils; the library
// is not served here): the chart's content rect, with its left/right bound checks and its top and
// bottom.
package com.github.mikephil.charting.utils

import android.graphics.RectF

class ViewPortHandler {
    private val content = RectF()

    fun setChartDimens(width: Float, height: Float) {
        content.set(0f, 0f, width, height)
    }

    fun isInBoundsLeft(x: Float): Boolean = content.left <= x + 1f
    fun isInBoundsRight(x: Float): Boolean = content.right >= x - 1f
    fun contentTop(): Float = content.top
    fun contentBottom(): Float = content.bottom
}
