// Stand-in for MPAndroidChart's IBarDataSet (com.github.mikephil.charting.interfaces.datasets; the
// library is not served here), with the members RoundedBarChart.kt reads. BarDataSet implements it.
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry

interface IBarDataSet {
    val isHighlightEnabled: Boolean
    fun getEntryForXValue(xValue: Float, closestToY: Float): BarEntry?
    val axisDependency: YAxis.AxisDependency
    val highLightColor: Int
    val highLightAlpha: Int
    val barBorderColor: Int
    val barBorderWidth: Float
    val barShadowColor: Int
    val entryCount: Int
    fun getEntryForIndex(index: Int): BarEntry
    /** Colours: all, the first, the one for a bar. */
    val colors: List<Int>
    val color: Int
    fun getColor(index: Int): Int
    /** Gradients, none here. */
    val gradientColor: Any?
    val gradientColors: Any?
    fun getGradientColor(index: Int): Any?
}
