// Stand-in for MPAndroidChart's Highlight under the R8-renamed name RoundedBarChart.kt uses
// (v7.d_2; the library is not served here): d the data set index, h/j the x/y values, g the stack
// index, and where the highlight was drawn.
package v7

class d_2(private val x: Float, private val y: Float, private val dataSetIndex: Int, private val stackIndex: Int = -1) {
    var drawX = 0f
        private set
    var drawY = 0f
        private set

    fun d(): Int = dataSetIndex
    fun h(): Float = x
    fun j(): Float = y
    fun g(): Int = stackIndex

    fun setDraw(x: Float, y: Float) {
        drawX = x
        drawY = y
    }
}
