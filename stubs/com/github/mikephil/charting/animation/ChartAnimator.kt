// Stand-in for MPAndroidChart's ChartAnimator (com.github.mikephil.charting.animation; the library
// is not served here): the x and y phases, shown in full.
package com.github.mikephil.charting.animation

class ChartAnimator {
    val phaseX: Float get() = 1f
    val phaseY: Float get() = 1f
}
