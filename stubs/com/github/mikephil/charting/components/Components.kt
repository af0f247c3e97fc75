// Stand-in for MPAndroidChart's chart components (com.github.mikephil.charting.components; the
// library is not served here): plain holders of the settings the app's charts make. Members the
// app both assigns and calls as setX(...) keep a property and a setter function.
package com.github.mikephil.charting.components

import android.graphics.Color
import android.graphics.Typeface
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Plain holders of settings; unlike MPAndroidChart, textSize is kept as given and not converted
 * from dp to pixels.
 */
open class ComponentBase {
    var isEnabled: Boolean = true
    var typeface: Typeface? = null

    var textColor: Int = Color.BLACK
        @JvmName("textColorSet") set
    fun setTextColor(color: Int) { textColor = color }

    var textSize: Float = 10f
        @JvmName("textSizeSet") set
    fun setTextSize(size: Float) { textSize = size }
}

class Description : ComponentBase()

class Legend : ComponentBase()

open class AxisBase : ComponentBase() {
    var valueFormatter: ValueFormatter? = null
    var drawAxisLine: Boolean = true
        private set
    var drawGridLines: Boolean = true
        private set
    var drawLabels: Boolean = true
        private set
    var gridDash: FloatArray? = null
        private set
    var forceLabels: Boolean = false
        private set
    var isCenterAxisLabelsEnabled: Boolean = false
        private set

    var axisLineColor: Int = Color.GRAY
        @JvmName("axisLineColorSet") set
    fun setAxisLineColor(color: Int) { axisLineColor = color }

    var gridColor: Int = Color.GRAY
        @JvmName("gridColorSet") set
    fun setGridColor(color: Int) { gridColor = color }

    var granularity: Float = 1f
        @JvmName("granularitySet") set
    fun setGranularity(value: Float) { granularity = value }

    var isGranularityEnabled: Boolean = false
        @JvmName("granularityEnabledSet") set
    fun setGranularityEnabled(enabled: Boolean) { isGranularityEnabled = enabled }

    var labelCount: Int = 6
        @JvmName("labelCountSet") set
    /**
     * Unlike MPAndroidChart, which clamps the count to 2..25, both setters keep any count.
     */
    fun setLabelCount(count: Int) { labelCount = count }
    fun setLabelCount(count: Int, force: Boolean) { labelCount = count; forceLabels = force }

    var axisMinimum: Float = 0f
        @JvmName("axisMinimumSet") set
    fun setAxisMinimum(value: Float) { axisMinimum = value }

    var axisMaximum: Float = 0f
        @JvmName("axisMaximumSet") set
    fun setAxisMaximum(value: Float) { axisMaximum = value }

    fun setDrawAxisLine(enabled: Boolean) { drawAxisLine = enabled }
    fun setDrawGridLines(enabled: Boolean) { drawGridLines = enabled }
    fun setDrawLabels(enabled: Boolean) { drawLabels = enabled }
    fun setCenterAxisLabels(enabled: Boolean) { isCenterAxisLabelsEnabled = enabled }
    /**
     * Only the three numbers are kept; MPAndroidChart builds a dash path effect from them.
     */
    fun enableGridDashedLine(lineLength: Float, spaceLength: Float, phase: Float) {
        gridDash = floatArrayOf(lineLength, spaceLength, phase)
    }
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    var position: XAxisPosition = XAxisPosition.TOP
        @JvmName("positionSet") set
    fun setPosition(value: XAxisPosition) { position = value }
}

class YAxis(val axisDependency: AxisDependency) : AxisBase() {
    enum class AxisDependency { LEFT, RIGHT }
}
