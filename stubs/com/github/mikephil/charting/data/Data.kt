// Stand-in for MPAndroidChart's data classes (com.github.mikephil.charting.data; the library is
// not served here): entries, data sets and chart data keep what the app gives them. BarDataSet is
// the IBarDataSet RoundedBarChart.kt draws; a BarEntry is never stacked, its ranges its one value.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.Typeface
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

/**
 * Plain holders; unlike MPAndroidChart, no data set or chart data works out minimum and maximum
 * values.
 */
open class Entry(val x: Float, val y: Float)

class BarEntry(x: Float, y: Float) : Entry(x, y) {
    val isStacked: Boolean get() = false
    /**
     * MPAndroidChart gives null ranges for a bar that is not stacked; here it is the one value.
     */
    val ranges: FloatArray get() = floatArrayOf(y)
    val positiveSum: Float get() = if (y > 0f) y else 0f
    val negativeSum: Float get() = if (y < 0f) -y else 0f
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

class BarDataSet(entries: List<BarEntry>, label: String) : DataSet<BarEntry>(entries, label), IBarDataSet {
    /**
     * Only an entry at exactly xValue is found, else null; MPAndroidChart looks up the closest
     * entry.
     */
    override fun getEntryForXValue(xValue: Float, closestToY: Float): BarEntry? = entries.firstOrNull { it.x == xValue }
    override val axisDependency: YAxis.AxisDependency get() = YAxis.AxisDependency.LEFT
    override val highLightColor: Int get() = Color.BLACK
    override val highLightAlpha: Int get() = 120
    override val barBorderColor: Int get() = Color.BLACK
    override val barBorderWidth: Float get() = 0f
    override val barShadowColor: Int get() = Color.rgb(215, 215, 215)
    override val entryCount: Int get() = entries.size
    override fun getEntryForIndex(index: Int): BarEntry = entries[index]
    override val colors: List<Int> get() = listOf(color)
    override fun getColor(index: Int): Int = color
    override val gradientColor: Any? get() = null
    override val gradientColors: Any? get() = null
    override fun getGradientColor(index: Int): Any? = null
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

    fun getDataSetByIndex(index: Int): IBarDataSet? = dataSets.getOrNull(index)
}

class LineData(vararg sets: LineDataSet) : ChartData<LineDataSet>(*sets)
