// Stand-in for MPAndroidChart's Utils under the R8-renamed name RoundedBarChart.kt uses (B7.h_2;
// the library is not served here): e converts dp to pixels.
package B7

import android.content.res.Resources

object h_2 {
    fun e(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
