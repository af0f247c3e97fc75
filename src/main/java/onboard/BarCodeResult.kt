/*
 * Pairs a decoded bar code with its position as a RectF rectangle.
 */
package onboard

import barcode.BarCodeModel
import android.graphics.RectF

data class BarCodeResult(
    val barCode: BarCodeModel,
    val globalPosition:RectF
)
