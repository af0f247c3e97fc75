// Stand-in for MPAndroidChart's chart views (com.github.mikephil.charting.charts; the library is
// not served here): plain Views that keep the data, axes and settings the app gives them and draw
// nothing special. BarChart is the BarDataProvider of RoundedBarChart.kt's renderer.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Plain Views that only keep what the app sets; unlike MPAndroidChart, setData just stores the
 * data and no chart is drawn.
 */
open class BarLineChartBase<T : ChartData<*>> : View {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    val description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis(YAxis.AxisDependency.LEFT)
    val axisRight = YAxis(YAxis.AxisDependency.RIGHT)
    val animator = ChartAnimator()
    val viewPortHandler = ViewPortHandler()
    var renderer: BarChartRenderer? = null
    var touchEnabled: Boolean = true
        private set
    var drawGridBackground: Boolean = true
        private set

    var data: T? = null
        @JvmName("dataSet") set
    fun setData(value: T?) { data = value }

    var isPinchZoom: Boolean = false
        @JvmName("pinchZoomSet") set
    fun setPinchZoom(enabled: Boolean) { isPinchZoom = enabled }

    var isDragEnabled: Boolean = true
        @JvmName("dragEnabledSet") set
    fun setDragEnabled(enabled: Boolean) { isDragEnabled = enabled }

    var isDoubleTapToZoomEnabled: Boolean = true
        @JvmName("doubleTapToZoomEnabledSet") set
    fun setDoubleTapToZoomEnabled(enabled: Boolean) { isDoubleTapToZoomEnabled = enabled }

    fun setTouchEnabled(enabled: Boolean) { touchEnabled = enabled }
    fun setDrawGridBackground(enabled: Boolean) { drawGridBackground = enabled }

    fun clear() {
        data = null
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewPortHandler.setChartDimens(w.toFloat(), h.toFloat())
    }
}

open class BarChart : BarLineChartBase<BarData>, BarDataProvider {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private val transformer = Transformer()
    var drawBarShadow: Boolean = false
        private set
    var fitBars: Boolean = false
        private set
    var groupSpace: Float = 0f
        private set

    /**
     * With no data this gives a new empty BarData, where MPAndroidChart gives null.
     */
    override val barData: BarData
        get() = data ?: BarData()

    fun setDrawBarShadow(enabled: Boolean) { drawBarShadow = enabled }
    fun setFitBars(enabled: Boolean) { fitBars = enabled }

    /**
     * MPAndroidChart regroups the bars starting at fromX; here only groupSpace is kept, and fromX
     * and barSpace are ignored.
     */
    fun groupBars(fromX: Float, groupSpace: Float, barSpace: Float) {
        this.groupSpace = groupSpace
        invalidate()
    }

    /**
     * One transformer serves both axes, unlike MPAndroidChart, which keeps one per axis.
     */
    override fun getTransformer(axis: YAxis.AxisDependency): Transformer = transformer
    override fun isInverted(axis: YAxis.AxisDependency): Boolean = false
    override val isDrawBarShadowEnabled: Boolean get() = drawBarShadow
    override val isHighlightFullBarEnabled: Boolean get() = false
}

open class LineChart : BarLineChartBase<LineData> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
}
