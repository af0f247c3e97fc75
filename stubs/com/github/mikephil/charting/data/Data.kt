// Stand-in for MPAndroidChart's data classes (com.github.mikephil.charting.data; the library is
// not served here): entries, data sets and chart data keep what the app gives them. BarEntry and
// BarDataSet also answer the R8-renamed calls of RoundedBarChart.kt (x7.a_2).
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.Typeface
import com.github.mikephil.charting.components.YAxis

open class Entry(val x: Float, val y: Float)

class BarEntry(x: Float, y: Float) : Entry(x, y) {
    fun m(): Boolean = false
    fun j(): FloatArray = floatArrayOf(y)
    fun i(): Float = if (y > 0f) y else 0f
    fun h(): Float = if (y < 0f) -y else 0f
    fun c(): Float = y
    fun f(): Float = x
}

open class DataSet<E : Entry>(val entries: List<E>, val label: String) {
    var color: Int = Color.rgb(140, 234, 255)
    var valueTypeface: Typeface? = null
    var isHighlightEnabled: Boolean = true
    var drawValues: Boolean = true
        private set

    var valueTextSize: Float = 17f
        @JvmName("valueTextSizeSet") set
    fun setValueTextSize(size: Float) { valueTextSize = size }

    fun setDrawValues(enabled: Boolean) { drawValues = enabled }
}

class BarDataSet(entries: List<BarEntry>, label: String) : DataSet<BarEntry>(entries, label), x7.a_2 {
    override fun e0(): Boolean = isHighlightEnabled
    override fun k(x: Float, y: Float): BarEntry? = entries.firstOrNull { it.x == x }
    override fun Z(): YAxis.AxisDependency = YAxis.AxisDependency.LEFT
    override fun X(): Int = Color.BLACK
    override fun R(): Int = 120
    override fun i(): Int = Color.BLACK
    override fun q(): Float = 0f
    override fun J(): Int = Color.rgb(215, 215, 215)
    override fun a0(): Int = entries.size
    override fun B(index: Int): BarEntry = entries[index]
    override fun N(): List<Int> = listOf(color)
    override fun c0(): Int = color
    override fun H(index: Int): Int = color
    override fun v(): Any? = null
    override fun S(): Any? = null
    override fun h0(index: Int): Any? = null
}

class LineDataSet(entries: List<Entry>, label: String) : DataSet<Entry>(entries, label) {
    enum class Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    var mode: Mode = Mode.LINEAR
    var lineWidth: Float = 2.5f
    var drawCircles: Boolean = true
        private set
    var drawCircleHole: Boolean = true
        private set
    var drawFilled: Boolean = false
        private set

    fun setDrawCircles(enabled: Boolean) { drawCircles = enabled }
    fun setDrawCircleHole(enabled: Boolean) { drawCircleHole = enabled }
    fun setDrawFilled(enabled: Boolean) { drawFilled = enabled }
}

open class ChartData<T : DataSet<*>>(vararg sets: T) {
    val dataSets: List<T> = sets.toList()
}

class BarData(vararg sets: BarDataSet) : ChartData<BarDataSet>(*sets) {
    var barWidth: Float = 0.85f

    fun e(index: Int): x7.a_2? = dataSets.getOrNull(index)
    fun t(): Float = barWidth
}

class LineData(vararg sets: LineDataSet) : ChartData<LineDataSet>(*sets)
