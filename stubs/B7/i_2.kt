// Stand-in for MPAndroidChart's ViewPortHandler under the R8-renamed name RoundedBarChart.kt uses
// (B7.i_2; the library is not served here): the chart's content rect, with y/z the left/right
// bound checks and j/f the content top/bottom.
package B7

import android.graphics.RectF

class i_2 {
    private val content = RectF()

    fun setChartDimens(width: Float, height: Float) {
        content.set(0f, 0f, width, height)
    }

    fun y(x: Float): Boolean = content.left <= x + 1f
    fun z(x: Float): Boolean = content.right >= x - 1f
    fun j(): Float = content.top
    fun f(): Float = content.bottom
}
