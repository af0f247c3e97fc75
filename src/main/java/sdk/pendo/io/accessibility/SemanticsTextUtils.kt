package sdk.pendo.io.accessibility

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas as AndroidCanvas
import android.graphics.Typeface
import android.os.Build
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontListFontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.text.font.ResourceFont
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.core.graphics.createBitmap
import sdk.pendo.io.color.ColorTextHelper
import sdk.pendo.io.color.SpanApplier
import sdk.pendo.io.textstyle.FontStyleType
import sdk.pendo.io.textstyle.TextWeight

object SemanticsTextUtils {

    /**
     * Get font size in pixels from TextLayoutResult.
     */
    fun getFontSize(layout: TextLayoutResult?, semanticsNode: SemanticsNode): Float {
        // Without a layout, the node's pixel height stands in for the font size.
        if (layout == null) {
            val boundsHeight = semanticsNode.size.height
            return boundsHeight.toFloat()
        }

        val density = layout.layoutInput.density
        // Converts sp to px: 16.sp at density 2.0 and fontScale 1.1 gives 16 * 2.2 = 35.2px.
        val fontScale = density.density * density.fontScale

        val textStyle = layout.layoutInput.style

        // Priority order for font size detection:
        // 1. Explicit fontSize from TextStyle (most reliable)
        // 2. lineHeight from TextStyle (for BasicTextField custom lineHeight scenarios)
        // 3. Calculated line height from first line (fallback)
        // 4. Node bounds height (last resort)

        // Check for explicit fontSize in TextStyle
        if (textStyle.fontSize.isSp) {
            val fontSizePx = textStyle.fontSize.value * fontScale
            return fontSizePx
        }

        // Check for explicit lineHeight in TextStyle (common in BasicTextField)
        // When lineHeight is custom (e.g., 80.sp), it's a better indicator than calculated height
        if (textStyle.lineHeight.isSp) {
            // The same sp-to-px factor is used, so 80.sp lineHeight at density 2.0 and fontScale
            // 1.0 gives 160px.
            val lineHeightPx = textStyle.lineHeight.value * fontScale
            return lineHeightPx
        }

        // Fallback: calculate from first line bounds
        val lineCount = layout.lineCount
        if (lineCount > 0) {
            val firstLineTop = layout.getLineTop(0)
            val firstLineBottom = layout.getLineBottom(0)
            val calculatedLineHeight = firstLineBottom - firstLineTop

            // Only use calculated line height if it's positive
            if (calculatedLineHeight > 0) {
                // The calculated line height is already in pixels, so all nodes
                // use it as is. A zero or negative first-line height skips this branch and
                // falls through to the node bounds.
                return calculatedLineHeight
            }
        }

        // Last resort: use node bounds
        val boundsHeight = semanticsNode.size.height
        return boundsHeight.toFloat()
    }

    /**
     * Get letter spacing in pixels.
     *
     * Sp values are scaled by the layout density and font scale; em values are resolved against
     * the font size in sp before scaling.
     *
     * @param layout The text layout result containing letter spacing information
     * @return Letter spacing in pixels, or null if unspecified or unable to convert
     */
    fun getFontSizeDp(layout: TextLayoutResult?): Float? {
        if (layout == null) return null

        val letterSpacing = layout.layoutInput.style.letterSpacing

        // Unspecified letter spacing is reported as null rather than 0.
        if (letterSpacing == TextUnit.Unspecified) {
            return null
        }

        //the layout density has a Density factor and a font scale, need to apply both
        val density = layout.layoutInput.density
        // Uses the layout's own density and font scale. For
        // example, 0.5.sp at density 3.0 and fontScale 1.0 gives 1.5px.
        val scaleFactor = density.density * density.fontScale

        when {

            letterSpacing.isSp -> {
                return letterSpacing.value * scaleFactor
            }

            letterSpacing.isEm -> {
                val fontSize = layout.layoutInput.style.fontSize
                if (fontSize.isSp) {
                    // An em value is resolved against the sp font size. For example, 0.1.em with
                    // 20.sp at density 2.0 gives 0.1 * 20 * 2 = 4px.
                    return letterSpacing.value * fontSize.value * scaleFactor
                }

                // Otherwise the font size is not in sp and the em value can't be resolved
            }

            else -> {
                return null
            }
        }

        // Reached only for em spacing whose font size is not in sp.
        return null
    }

    /**
     * Calculate padding from TextLayoutResult.
     *
     * The padding is calculated as the difference between semantic bounds (from node.size)
     * and text constraints (from layout.layoutInput.constraints).
     *
     * We use the available width/height from constraints when bounded to be space in which the text may be placed
     *
     * @return int array of 4 ints with left, top, right, bottom
     */
    fun getPadding(layout: TextLayoutResult?, semanticsNode: SemanticsNode): IntArray {
        if (layout == null) return intArrayOf(0, 0, 0, 0)

        val constraints = layout.layoutInput.constraints

        val nodeWidth = semanticsNode.size.width
        val nodeHeight = semanticsNode.size.height

        // Only a bounded constraint gives a measurable gap. The gap is clamped at 0 so that text
        // allowed to exceed the node never yields negative padding.
        val widthPadding = if (constraints.hasBoundedWidth) {
            (nodeWidth - constraints.maxWidth).coerceAtLeast(0)
        } else {
            0
        }

        val heightPadding = if (constraints.hasBoundedHeight) {
            (nodeHeight - constraints.maxHeight).coerceAtLeast(0)
        } else {
            0
        }

        // An odd gap puts the extra pixel on the right and bottom. For example, a 5px width gap
        // gives left 2 and right 3.
        val horizontalPadding = widthPadding / 2
        val verticalPadding = heightPadding / 2

        return intArrayOf(
            horizontalPadding,           // left
            verticalPadding,             // top
            widthPadding - horizontalPadding,   // right (remaining)
            heightPadding - verticalPadding     // bottom (remaining)
        )
    }

    /**
     * Get font weight as TextWeight enum.
     */
    fun getFontWeight(layout: TextLayoutResult?): TextWeight? {
        if (layout == null) return null

        val fontWeight = layout.layoutInput.style.fontWeight ?: return null

        return when {
            // Only weights of 700 and above count as bold, so 600 (semibold) maps to NORMAL.
            fontWeight.weight >= 700 -> TextWeight.BOLD
            else -> TextWeight.NORMAL
        }
    }

    /**
     * Get font style as FontStyleType enum.
     */
    fun getFontStyle(layout: TextLayoutResult?): FontStyleType? {
        if (layout == null) return null

        val fontStyle = layout.layoutInput.style.fontStyle ?: return null

        return if (fontStyle == FontStyle.Italic) {
            FontStyleType.ITALIC
        } else {
            FontStyleType.NORMAL
        }
    }

    /**
     * Get text content from TextLayoutResult.
     *
     * When layout is available, builds text from visual lines, applying strikethrough and
     * underline spans and inserting a newline at each soft wrap.
     *
     * Falls back to the "Text"/"EditableText" semantics property when no layout is available.
     */
    fun getText(layout: TextLayoutResult?, semanticsNode: SemanticsNode): String? {
        if (layout != null) {
            val fullText = layout.layoutInput.text.text
            val spansProvider = layout.layoutInput.text

            val result = buildString {
                for (i in 0 until layout.lineCount) {
                    val start = layout.getLineStart(i)
                    // Trailing whitespace is excluded from each line. The clamp keeps substring
                    // within the text length.
                    val end = layout.getLineEnd(i, visibleEnd = true)
                        .coerceAtMost(fullText.length)
                    val lineText = fullText.substring(start, end)
                    append(applySpans(lineText, start, spansProvider, layout))
                    // Skip if the line already contains \n (hard break), otherwise treat
                    // this as a soft wrap and insert \n to reflect the visual layout.
                    if (i < layout.lineCount - 1 && !lineText.contains('\n')) append('\n')
                }
            }
            // Empty layout text returns null directly; the semantics fallback below is not
            // consulted.
            return result.ifEmpty { null }
        }

        // Fallback: no layout available, read from semantics property.
        val semanticsConfig = semanticsNode.config
        for (entry in semanticsConfig) {
            // The first entry with a non-empty value wins. An empty list or an empty string moves
            // on to the next entry.
            if (entry.key.name == "Text" || entry.key.name == "EditableText") {
                val textValue = entry.value
                when {
                    textValue is List<*> && textValue.isNotEmpty() ->
                        return textValue.joinToString("\n")
                    textValue != null -> textValue.toString().takeIf { it.isNotEmpty() }?.let { return it }
                }
            }
        }

        return null
    }

    /** Apply strikethrough/underline spans to a line of text. */
    private fun applySpans(
        lineText: String,
        start: Int,
        spansProvider: AnnotatedString,
        layout: TextLayoutResult
    ): CharSequence {
        val fullStrikethrough = layout.layoutInput.style.textDecoration
            ?.contains(TextDecoration.LineThrough) == true
        val fullUnderline = layout.layoutInput.style.textDecoration
            ?.contains(TextDecoration.Underline) == true
        // With no decoration anywhere, the line is returned unchanged as a plain String.
        if (!fullStrikethrough && !fullUnderline &&
            spansProvider.spanStyles.isEmpty()
        ) return lineText
        // The predicates receive indexes local to the line. They are offset by start so they can
        // be compared with span ranges in the full text, where span end is exclusive.
        return SpanApplier.applyTo(lineText, { localIdx ->
            val globalIdx = start + localIdx
            fullStrikethrough ||
                spansProvider.spanStyles.any { span ->
                    span.start <= globalIdx && globalIdx < span.end &&
                    span.item.textDecoration?.contains(TextDecoration.LineThrough) == true
                }
        }, { localIdx ->
            val globalIdx = start + localIdx
            fullUnderline ||
                spansProvider.spanStyles.any { span ->
                    span.start <= globalIdx && globalIdx < span.end &&
                    span.item.textDecoration?.contains(TextDecoration.Underline) == true
                }
        })
    }

    /**
     * Render text to bitmap.
     */
    fun renderToBitmap(layout: TextLayoutResult?, semanticsNode: SemanticsNode): Bitmap? {
        if (layout == null) return null

        val nodeWidth = semanticsNode.size.width
        val nodeHeight = semanticsNode.size.height

        // A zero-size node would make bitmap creation fail, so it returns null up front.
        if (nodeWidth <= 0 || nodeHeight <= 0) return null

        return try {
            // The bitmap is sized to the node rather than to the layout. Paint outside the node's
            // size is clipped.
            val bitmap = createBitmap(nodeWidth, nodeHeight)
            val androidCanvas = AndroidCanvas(bitmap)
            val composeCanvas = Canvas(androidCanvas)

            layout.multiParagraph.paint(composeCanvas)

            bitmap
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Strip font weight suffix from font name.
     */
    private fun stripFontWeightSuffix(fontName: String): String {
        val suffixes = listOf(
                "_thin", "_light", "_regular", "_medium",
                "_semibold", "_bold", "_extrabold", "_black",
                "_italic", "_condensed", "_narrow"
        )

        // Lowercased first, so the suffix match ignores case.
        var normalizedFontName = fontName.lowercase()
        var changed: Boolean

        // Repeats until nothing matches, so stacked suffixes are all removed. For example,
        // "Roboto_Bold_Italic" becomes "roboto".
        do {
            changed = false
            for (suffix in suffixes) {
                if (normalizedFontName.endsWith(suffix)) {
                    normalizedFontName = normalizedFontName.removeSuffix(suffix)
                    changed = true
                }
            }
        } while (changed)

        return normalizedFontName
    }

    /**
     * Get color as integer ARGB from TextLayoutResult.
     */
    fun getColorArgb(layout: TextLayoutResult?): Int? {
        if (layout == null) return null

        val color = layout.layoutInput.style.color
        // Color.Unspecified is reported as null instead of being converted to ARGB.
        if (color == Color.Unspecified) {
            return null
        }

        return color.toArgb()
    }

    /**
     * Retrieves the regular font family name of full text from TextLayoutResult.
     */
    fun getFontFamilyName(layout: TextLayoutResult?, applicationResources: Resources?): String? {
        if (layout == null) return null

        val fontFamily = layout.layoutInput.style.fontFamily ?: return null

        if (fontFamily is GenericFontFamily) {
            // Generic families report their CSS-style name, such as "sans-serif".
            return fontFamily.name
        }

        if (fontFamily is FontListFontFamily) {
            return resolveFamilyName(fontFamily, applicationResources)
        }

        // Any other family type has no resolvable name.
        return null

    }



    /**
     * Resolves family name from a FontListFontFamily: the resource entry name of a
     * resource font, or the family name of a device font read via reflection.
     */
    private fun resolveFamilyName(fontFamily: FontListFontFamily, applicationResources: Resources?): String? {
        try {
            val fonts = fontFamily.fonts
            // Fonts are tried in declared order, and the first one producing a non-empty name is
            // used.
            for (font in fonts) {
                // Resource font: use its resource entry name without weight/style suffixes
                if (font is ResourceFont) {
                    // Without application resources, resource fonts are skipped.
                    val uri = applicationResources?.getResourceEntryName(font.resId)?.takeIf {
                        it.isNotEmpty()
                    }
                    uri?.let {
                        return stripFontWeightSuffix(it)
                    }
                }

                // Device font: read the family name via reflection
                if (font.javaClass.simpleName == "DeviceFontFamilyNameFont") {
                    val familyNameField = font.javaClass.declaredFields.find { it.name == "familyName" }
                    familyNameField?.isAccessible = true
                    val familyNameValue = familyNameField?.get(font)

                    if (familyNameValue != null) {
                        val nameField = familyNameValue.javaClass.declaredFields.find { it.name == "name" }
                        nameField?.isAccessible = true
                        val familyName = nameField?.get(familyNameValue) as? String
                        if (!familyName.isNullOrEmpty()) {
                            return familyName
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Reflection or resource lookup failed
        }
        return null
    }

    /**
     * Fallback name lookup; always yields null.
     */
    private fun getFontNameFallback(fontFamily: FontFamily): String? = try {
        throw NullPointerException()
    } catch (e: Exception) {
        null
    }

    /**
     * Retrieves the TextLayoutResult from a semantics node if available.
     */
    fun getTextLayoutResult(semanticsNode: SemanticsNode): TextLayoutResult? {
        return try {
            val semanticsConfig = semanticsNode.config
            for (entry in semanticsConfig) {
                // The action fills the supplied list; only its first result is used. A failed cast
                // or invocation yields null.
                if (entry.key.name == "GetTextLayoutResult") {
                    val action = entry.value as? AccessibilityAction<*>
                    val results = mutableListOf<TextLayoutResult>()
                    @Suppress("UNCHECKED_CAST")
                    val block = action?.action as ((MutableList<TextLayoutResult>) -> Boolean)?
                    block?.invoke(results)
                    if (results.isNotEmpty()) {
                        return results.first()
                    }
                }
            }
            null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Check if text contains emoji characters.
     */
    fun isEmojiText(text: String): Boolean {
        return ColorTextHelper.isEmojiText(text)
    }

    /**
     * Get typeface name.
     */
    private fun getTypefaceName(typeface: Typeface): String? {
        // Android 14+ exposes the system font family name directly
        if (Build.VERSION.SDK_INT >= 34) {
            // A null family name on API 34+ still falls through to the helper.
            typeface.systemFontFamilyName?.let { return it }
        }

        return ColorTextHelper.getTypefaceName(typeface)
    }

    /**
     * Get text direction from TextLayoutResult.
     */
    fun getTextDirection(layout: TextLayoutResult?): String? {
        if (layout == null) return null
        return when (layout.layoutInput.layoutDirection) {
            // RTL maps to "embed" and LTR to "normal".
            LayoutDirection.Rtl -> "embed"
            LayoutDirection.Ltr -> "normal"
        }
    }
}
