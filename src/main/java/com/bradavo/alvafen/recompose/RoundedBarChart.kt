/*
 * Draws a bar chart whose bars, bar shadows and highlights have their two top corners rounded by a
 * pixel radius and their bottom corners left square. The constructors that receive XML attributes
 * read that radius and pass it to setRadius. setRadius swaps in a RoundedBarRenderer built from
 * the chart's own animator and viewport handler. The renderer overrides the base renderer's
 * shadow, bar and highlight drawing and keeps its value-to-pixel mapping and viewport clipping,
 * but draws each rectangle as a Path with per-corner radii.
 */
package com.bradavo.alvafen.recompose

import V4.c_2
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class RoundedBarChart : BarChart {
    /**
     * Without attributes no radius is read, so no RoundedBarRenderer is installed until setRadius
     * is called.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context,
            attrs,
            defStyle) {
        applyAttributes(context, attrs)
    }

    /**
     * Reads one dimension from the styled attributes, in pixels, with 0 when it is absent, which
     * gives square corners.
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        val a = context.theme.obtainStyledAttributes(
            attrs, c_2.a, 0, 0
        )
        try {
            setRadius(a.getDimensionPixelSize(c_2.b, 0))
        } finally {
            a.recycle()
        }
    }

    /**
     * Each call builds a new renderer and replaces the current one, so the radius can be changed
     * after construction.
     */
    fun setRadius(radius: Int) {
        renderer =
            RoundedBarRenderer(this, animator, viewPortHandler, radius)
    }

    /**
     * The radius is stored once per renderer, so a new radius needs a new renderer.
     */
    private inner class RoundedBarRenderer(
            chart: BarDataProvider,
            animator: ChartAnimator,
            viewPortHandler: ViewPortHandler,
            private val radius: Int
    ) :
            BarChartRenderer(chart, animator, viewPortHandler) {
        /** the rectangle object used for drawing the paths  */
        private val mBarRect = RectF()

        /**
         * draws the bar highlights
         */
        override fun drawHighlighted(c: Canvas, indices: Array<Highlight>) {
            // Each highlight is resolved to its data set and the entry at its x/y; disabled sets
            // and out-of-range entries are skipped.
            val barData = mChart.barData
            for (high in indices) {

                val set = barData.getDataSetByIndex(high.dataSetIndex)
                if (set == null || !set.isHighlightEnabled) continue
                val e = set.getEntryForXValue(high.x, high.y)
                if (!isInBoundsX(e, set)) continue
                val trans = mChart.getTransformer(set.axisDependency)
                mHighlightPaint.color = set.highLightColor
                mHighlightPaint.alpha = set.highLightAlpha

                var top: Float
                var bottom: Float
                if (high.stackIndex >= 0 && e!!.isStacked) {
                    if (!mChart.isHighlightFullBarEnabled) {
                        // highlighting a single stack entry ends in a NullPointerException
                        e.ranges[high.stackIndex]
                        throw NullPointerException()
                    }
                    // A full-bar highlight on a stacked entry spans from the sum of the negative
                    // stack values up to the sum of the positive ones.
                    top = e.positiveSum
                    bottom = -e.negativeSum
                } else {
                    // A plain bar is highlighted from its value down to zero.
                    top = e!!.y
                    bottom = 0.0f
                }
                prepareBarHighlight(e.x, top, bottom, barData.barWidth / 2f, trans)
                setHighlightDrawPos(high, i)
                // In Path.addRoundRect the eight radii are x/y pairs for top-left, top-right,
                // bottom-right and bottom-left, so only the top two corners are rounded.
                val outlineRadius = radius.toFloat()
                val starterPath = floatArrayOf(
                    outlineRadius,
                    outlineRadius,
                    outlineRadius,
                    outlineRadius,
                    0f,
                    0f,
                    0f,
                    0f
                )
                val path = Path()
                path.addRoundRect(i, starterPath, Path.Direction.CW)
                c.drawPath(path, mHighlightPaint)
            }
        }

        /**
         * Draws the optional full-height shadows first, so they stay behind the bars. Then it
         * fills each visible bar and outlines it if the set has a border.
         */
        override fun drawDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {
            val trans = mChart.getTransformer(dataSet.axisDependency)
            mBarBorderPaint.color = dataSet.barBorderColor
            // The border width is stored in dp and converted to pixels. A width of 0 turns off
            // border drawing below.
            mBarBorderPaint.strokeWidth = Utils.convertDpToPixel(dataSet.barBorderWidth)
            val drawBorder = dataSet.barBorderWidth > 0f
            val phaseX = mAnimator.phaseX
            val phaseY = mAnimator.phaseY

            // draw the bar shadow before the values
            if (mChart.isDrawBarShadowEnabled) {
                mShadowPaint.color = dataSet.barShadowColor
                val barData = mChart.barData
                val barWidth = barData.barWidth
                val barWidthHalf = barWidth / 2.0f
                var x: Float
                var i = 0
                // Only bars revealed by the x animation get shadows. For example, 10 entries at
                // phaseX 0.35 give ceil(3.5) = 4 shadows.
                val count = Math.min(
                    Math.ceil((dataSet.entryCount.toFloat() * phaseX).toDouble()),
                    dataSet.entryCount.toDouble()
                )
                while (i < count) {
                    val e = dataSet.getEntryForIndex(i)
                    x = e.x
                    // mBarRect is reused for every shadow. Only its left and right edges come from
                    // the entry, and they are converted to pixels before the bounds checks.
                    mBarRect.left = x - barWidthHalf
                    mBarRect.right = x + barWidthHalf
                    trans.rectValueToPixel(mBarRect)
                    if (!mViewPortHandler.isInBoundsLeft(mBarRect.right)) {
                        i++
                        continue
                    }
                    // Once a bar starts past the right edge of the content area, the loop stops,
                    // so later entries are treated as off-screen too.
                    if (!mViewPortHandler.isInBoundsRight(mBarRect.left)) break
                    // The shadow covers the whole content height, whatever the bar's value.
                    mBarRect.top = mViewPortHandler.contentTop()
                    mBarRect.bottom = mViewPortHandler.contentBottom()
                    val outlineRadius = radius.toFloat()
                    val starterPath = floatArrayOf(
                        outlineRadius,
                        outlineRadius,
                        outlineRadius,
                        outlineRadius,
                        0f,
                        0f,
                        0f,
                        0f
                    )
                    val path = Path()
                    path.addRoundRect(mBarRect, starterPath, Path.Direction.CW)
                    c.drawPath(path, mShadowPaint)
                    i++
                }
            }

            // initialize the buffer
            val buffer = mBarBuffers[index]
            // The buffer must get its phases, inversion and width before feed, and feed must come
            // before the conversion to pixels, which rewrites the buffer in place.
            buffer.setPhases(phaseX, phaseY)
            buffer.setDataSet(index)
            buffer.setInverted(mChart.isInverted(dataSet.axisDependency))
            buffer.setBarWidth(mChart.barData.barWidth)
            buffer.feed(dataSet)
            trans.pointValuesToPixel(buffer.buffer)
            // With one color the paint is set once, not per bar.
            val isSingleColor = dataSet.colors.size == 1
            if (isSingleColor) {
                mRenderPaint.color = dataSet.color
            }
            var j = 0
            // The buffer holds four floats per bar (left, top, right, bottom). So j advances by 4,
            // and j / 4 is the bar index: j = 8 is the third bar and uses color 2.
            while (j < buffer.size()) {
                // A bar is skipped if its right edge lies left of the content area. Drawing stops
                // at the first bar whose left edge lies past the right edge.
                if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                    j += 4
                    continue
                }
                if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) break
                if (!isSingleColor) {
                    // Set the color for the currently drawn value.
                    mRenderPaint.color = dataSet.getColor(j / 4)
                }
                dataSet.gradientColor
                if (dataSet.gradientColors != null) {
                    val x1: Float = buffer.buffer[j]
                    val y1: Float = buffer.buffer[j + 3]
                    val y2: Float = buffer.buffer[j + 1]
                    dataSet.getGradientColor(j / 4)
                    throw NullPointerException()
                } else {
                    // The fill uses the same top-only rounding as the shadows and highlights.
                    val outlineRadius = radius.toFloat()
                    val starterPath = floatArrayOf(
                        outlineRadius,
                        outlineRadius,
                        outlineRadius,
                        outlineRadius,
                        0f,
                        0f,
                        0f,
                        0f
                    )
                    val path = Path()
                    path.addRoundRect(

                        buffer.buffer[j],
                        buffer.buffer[j + 1],
                        buffer.buffer[j + 2],
                        buffer.buffer[j + 3], starterPath, Path.Direction.CW
                    )
                    c.drawPath(path, mRenderPaint)
                    // The border is a second path with the same corners, stroked with the border
                    // paint over the fill.
                    if (drawBorder) {
                        val starterPathBorder = floatArrayOf(
                            outlineRadius,
                            outlineRadius,
                            outlineRadius,
                            outlineRadius,
                            0f,
                            0f,
                            0f,
                            0f
                        )
                        val pathBorder = Path()
                        pathBorder.addRoundRect(
                            buffer.buffer[j], buffer.buffer[j + 1],
                            buffer.buffer[j + 2], buffer.buffer[j + 3], starterPathBorder, Path.Direction.CW
                        )
                        c.drawPath(pathBorder, mBarBorderPaint)
                    }
                }
                j += 4
            }
        }
    }
}
