/*
 * Copies a Compose SpanStyle's text attributes onto an app TextPaint and sets paint flags for
 * subpixel positioning and hinting. applyTextStyle writes size, typeface, locale, features,
 * transform, color, brush, shadow, decoration, draw style and letter spacing in a fixed order,
 * then passes the sp letter spacing, background and shadow to resolveStyleOverrides, which returns
 * them as a separate SpanStyle for the caller. Typeface lookup is left to the caller-supplied
 * resolveTypeface function. applyPaintStyle works independently of applyTextStyle.
 */
package app.text

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import app.geometry.DpValue
import app.locale.LocaleSnapshot
import app.paint.TextPaint
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.style.TextGeometricTransform
import app.style.TextPaintStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType

object TextStyleApplier {

    /**
     * Applies font size, font, locale, font features, geometric transform,
     * color, brush, shadow, decoration, draw style and letter spacing from
     * the given style onto [paint].
     *
     * Returns a style with the sp letter spacing (only when [isSpScaled]),
     * the background and the shadow of [style], or null when none of them
     * is set.
     */
    @JvmStatic
    fun applyTextStyle(
        paint: TextPaint,
        style: SpanStyle,
        resolveTypeface: (FontFamily?, FontWeight, FontStyle, FontSynthesis) -> Typeface?,
        density: Density,
        isSpScaled: Boolean
    ): SpanStyle? {
        // 1a. Font size (applied directly to paint)
        if (style.fontSize.type == TextUnitType.Sp) {
            // Sp sizes replace the paint size with density-converted pixels.
            paint.textSize = with(density) { style.fontSize.toPx() }
        } else if (style.fontSize.type == TextUnitType.Em) {
            // Em sizes scale the current paint size, so 16 px with 1.5em becomes 24 px;
            // unspecified sizes leave the paint untouched.
            paint.textSize *= style.fontSize.value
        }

        // 1b. Font family override
        if (hasFontOverrides(style)) {
            // Any of family, style or weight that is missing defaults to Normal or Default before
            // the lookup.
            paint.typeface = resolveTypeface(
                style.fontFamily,
                style.fontWeight ?: FontWeight.Normal,
                style.fontStyle ?: FontStyle.Normal,
                style.fontSynthesis ?: FontSynthesis.Default
            )
        }

        // 1c. Locale
        if (style.localeList != null && style.localeList != LocaleSnapshot.Current) {
            // Only applied when the style asks for a locale other than the current one.
            Endpoints.setLocaleList(paint, style.localeList)
        }

        // 1d. Font features
        val fontFeatures = style.fontFeatureSettings
        if (fontFeatures != null && fontFeatures != "") {
            paint.fontFeatureSettings = fontFeatures
        }

        // 1e. Geometric transform (basic – scale + skew)
        val transform = style.geometricTransform
        if (transform != null && transform != TextGeometricTransform.None) {
            // Scale multiplies and skew adds, so both compose with values already on the paint.
            paint.textScaleX *= transform.scaleX
            paint.textSkewX += transform.skewX
        }

        paint.setColor(style.color)

        paint.setBrush(
            style.brush,
            DpValue.Unspecified,
            style.alpha
        )

        paint.setTextShadow(style.textShadow)

        paint.setTextDecoration(style.textDecoration)

        paint.setDrawStyle(style.drawStyle)

        // 1k. Letter spacing
        if (style.letterSpacing.type == TextUnitType.Sp &&
            style.letterSpacing.value != 0F
        ) {
            // This has to run after size and scale are final, because paint letterSpacing is in
            // ems of the scaled size: 2 px spacing at textSize 20 and scaleX 1 gives 0.1.
            val scaledSize = paint.textSize * paint.textScaleX
            val letterSpacingPx = with(density) { style.letterSpacing.toPx() }
            // A zero scaled size would divide by zero, so letter spacing is left unchanged in that
            // case.
            if (scaledSize != 0F) {
                paint.letterSpacing = letterSpacingPx / scaledSize
            }
        } else if (style.letterSpacing.type == TextUnitType.Em) {
            // Em letter spacing maps straight onto the paint's em-based value.
            paint.letterSpacing = style.letterSpacing.value
        }

        return resolveStyleOverrides(
            style.letterSpacing, isSpScaled, style.background, style.shadow
        )
    }

    /**
     * Returns [value], or [Float.MIN_VALUE] when it is zero.
     */
    @JvmStatic
    fun ensureNonZero(value: Float): Float =
        if (value == 0f) Float.MIN_VALUE else value

    private fun resolveStyleOverrides(
        letterSpacing: TextUnit,
        isSpScaled: Boolean,
        textColor: Color,
        shadow: Shadow?
    ): SpanStyle? {
        // Sp letter spacing is only reported back when isSpScaled is true and the value is
        // nonzero.
        val hasLetterSpacing = isSpScaled &&
                letterSpacing.type == TextUnitType.Sp &&
                letterSpacing.value != 0F
        // This parameter receives the style's background; Transparent counts as unset, like
        // Unspecified.
        val hasTextColor = textColor != Color.Unspecified &&
                textColor != Color.Transparent
        val hasShadow = shadow != null && shadow != Shadow.None

        // Nothing to carry means no SpanStyle is allocated.
        if (!hasLetterSpacing && !hasTextColor && !hasShadow) {
            return null
        }

        return SpanStyle(
            letterSpacing = if (hasLetterSpacing) letterSpacing else TextUnit.Unspecified,
            shadow = if (hasShadow) shadow else null,
            background = if (hasTextColor) textColor else Color.Unspecified
        )
    }

    /**
     * True when family, style or weight is non-null; fontSynthesis alone does not count.
     */
    @JvmStatic
    fun hasFontOverrides(style: SpanStyle): Boolean {
        return style.fontFamily != null ||
                style.fontStyle != null ||
                style.fontWeight != null
    }

    /**
     * Applies the subpixel positioning and hinting settings
     * from the given [TextPaintStyle].
     */
    @JvmStatic
    fun applyPaintStyle(paint: TextPaint, style: TextPaintStyle?) {
        // A null style falls back to TextPaintStyle.Default.
        val s = style ?: TextPaintStyle.Default

        // Subpixel text positioning
        paint.flags = if (s.subpixelTextPositioning) {
            // Sets or clears only the subpixel bit, leaving other flags intact.
            paint.flags or Paint.SUBPIXEL_TEXT_FLAG
        } else {
            paint.flags and Paint.SUBPIXEL_TEXT_FLAG.inv()
        }

        // Hinting
        val hinting = s.hintingStyle
        when {
            // Only this branch touches LINEAR_TEXT_FLAG, adding it; the other branches leave that
            // bit as it was, and unlisted hinting styles change nothing.
            hinting == TextPaintStyle.HintingStyle.Linear -> {
                paint.flags = paint.flags or Paint.LINEAR_TEXT_FLAG
                paint.setHinting(Paint.HINTING_OFF)
            }
            hinting == TextPaintStyle.HintingStyle.FontHinting -> {
                paint.flags
                paint.setHinting(Paint.HINTING_ON)
            }
            hinting == TextPaintStyle.HintingStyle.None -> {
                paint.flags
                paint.setHinting(Paint.HINTING_OFF)
            }
            else -> paint.flags
        }
    }
}
