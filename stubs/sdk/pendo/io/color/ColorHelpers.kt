// Stand-in for the Pendo SDK's capture and colour helpers in sdk.pendo.io.color (not served here):
// BitmapCapture draws a view or drawable into a bitmap (grey when masked), ViewBounds gives a
// view's window position and size, ColorTextHelper and SpanApplier handle text, and
// ButtonColorResolver reads a button's background tint.
package sdk.pendo.io.color

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import android.view.View

object BitmapCapture {

    fun captureView(view: View, mask: Boolean, name: String): Bitmap? {
        if (view.width <= 0 || view.height <= 0) return null
        return try {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            if (mask) bitmap.eraseColor(Color.GRAY) else view.draw(Canvas(bitmap))
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    fun captureDrawable(drawable: Drawable?, mask: Boolean, name: String): Bitmap? {
        drawable ?: return null
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: drawable.bounds.width()
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: drawable.bounds.height()
        if (width <= 0 || height <= 0) return null
        return try {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            if (mask) {
                bitmap.eraseColor(Color.GRAY)
            } else {
                val old = Rect(drawable.bounds)
                drawable.setBounds(0, 0, width, height)
                drawable.draw(Canvas(bitmap))
                drawable.bounds = old
            }
            bitmap
        } catch (e: Exception) {
            null
        }
    }
}

object ViewBounds {
    /** Left and top in the window, then width and height. */
    fun boundsOf(view: View): Rect {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return Rect(location[0], location[1], view.width, view.height)
    }
}

object ColorTextHelper {

    /** True when the text holds only emoji (and joiners, variation selectors or spaces). */
    fun isEmojiText(text: CharSequence): Boolean {
        var hasEmoji = false
        val points = text.codePoints().toArray()
        for (cp in points) {
            when {
                Character.isWhitespace(cp) || cp == 0x200D || cp == 0xFE0F || cp in 0x1F3FB..0x1F3FF -> Unit
                Character.getType(cp) == Character.OTHER_SYMBOL.toInt() -> hasEmoji = true
                else -> return false
            }
        }
        return hasEmoji
    }

    fun getTypefaceName(typeface: Typeface): String? = when (typeface) {
        Typeface.SANS_SERIF, Typeface.DEFAULT, Typeface.DEFAULT_BOLD -> "sans-serif"
        Typeface.SERIF -> "serif"
        Typeface.MONOSPACE -> "monospace"
        else -> null
    }
}

object SpanApplier {
    /** Marks each run of characters that [strike] or [underline] picks with the matching span. */
    fun applyTo(text: CharSequence, strike: (Int) -> Boolean, underline: (Int) -> Boolean): CharSequence {
        val spannable = SpannableString(text)
        mark(spannable, strike) { StrikethroughSpan() }
        mark(spannable, underline) { UnderlineSpan() }
        return spannable
    }

    private fun mark(text: SpannableString, picks: (Int) -> Boolean, span: () -> Any) {
        var start = -1
        for (i in 0..text.length) {
            val picked = i < text.length && picks(i)
            if (picked && start < 0) start = i
            if (!picked && start >= 0) {
                text.setSpan(span(), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = -1
            }
        }
    }
}

object ButtonColorResolver {
    fun resolve(view: View): Int? =
        view.backgroundTintList?.let { it.getColorForState(view.drawableState, it.defaultColor) }
}

sealed class EntryPointHolder {
    data class Text(val text: String) : EntryPointHolder()
    data class Tag(val name: String, val children: List<EntryPointHolder>) : EntryPointHolder()
}
