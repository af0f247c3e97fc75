// Stand-in for the Pendo SDK's MarginDrawable (sdk.pendo.io.views.custom, not served here): draws
// the wrapped drawable inside the given margins.
package sdk.pendo.io.views.custom

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class MarginDrawable(
    val drawable: Drawable?,
    private val left: Int = 0,
    private val top: Int = 0,
    private val right: Int = 0,
    private val bottom: Int = 0
) : Drawable() {

    override fun onBoundsChange(bounds: Rect) {
        drawable?.setBounds(bounds.left + left, bounds.top + top, bounds.right - right, bounds.bottom - bottom)
    }

    override fun draw(canvas: Canvas) {
        drawable?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        drawable?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable?.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
