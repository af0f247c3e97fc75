/*
 * Breaks a Drawable down into its leaf drawables and reads a fill color or bitmap presence from
 * those leaves. getLeafDrawables creates the list and passes it to collectLeafDrawables. That
 * method recurses through known container and wrapper types and falls back to reflection for
 * unknown wrappers. getColor2 and hasBitmap then scan the resulting leaves in depth-first order.
 */
package sdk.pendo.io.color

import android.graphics.Paint
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.LevelListDrawable
import android.graphics.drawable.NinePatchDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.RotateDrawable
import android.graphics.drawable.ScaleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.widget.CompoundButton
import com.google.android.material.chip.ChipDrawable
import sdk.pendo.io.views.custom.MarginDrawable
import com.google.android.material.shape.MaterialShapeDrawable

internal object DrawableUtils {

    fun getButtonDrawable(view: CompoundButton): Drawable? = view.buttonDrawable

    fun getColor2(drawable: Drawable?): Int? {
        drawable ?: return null
        // The first leaf that yields a color wins, and later leaves are ignored. For example, a
        // LayerDrawable holding a BitmapDrawable and then a red ColorDrawable returns red, because
        // the bitmap leaf maps to null.
        return getLeafDrawables(drawable).firstNotNullOfOrNull { leaf ->
            when (leaf) {
                is ColorDrawable -> leaf.color
                is GradientDrawable -> leaf.color?.defaultColor ?: leaf.colors?.takeIf { it.isNotEmpty() }?.let {
                    // A gradient without a single color uses its middle stop: with 3 colors it
                    // takes index 1, and with 4 colors it takes index 2.
                    it[it.size / 2]
                }
                is ChipDrawable -> leaf.fillColor?.defaultColor
                is MaterialShapeDrawable -> leaf.fillColor?.defaultColor
                is ShapeDrawable -> leaf.paint.takeIf { it.style == Paint.Style.FILL }?.color
                else -> null
            }
        }
    }

    /**
     * Recursively collects leaf drawables by unwrapping layer, state, level, wrapper and adaptive icon
     * drawables. Other drawables are unwrapped via reflection; what cannot be unwrapped is added as a leaf.
     */
    private fun collectLeafDrawables(list: ArrayList<Drawable>, drawable: Drawable) {
        // Branch order matters: RippleDrawable is itself a LayerDrawable, so it is recognised
        // inside the first branch rather than by a separate one.
        when {
            drawable is LayerDrawable -> {
                val isRippleDrawable = drawable is RippleDrawable
                // RippleDrawable: skip the android.R.id.mask layer
                if (isRippleDrawable) {
                    for (i in 0 until drawable.numberOfLayers) {
                        // Leaving out the mask layer keeps its color from becoming the reported
                        // fill.
                        if (drawable.getId(i) != android.R.id.mask) {
                            collectLeafDrawables(list, drawable.getDrawable(i))
                        }
                    }
                } else {
                    for (i in 0 until drawable.numberOfLayers) {
                        collectLeafDrawables(list, drawable.getDrawable(i))
                    }
                }
            }
            drawable is StateListDrawable -> {
                // Only the drawable for the current state is visited, so the result follows the
                // state the drawable is in at call time.
                collectLeafDrawables(list, drawable.current)
            }
            drawable is InsetDrawable -> {
                // A wrapper with no child drawable is kept as a leaf itself, so it still reaches
                // the color and bitmap checks.
                val unwrapped = drawable.drawable
                when {
                    unwrapped != null -> collectLeafDrawables(list, unwrapped)
                    else -> list.add(drawable)
                }
            }
            drawable is RotateDrawable -> {
                val unwrapped = drawable.drawable
                when {
                    unwrapped != null -> collectLeafDrawables(list, unwrapped)
                    else -> list.add(drawable)
                }
            }
            drawable is ScaleDrawable -> {
                val unwrapped = drawable.drawable
                when {
                    unwrapped != null -> collectLeafDrawables(list, unwrapped)
                    else -> list.add(drawable)
                }
            }
            drawable is ClipDrawable -> {
                val unwrapped = drawable.drawable
                when {
                    unwrapped != null -> collectLeafDrawables(list, unwrapped)
                    else -> list.add(drawable)
                }
            }
            drawable is LevelListDrawable -> {
                collectLeafDrawables(list, drawable.current)
            }
            drawable is MarginDrawable -> {
                val unwrapped = drawable.drawable
                when {
                    unwrapped != null -> collectLeafDrawables(list, unwrapped)
                    else -> list.add(drawable)
                }
            }
            drawable is AdaptiveIconDrawable -> {
                // The background is collected before the foreground, so a background color takes
                // precedence in getColor2.
                collectLeafDrawables(list, drawable.background)
                collectLeafDrawables(list, drawable.foreground)
            }
            else -> {
                // Other wrappers are unwrapped via reflection.
                val unwrapped = unwrapDrawable(drawable)
                when {
                    // The identity check stops endless recursion when reflection hands back the
                    // same drawable.
                    unwrapped != null && unwrapped !== drawable -> collectLeafDrawables(list, unwrapped)
                    else -> list.add(drawable)
                }
            }
        }
    }

    /**
     * Fallback: reflection lookup of the drawable wrapped by an unknown Drawable type.
     */
    private fun unwrapDrawable(drawable: Drawable): Drawable? {
        // 1. Try "getWrappedDrawable()" method
        (runCatching { drawable.javaClass.getMethod("getWrappedDrawable") }.getOrNull())
            ?.let { getter -> runCatching { getter.invoke(drawable) as? Drawable }.getOrNull()?.let { return it } }

        // 2. Fall back to direct "mDrawable" field (set accessible)
        (runCatching { drawable.javaClass.getDeclaredField("mDrawable").apply { isAccessible = true } }.getOrNull())
            ?.let { field -> runCatching { field.get(drawable) as? Drawable }.getOrNull()?.let { return it } }

        // This is reached when neither the getter nor the field exists or yields a Drawable.
        // runCatching swallows any reflection exception, and the caller then treats the drawable
        // as a leaf. getDeclaredField only sees fields declared on the runtime class itself, not
        // on its superclasses.
        return null
    }

    fun getLeafDrawables(drawable: Drawable?): List<Drawable> {
        drawable ?: return emptyList()
        val result = ArrayList<Drawable>(4)
        collectLeafDrawables(result, drawable)
        return result
    }

    fun hasBitmap(drawable: Drawable?): Boolean {
        drawable ?: return false
        // A NinePatchDrawable counts as a bitmap without further checks, while a BitmapDrawable
        // counts only if its bitmap is non-null.
        return getLeafDrawables(drawable).any {
            (it is BitmapDrawable && it.bitmap != null) || it is NinePatchDrawable
        }
    }
}
