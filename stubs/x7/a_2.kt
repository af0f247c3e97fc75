// Stand-in for MPAndroidChart's IBarDataSet under the R8-renamed names RoundedBarChart.kt uses
// (x7.a_2; the library is not served here). BarDataSet implements it.
package x7

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarEntry

interface a_2 {
    /** Highlight enabled. */
    fun e0(): Boolean
    /** Entry at x. */
    fun k(x: Float, y: Float): BarEntry?
    fun Z(): YAxis.AxisDependency
    /** Highlight colour and alpha. */
    fun X(): Int
    fun R(): Int
    /** Border colour and width. */
    fun i(): Int
    fun q(): Float
    /** Shadow colour. */
    fun J(): Int
    /** Entry count and entry at an index. */
    fun a0(): Int
    fun B(index: Int): BarEntry
    /** Colours: all, the first, the one for a bar. */
    fun N(): List<Int>
    fun c0(): Int
    fun H(index: Int): Int
    fun v(): Any?
    /** Gradient, none here. */
    fun S(): Any?
    fun h0(index: Int): Any?
}
