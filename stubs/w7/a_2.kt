// Stand-in for MPAndroidChart's BarDataProvider under the R8-renamed name RoundedBarChart.kt uses
// (w7.a_2; the library is not served here): c gives an axis's transformer, e whether the axis is
// inverted, a whether bar shadows are drawn, d whether the full bar is highlighted.
package w7

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.utils.Transformer

interface a_2 {
    val barData: BarData
    fun c(axis: YAxis.AxisDependency): Transformer
    fun e(axis: YAxis.AxisDependency): Boolean
    fun a(): Boolean
    fun d(): Boolean
}
