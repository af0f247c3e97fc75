package sdk.pendo.io.accessibility

import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.semantics.SemanticsNode

object ModifierValueExtractor {

    fun getContentScale(semanticsNode: SemanticsNode): ContentScale? {
        return getContentScale(semanticsNode.layoutInfo)
    }

    fun getAlignment(semanticsNode: SemanticsNode): Alignment? {
        return getAlignment(semanticsNode.layoutInfo)
    }

    fun getAlpha(semanticsNode: SemanticsNode): Float? {
        return getAlpha(semanticsNode.layoutInfo)
    }

    fun getColorFilter(semanticsNode: SemanticsNode): Int? {
        return getColorFilter(semanticsNode.layoutInfo)
    }

    fun getContentScale(layoutInfo: LayoutInfo): ContentScale? {
        return try {
            // Modifiers are checked in chain order and the first ContentScale wins; any exception
            // gives null.
            layoutInfo.getModifierInfo().firstNotNullOfOrNull { modInfo ->
                ModifierInspector.findPropertyValue(modInfo.modifier, "contentScale") as? ContentScale
            }
        } catch (_: Exception) { null }
    }

    fun getAlignment(layoutInfo: LayoutInfo): Alignment? {
        return try {
            layoutInfo.getModifierInfo().firstNotNullOfOrNull { modInfo ->
                if (!hasPainter(modInfo.modifier)) return@firstNotNullOfOrNull null
                // Alignment is taken only from painter modifiers, so alignment from other
                // modifiers is ignored.
                ModifierInspector.findPropertyValue(modInfo.modifier, "alignment") as? Alignment
            }
        } catch (_: Exception) { null }
    }

    fun getAlpha(layoutInfo: LayoutInfo): Float? {
        return try {
            layoutInfo.getModifierInfo().firstNotNullOfOrNull { modInfo ->
                if (!hasPainter(modInfo.modifier)) return@firstNotNullOfOrNull null
                val v = ModifierInspector.findPropertyValue(modInfo.modifier, "alpha") as? Float
                // Only alpha below 1.0 counts, so a fully opaque painter yields null and the
                // search moves to the next modifier.
                v?.takeIf { it < 1.0f }
            }
        } catch (_: Exception) { null }
    }

    fun getColorFilter(layoutInfo: LayoutInfo): Int? {
        return try {
            for (modInfo in layoutInfo.getModifierInfo()) {
                val mod = modInfo.modifier
                // A colorFilter is read only from painter modifiers; the first color found wins
                // before the painter's own fields are searched.
                if (hasPainter(mod) || isPainterLike(mod)) {
                    extractColor(ModifierInspector.findPropertyValue(mod, "colorFilter"))?.let { return it }
                }
            }
            // Search the found painter for tint color (deep-search inside painter objects)
            searchColor(ComposeImageExtractor.findPainterInLayout(layoutInfo))
        } catch (_: Exception) { null }
    }

    /**
     * Deep-searches any object (painter, modifier, etc.) for an Int ARGB color.
     * Checks the object itself, then its common color fields recursively (2 levels).
     */
    private fun searchColor(value: Any?): Int? {
        return findColorRecursive(value, 0, HashSet())
    }

    /**
     * Tries to extract an Int ARGB color from any object (Int, Long, Color value class, or wrapper).
     */
    fun extractColor(value: Any?): Int? {
        return searchColor(value)
    }

    /**
     * Returns true if the modifier looks like a painter modifier by its class name
     * or the types of its declared fields.
     */
    fun isPainterLike(modifier: Any): Boolean {
        val cls = modifier.javaClass.name
        // Matching is case-insensitive and by substring, so any class name containing "Icon"
        // qualifies.
        if (cls.contains("Painter", ignoreCase = true) ||
            cls.contains("Image", ignoreCase = true) ||
            cls.contains("Icon", ignoreCase = true)) return true
        return try {
            modifier.javaClass.declaredFields.any { f ->
                val t = f.type.name
                t.contains("Painter", ignoreCase = true) ||
                t.contains("ImageBitmap", ignoreCase = true) ||
                t.contains("ImageVector", ignoreCase = true)
            }
        } catch (_: Exception) { false }
    }

    fun hasPainter(modifier: Any): Boolean {
        // 1. InspectableValue inspector info — reads property names from its elements
        if (modifier is InspectableValue) {
            try {
                if (modifier.inspectableElements.any { it.name == "painter" }) return true
            } catch (_: Exception) {}
        }
        // 2. Fallback: any declared field — either named "painter" OR typed as Painter.
        return try {
            // Only fields declared on the modifier's own class are checked, not inherited ones.
            modifier.javaClass.declaredFields.any { field ->
                field.name == "painter" ||
                Painter::class.java.isAssignableFrom(field.type)
            }
        } catch (_: Exception) { false }
    }

    // ── private helpers ─────────────────────────────────────────────────────────

    /**
     * Recursively searches for an Int color in any object (painter, modifier, wrapper).
     * Handles: Int directly, Color value class, Long (packed color value),
     * and any field whose name contains "color" or "tint" (including "value" for Color wrappers).
     * Max depth 2 to avoid infinite recursion on large object graphs.
     */
    private fun findColorRecursive(value: Any?, depth: Int, visited: MutableSet<Int>): Int? {
        // Depths 0 to 2 are inspected, so values found in fields of a depth-2 object are never
        // read.
        if (value == null || depth > 2) return null
        // Any Int is taken as an ARGB color as is, including one reached through a "value" field.
        if (value is Int) return value
        if (value is Color && value != Color.Unspecified) return value.toArgb()
        // A raw Long is treated as a packed Color value and converted to a Color.
        if (value is Long) {
            try {
                // A Long is read as the packed bits of a Color; Color.Unspecified is skipped so
                // the search goes on.
                val color = Color(value.toULong())
                if (color != Color.Unspecified)
                    return color.toArgb()
            } catch (_: Exception) {}
        }
        // Prevent visiting the same object twice (avoid cycles)
        if (!visited.add(System.identityHashCode(value))) return null
        // Explicit priority check for common color field names
        for (name in arrayOf("tintColor", "color", "value", "tint")) {
            try {
                val field = findField(value.javaClass, name) ?: continue
                field.isAccessible = true
                val result = findColorRecursive(field.get(value), depth + 1, visited)
                if (result != null) return result
            } catch (_: Exception) { break }
        }
        // General scan: any field whose name contains "color" or "tint"
        return try {
            value.javaClass.declaredFields.firstNotNullOfOrNull { field ->
                val name = field.name.lowercase()
                if (!name.contains("color") && !name.contains("tint")) return@firstNotNullOfOrNull null
                field.isAccessible = true
                findColorRecursive(field.get(value), depth + 1, visited)
            }
        } catch (_: Exception) { null }
    }

    private fun findField(clazz: Class<*>?, fieldName: String): java.lang.reflect.Field? {
        var current: Class<*>? = clazz
        // Walks up superclasses so inherited fields are found, stopping before Any.
        while (current != null && current != Any::class.java) {
            try { return current.getDeclaredField(fieldName) } catch (_: Exception) {}
            current = current.superclass
        }
        return null
    }

    fun isVisibleWithPainter(layoutInfo: LayoutInfo): Boolean {
        // A node with zero or negative size is never visible, whatever painter it holds.
        if (layoutInfo.width <= 0 || layoutInfo.height <= 0) return false
        return try {
            layoutInfo.getModifierInfo().any { hasPainter(it.modifier) || isPainterLike(it.modifier) }
        } catch (_: Exception) { false }
    }
}
