// Stand-in for MPAndroidChart's bar buffer (com.github.mikephil.charting.buffer; the library is
// not served here): feed puts a data set's bars into buffer as left, top, right, bottom values;
// size is the number of values.
package com.github.mikephil.charting.buffer

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

class BarBuffer(size: Int) {
    var buffer = FloatArray(size)
    private var phaseX = 1f
    private var phaseY = 1f
    private var dataSetIndex = 0
    private var inverted = false
    private var barWidth = 1f

    fun setPhases(phaseX: Float, phaseY: Float) {
        this.phaseX = phaseX
        this.phaseY = phaseY
    }

    fun setDataSet(index: Int) { dataSetIndex = index }
    fun setInverted(inverted: Boolean) { this.inverted = inverted }
    fun setBarWidth(barWidth: Float) { this.barWidth = barWidth }
    fun size(): Int = buffer.size

    fun feed(dataSet: IBarDataSet) {
        val count = Math.ceil((dataSet.entryCount * phaseX).toDouble()).toInt().coerceAtMost(dataSet.entryCount)
        buffer = FloatArray(count * 4)
        val half = barWidth / 2f
        for (i in 0 until count) {
            val e = dataSet.getEntryForIndex(i)
            val y = e.y * phaseY
            val top = if (inverted) minOf(y, 0f) else maxOf(y, 0f)
            val bottom = if (inverted) maxOf(y, 0f) else minOf(y, 0f)
            buffer[i * 4] = e.x - half
            buffer[i * 4 + 1] = top
            buffer[i * 4 + 2] = e.x + half
            buffer[i * 4 + 3] = bottom
        }
    }
}
