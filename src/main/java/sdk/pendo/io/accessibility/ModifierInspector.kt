package sdk.pendo.io.accessibility

import android.content.res.Resources
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import java.lang.reflect.Field
import kotlin.math.roundToInt
import sdk.pendo.io.style.BorderWidth
import sdk.pendo.io.style.ColorValue
import sdk.pendo.io.style.CornerRadii

/**
 * Reflects on Compose modifier chains to extract visual properties (colors, corner radii,
 * border width, elevation, padding).
 *
 * Modifiers are matched by their class names, and their values are read from inspectable
 * elements or from declared fields by name (e.g. `"color"`, `"shape"`, `"width"`).
 *
 * All methods are best-effort: failures return null and should be treated as
 * "unknown" rather than "zero / not applicable".
 */
object ModifierInspector {

    // ── Background color ──────────────────────────────────────────────────────

    /** Extracts a [ColorValue] from a [SemanticsNode]'s background modifiers, or null. */
    fun backgroundColorOf(semanticsNode: SemanticsNode): ColorValue? =
        backgroundColorOf(semanticsNode.layoutInfo)

    /**
     * Extracts the `color` (or, failing that, the `brush` color) of the first background modifier
     * in a [androidx.compose.ui.layout.LayoutInfo]'s modifier chain that has one, or null.
     */
    fun backgroundColorOf(layoutInfo: androidx.compose.ui.layout.LayoutInfo): ColorValue? {
        // Any reflection failure anywhere in the chain ends the whole search with null, so
        // modifiers after the failing one are never examined.
        return try {
            for (node in layoutInfo.getModifierInfo()) {
                val mod = node.modifier
                // Only background modifiers are read here (class name contains "Background"), so
                // a border modifier never supplies this color.
                if (!isBackgroundModifier(mod)) continue
                val colorVal = findPropertyValue(mod, "color")
                // Unspecified is treated as absent, and the brush is then tried on the same
                // modifier before moving on.
                if (colorVal is Color && colorVal != Color.Unspecified) {
                    return ColorValue(colorVal.toArgb())
                }
                // Fallback: the color held in the brush's `value` field.
                val brushVal = findPropertyValue(mod, "brush")
                if (brushVal != null) {
                    // A brush whose `value` field is missing or not a Color yields null, and the
                    // search continues with the next modifier.
                    val argb = colorArgb(brushVal)
                    if (argb != null) return ColorValue(argb)
                }
            }
            null
        } catch (_: Exception) {
            null
        }
    }

    /** Returns the background color as an ARGB int, or null. */
    fun backgroundArgbOf(semanticsNode: SemanticsNode): Int? =
        backgroundArgb(semanticsNode.layoutInfo)

    /** Returns the background color as an ARGB int from a modifier chain, or null. */
    fun backgroundArgb(layoutInfo: LayoutInfo): Int? {
        return try {
            for (node in layoutInfo.getModifierInfo()) {
                val mod = node.modifier
                if (isBackgroundModifier(mod)) {
                    // The color is stored either directly or as a delegated property.
                    val colorField = mod.javaClass.declaredFields.find {
                        // A `color$delegate` field holds a delegate object rather than a Long, so
                        // it fails the Long check and the modifier is skipped.
                        it.name == "color" || it.name == "color\$delegate"
                    }
                    if (colorField != null) {
                        colorField.isAccessible = true
                        val raw = colorField.get(mod)
                        if (raw is Long) {
                            // The field holds the packed Color bits as a Long; toULong keeps the
                            // same bits, so no value conversion happens.
                            val c = Color(raw.toULong())
                            if (c != Color.Unspecified) return c.toArgb()
                        }
                    }
                }
            }
            null
        } catch (_: Exception) {
            null
        }
    }

    private fun isBackgroundModifier(mod: Any): Boolean {
        val name = mod.javaClass.name
        // javaClass.name is fully qualified, so a package segment containing "Background" also
        // matches.
        return name.contains("Background", ignoreCase = true)
    }

    // ── Corner radii ─────────────────────────────────────────────────────────

    /** Extracts per-corner radii in **pixels** from a [SemanticsNode]'s modifier chain, or null. */
    fun cornerRadiiOf(semanticsNode: SemanticsNode): CornerRadii? =
        cornerRadiiOf(semanticsNode.layoutInfo)

    /**
     * Extracts per-corner radii in **pixels** from a [androidx.compose.ui.layout.LayoutInfo]'s
     * modifier chain, resolved against the layout's measured size, or null.
     */
    fun cornerRadiiOf(layoutInfo: androidx.compose.ui.layout.LayoutInfo): CornerRadii? =
        cornerRadiiOf(layoutInfo, null)

    /**
     * Extracts per-corner radii in **pixels** from a [androidx.compose.ui.layout.LayoutInfo]'s
     * modifier chain, or null.
     *
     * For [androidx.compose.foundation.shape.CornerBasedShape] implementations the corner
     * values are resolved against [sizeDp], or against the layout's measured width and
     * height when it is null.
     *
     * @param sizeDp Optional composable size in pixels.
     */
    fun cornerRadiiOf(
        layoutInfo: androidx.compose.ui.layout.LayoutInfo,
        sizeDp: Size?,
    ): CornerRadii? {
        return try {
            // Density comes from the system display metrics, not from the composition, so it can
            // differ from the density the layout used.
            val density = Density(Resources.getSystem().displayMetrics.density)
            // The given size is used as-is with no dp-to-px conversion, so callers must pass
            // pixels.
            val sizePx = if (sizeDp != null) {
                sizeDp
            } else {
                // Width and height are measured pixels; before measurement they are 0, so
                // percent-based corners resolve to 0.
                val w = layoutInfo.width
                val h = layoutInfo.height
                Size(w.toFloat(), h.toFloat())
            }
            for (node in layoutInfo.getModifierInfo()) {
                // The first modifier with a CornerBasedShape wins; other shape types are skipped
                // rather than ending the search.
                val shape = findShape(node.modifier)
                if (shape is androidx.compose.foundation.shape.CornerBasedShape) {
                    // In right-to-left layouts start corners are on the right, so mirror them.
                    val resolved = if (layoutInfo.layoutDirection == LayoutDirection.Rtl) {
                        shape.copy(
                            topStart = shape.topEnd,
                            topEnd = shape.topStart,
                            bottomEnd = shape.bottomStart,
                            bottomStart = shape.bottomEnd,
                        )
                    } else {
                        shape
                    }
                    return cornerRadiiPx(resolved, sizePx, density)
                }
            }
            null
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Extracts per-corner radii in **pixels** from an ancestor [androidx.compose.ui.layout.LayoutInfo]
     * by walking up the layout-tree at most [maxDepth] levels.
     */
    fun findAncestorCornerRadii(
        layoutInfo: androidx.compose.ui.layout.LayoutInfo,
        maxDepth: Int,
    ): CornerRadii? {
        var current = layoutInfo.parentInfo
        var depth = 0
        // The node itself is never checked; with maxDepth 2 only the parent and grandparent are
        // tried, and maxDepth <= 0 always returns null.
        while (current != null && depth < maxDepth) {
            // Each ancestor's corners are resolved against that ancestor's own measured size.
            cornerRadiiOf(current)?.let { return it }
            current = current.parentInfo
            depth++
        }
        return null
    }

    /**
     * Resolves a [CornerBasedShape] to per-corner radii in pixels against the given
     * [sizePx] and [density].
     */
    private fun cornerRadiiPx(
        shape: androidx.compose.foundation.shape.CornerBasedShape,
        sizePx: Size,
        density: Density,
    ): CornerRadii {
        // Start corners are passed as the left ones and end corners as the right ones, in the
        // order top-left, top-right, bottom-right, bottom-left.
        val tl = shape.topStart.toPx(sizePx, density)
        val tr = shape.topEnd.toPx(sizePx, density)
        val br = shape.bottomEnd.toPx(sizePx, density)
        val bl = shape.bottomStart.toPx(sizePx, density)
        return CornerRadii(tl, tr, br, bl)
    }

    private fun findShape(mod: Any): Any? {
        if (mod is InspectableValue) {
            // The inspectable element takes precedence; the field is read only when no element is
            // named "shape".
            for (info in mod.inspectableElements) {
                if (info.name == "shape") {
                    return info.value
                }
            }
        }
        return try {
            // declaredFields covers only this class, not inherited fields.
            val field = mod.javaClass.declaredFields.find { it.name == "shape" }
            if (field != null) {
                field.isAccessible = true
                field.get(mod)
            } else null
        } catch (_: Exception) { null }
    }

    // ── Border width ─────────────────────────────────────────────────────────

    /**
     * Extracts the border width in **pixels** from a [SemanticsNode]'s modifier chain, or null.
     */
    fun borderWidthOf(semanticsNode: SemanticsNode): BorderWidth? =
        borderWidthOf(semanticsNode.layoutInfo)

    /**
     * Extracts the border width in **pixels** from a [LayoutInfo]'s modifier chain, or null.
     * Reads the `width` property from border modifiers.
     */
    fun borderWidthOf(layoutInfo: androidx.compose.ui.layout.LayoutInfo): BorderWidth? {
        return try {
            // Example: a 2dp border at density 2.75 gives 5.5px.
            val density = Resources.getSystem().displayMetrics.density
            for (node in layoutInfo.getModifierInfo()) {
                val mod = node.modifier
                if (!isBorderModifier(mod)) continue
                // A null or non-convertible width skips this modifier; a zero width also falls
                // through to later border modifiers.
                val width = findPropertyValue(mod, "width") ?: continue
                val widthDp = toDpValue(width) ?: continue
                if (widthDp > 0f) return BorderWidth(widthDp * density)
            }
            null
        } catch (_: Exception) { null }
    }

    private fun isBorderModifier(mod: Any): Boolean {
        val name = mod.javaClass.name
        return name.contains("Border", ignoreCase = true) &&
            !name.contains("Radius", ignoreCase = true)
    }

    // ── Elevation ──────────────────────────────────────────────────────────────

    /** Extracts the shadow elevation in **pixels** from a [SemanticsNode]'s modifier chain, or null. */
    fun elevationOf(semanticsNode: SemanticsNode): Int? =
        elevationOf(semanticsNode.layoutInfo)

    /**
     * Extracts the shadow elevation in **pixels** from a [LayoutInfo]'s modifier chain, or null.
     * Looks for an inspectable `elevation` value, or a `graphicsLayer` with a non-zero
     * `shadowElevation` value.
     */
    fun elevationOf(layoutInfo: androidx.compose.ui.layout.LayoutInfo): Int? {
        return try {
            // Inspectable elevation is in dp and is truncated after scaling, e.g. 4dp at density
            // 2.625 gives 10.5, returned as 10.
            val density = Resources.getSystem().displayMetrics.density
            for (node in layoutInfo.getModifierInfo()) {
                val mod = node.modifier
                // Inspectable modifiers: read an `elevation` element.
                if (mod is InspectableValue) {
                    for (info in mod.inspectableElements) {
                        if (info.name == "elevation") {
                            val v = info.value ?: continue
                            val e = toDpValue(v) ?: continue
                            if (e > 0f) return (e * density).toInt()
                        }
                    }
                }
                // Fallback: run the layer block of graphics-layer modifiers found by class name
                if (mod.javaClass.name.contains("GraphicsLayer", ignoreCase = true)) {
                    val field = mod.javaClass.declaredFields.find { it.name == "layerBlock" || it.name == "block" }
                    if (field != null) {
                        field.isAccessible = true
                        val block = field.get(mod)
                        if (block is Function1<*, *>) {
                            @Suppress("UNCHECKED_CAST")
                            val b = block as Function1<GraphicsLayerScope, Unit>
                            // The block runs against a fresh default scope; any exception it
                            // throws is caught below and the whole lookup returns null.
                            val scope = GraphicsLayerScope()
                            b(scope)
                            // shadowElevation is already in pixels, so unlike the dp path it is
                            // not multiplied by density.
                            if (scope.shadowElevation > 0f) return scope.shadowElevation.toInt()
                        }
                    }
                }
            }
            null
        } catch (_: Exception) { null }
    }

    // ── Primitive modifier property reading ─────────────────────────────────

    /**
     * Extracts padding from a [LayoutInfo]'s modifier chain.
     * Returns `IntArray(4)` = [start, top, end, bottom] in pixels, or null if no padding.
     */
    fun paddingPx(layoutInfo: androidx.compose.ui.layout.LayoutInfo): IntArray? {
        return try {
            val density = Resources.getSystem().displayMetrics.density
            for (node in layoutInfo.getModifierInfo()) {
                val mod = node.modifier
                if (!isPaddingModifier(mod)) continue
                // Values reset per modifier, so sides from different padding modifiers are never
                // combined.
                var start = 0f; var top = 0f; var end = 0f; var bottom = 0f
                if (mod is InspectableValue) {
                    for (info in mod.inspectableElements) {
                        val v = info.value ?: continue
                        val d = toDpValue(v) ?: continue
                        // Elements with other names are ignored, so only per-side values are
                        // picked up.
                        when (info.name) {
                            "start" -> start = d; "top" -> top = d; "end" -> end = d; "bottom" -> bottom = d
                        }
                    }
                }
                // Fields are consulted only when every inspectable side read zero.
                if (start == 0f && top == 0f && end == 0f && bottom == 0f) {
                    // The `?: 0f` fallback is a Float, which toDpValue returns directly, so a
                    // missing field counts as 0.
                    start = toDpValue(findPropertyValue(mod, "start") ?: 0f) ?: 0f
                    top = toDpValue(findPropertyValue(mod, "top") ?: 0f) ?: 0f
                    end = toDpValue(findPropertyValue(mod, "end") ?: 0f) ?: 0f
                    bottom = toDpValue(findPropertyValue(mod, "bottom") ?: 0f) ?: 0f
                }
                // The first padding modifier with any positive side wins; an all-zero one lets the
                // search continue.
                if (start > 0f || top > 0f || end > 0f || bottom > 0f) {
                    // Sides are rounded, e.g. 3dp at density 2.625 is 7.875, giving 8px.
                    return intArrayOf(
                        (start * density).roundToInt(),
                        (top * density).roundToInt(),
                        (end * density).roundToInt(),
                        (bottom * density).roundToInt()
                    )
                }
            }
            null
        } catch (_: Exception) { null }
    }
    private fun isPaddingModifier(mod: Any): Boolean {
        val name = mod.javaClass.name
        return name.contains("Padding", ignoreCase = true) && !name.contains("Values", ignoreCase = true)
    }

    /**
     * Reads a named property value from an inspectable modifier element or, failing that,
     * from a declared field of the same name.
     */
    fun findPropertyValue(mod: Any, propertyName: String): Any? {
        if (mod is InspectableValue) {
            for (info in mod.inspectableElements) {
                // A matching element is returned even when its value is null; the field lookup is
                // then skipped.
                if (info.name == propertyName) {
                    return info.value
                }
            }
        }
        return try {
            val fields = mod.javaClass.declaredFields
            val field = fields.find { it.name == propertyName }
            if (field != null) {
                field.isAccessible = true
                field.get(mod)
            } else null
        } catch (_: Exception) { null }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    /**
     * Converts a value that is either a plain `Float` or an object holding a `Float` in a
     * `value` field (such as a boxed `Dp`) to a Kotlin `Float`, or null.
     */
    fun toDpValue(dp: Any): Float? {
        // Already a raw Float
        if (dp is Float) return dp
        // Wrapper object: reflect on its `value` field
        return try {
            // Only a `value` field of type Float is accepted; any other type gives null.
            val field = dp.javaClass.declaredFields.find { it.name == "value" }
            if (field != null) {
                field.isAccessible = true
                val v = field.get(dp)
                if (v is Float) v else null
            } else null
        } catch (_: Exception) { null }
    }

    private fun colorArgb(brush: Any): Int? {
        return try {
            val field: Field? = brush.javaClass.declaredFields.find { it.name == "value" }
            if (field != null) {
                field.isAccessible = true
                val v = field.get(brush)
                if (v is Color && v != Color.Unspecified) v.toArgb() else null
            } else null
        } catch (_: Exception) { null }
    }
}
