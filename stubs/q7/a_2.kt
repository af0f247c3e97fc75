// Stand-in for MPAndroidChart's ChartAnimator under the R8-renamed name RoundedBarChart.kt uses
// (q7.a_2; the library is not served here): a and b are the x and y phases, shown in full.
package q7

class a_2 {
    fun a(): Float = 1f
    fun b(): Float = 1f
}
