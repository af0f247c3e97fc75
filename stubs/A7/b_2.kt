// Stand-in for MPAndroidChart's bar renderer under the R8-renamed names RoundedBarChart.kt uses
// (A7.b_2 = BarChartRenderer; the library is not served here). It holds what subclasses draw
// with: h the chart, b the animator, a_5 the view port, c/d/k/l the bar, highlight, shadow and
// border paints, i the highlight rect and j one buffer per data set.
package A7

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.buffer.BarBuffer
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

open class b_2(
    protected val h: BarDataProvider,
    protected val b: ChartAnimator,
    protected val a_5: ViewPortHandler
) {
    protected val c = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    protected val d = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = Color.BLACK }
    protected val k = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    protected val l = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    protected val i = RectF()
    protected val j: Array<BarBuffer>
        get() = Array(h.barData.dataSets.size) { index -> BarBuffer(h.barData.dataSets[index].entries.size * 4) }

    /** Draws the highlighted bars. */
    open fun d(c: Canvas, indices: Array<Highlight>) {
    }

    /** Draws one data set. */
    open fun j(c: Canvas, dataSet: IBarDataSet, index: Int) {
    }

    /** Whether the entry lies within the animated part of the data set. */
    protected fun h(e: BarEntry?, set: IBarDataSet): Boolean {
        if (e == null) return false
        val index = (0 until set.entryCount).firstOrNull { set.getEntryForIndex(it) === e } ?: return false
        return index < set.entryCount * b.phaseX
    }

    /** Puts the bar of x from y1 to y2 into i, in pixels. */
    protected fun l(x: Float, y1: Float, y2: Float, barWidthHalf: Float, trans: Transformer) {
        i.set(x - barWidthHalf, y1, x + barWidthHalf, y2)
        trans.m(i)
    }

    /** Records where the highlight was drawn. */
    protected fun m(high: Highlight, bar: RectF) {
        high.setDraw(bar.centerX(), bar.top)
    }
}
