// Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight; the library is
// not served here): the x and y values, the data set and stack index, and where the highlight was
// drawn.
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val y: Float, val dataSetIndex: Int, val stackIndex: Int = -1) {
    var drawX = 0f
        private set
    var drawY = 0f
        private set

    fun setDraw(x: Float, y: Float) {
        drawX = x
        drawY = y
    }
}
