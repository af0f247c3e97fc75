// Stand-in for MPAndroidChart's Utils (com.github.mikephil.charting.utils; the library is not
// served here): convertDpToPixel converts dp to pixels.
package com.github.mikephil.charting.utils

import android.content.res.Resources

object Utils {
    fun convertDpToPixel(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
