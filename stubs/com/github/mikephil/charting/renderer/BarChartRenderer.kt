// Stand-in for MPAndroidChart's BarChartRenderer (com.github.mikephil.charting.renderer; the
// library is not served here). It holds what subclasses draw with: the chart, the animator, the
// view port, the bar, highlight, shadow and border paints, i the highlight rect (the library's
// mBarRect; RoundedBarChart.kt's renderer has a mBarRect of its own) and one buffer per data set.
package com.github.mikephil.charting.renderer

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

open class BarChartRenderer(
    protected val mChart: BarDataProvider,
    protected val mAnimator: ChartAnimator,
    protected val mViewPortHandler: ViewPortHandler
) {
    protected val mRenderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    protected val mHighlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = Color.BLACK }
    protected val mShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    protected val mBarBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    protected val i = RectF()
    protected val mBarBuffers: Array<BarBuffer>
        get() = Array(mChart.barData.dataSets.size) { index -> BarBuffer(mChart.barData.dataSets[index].entries.size * 4) }

    /** Draws the highlighted bars. */
    open fun drawHighlighted(c: Canvas, indices: Array<Highlight>) {
    }

    /** Draws one data set. */
    open fun drawDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {
    }

    /** Whether the entry lies within the animated part of the data set. */
    protected fun isInBoundsX(e: BarEntry?, set: IBarDataSet): Boolean {
        if (e == null) return false
        val index = (0 until set.entryCount).firstOrNull { set.getEntryForIndex(it) === e } ?: return false
        return index < set.entryCount * mAnimator.phaseX
    }

    /** Puts the bar of x from y1 to y2 into i, in pixels. */
    protected fun prepareBarHighlight(x: Float, y1: Float, y2: Float, barWidthHalf: Float, trans: Transformer) {
        i.set(x - barWidthHalf, y1, x + barWidthHalf, y2)
        trans.rectValueToPixel(i)
    }

    /** Records where the highlight was drawn. */
    protected fun setHighlightDrawPos(high: Highlight, bar: RectF) {
        high.setDraw(bar.centerX(), bar.top)
    }
}
