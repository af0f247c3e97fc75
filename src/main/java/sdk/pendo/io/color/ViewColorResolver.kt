package sdk.pendo.io.color

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ToggleButton
import androidx.cardview.widget.CardView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import sdk.pendo.io.Pendo
import sdk.pendo.io.config.DebugFlags
import sdk.pendo.io.reactnative.ReactNativeColorResolver

internal object ViewColorResolver {

    /** Special view types that need dedicated color extraction beyond standard drawable/tint paths. */
    private fun resolveSpecialViewColor(view: View): Int? =
        when {
            view is Chip -> (view.chipDrawable as ChipDrawable).fillColor?.defaultColor
            // Other compound buttons, such as check boxes, return null here and fall through to
            // the tint.
            view is ToggleButton || (view is Button && view !is CompoundButton) -> ButtonColorResolver.resolve(view)
            view is CardView -> view.cardBackgroundColor.getColorForState(
                view.drawableState, view.cardBackgroundColor.defaultColor
            )
            else -> null
        }

    /**
     * Resolves background color using priority chain:
     * 0. [ReactNativeColorResolver] (React Native + ViewGroup)
     * 1. [View.getBackground] via [DrawableUtils.getColor2] — transparent is skipped, and white too
     *    for views that are not a [ViewGroup]
     * 2. [Chip], [ToggleButton]/[Button] (via [ButtonColorResolver]) and [CardView]
     * 3. [View.getBackgroundTintList] — color for the current state
     *
     * A content view without background and tint is resolved from its root view.
     */
    fun resolveBackgroundColor(view: View): Int? {
        // 0. React Native view groups are resolved separately.
        if (DebugFlags.getFramework() == Pendo.PendoOptions.Framework.REACT_NATIVE && view is ViewGroup) {
            // A null result falls through to the generic chain below.
            ReactNativeColorResolver.resolve(view)?.let { return it }
        }

        // A content frame with neither a background nor a tint takes its root view's color,
        // resolved through this same chain.
        if (view.background == null && view.backgroundTintList == null && view.id == android.R.id.content) {
            return resolveBackgroundColor(view.rootView)
        }

        // Falls back to 0 when no tint entry matches the current drawable state.
        val tintColor = view.backgroundTintList?.getColorForState(view.drawableState, 0)

        // 1. Try extracting color from the background drawable (ColorDrawable, GradientDrawable, RippleDrawable, etc.)
        //    Transparent is skipped; white is skipped too unless the view is a ViewGroup.
        val drawableColor = view.background?.let { drawable ->
            DrawableUtils.getColor2(drawable)?.let { color ->
                val isIgnored = if (view is ViewGroup) color == 0 else color == -1 || color == 0
                if (isIgnored) null else color
            }
        }

        // 2. Special view types (Chip, ToggleButton/Button, CardView)
        val specialColor = if (drawableColor == null) resolveSpecialViewColor(view) else null

        // specialColor is computed only when drawableColor is null, so at most one of them is
        // non-null and both orders give the same result. tintColor is used only when both are
        // null.
        return if (view is ViewGroup) specialColor ?: drawableColor ?: tintColor
        else drawableColor ?: specialColor ?: tintColor
    }
}
