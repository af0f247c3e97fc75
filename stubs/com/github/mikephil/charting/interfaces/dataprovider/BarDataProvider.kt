// Stand-in for MPAndroidChart's BarDataProvider
// (com.github.mikephil.charting.interfaces.dataprovider; the library is not served here): an axis's
// transformer, whether the axis is inverted, whether bar shadows are drawn and whether the full
// bar is highlighted.
package com.github.mikephil.charting.interfaces.dataprovider

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.utils.Transformer

interface BarDataProvider {
    val barData: BarData
    fun getTransformer(axis: YAxis.AxisDependency): Transformer
    fun isInverted(axis: YAxis.AxisDependency): Boolean
    val isDrawBarShadowEnabled: Boolean
    val isHighlightFullBarEnabled: Boolean
}
