// Stand-in for the R8-renamed styleable that RoundedBarChart.kt reads its corner radius from
// (V4.c_2), the app's own; no file here shows its real name, so it keeps the renamed one: a is the
// attribute set, b the index of the radius in it.
package V4

object c_2 {
    val a = intArrayOf(android.R.attr.radius)
    const val b = 0
}
