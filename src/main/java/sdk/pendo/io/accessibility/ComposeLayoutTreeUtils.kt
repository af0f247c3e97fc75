/*
 * Reads geometry and structure from Compose layout nodes, mostly through reflection on members
 * found by name matching. The bounds methods take window positions and subtract the window
 * location of the host view's parent, obtained from ComposeImageExtractor.getHostView(), so
 * results are relative to that parent. getLayoutChildren tries a z-sorted child collection first,
 * then several children-like fields, turns each raw value into LayoutInfo lists through
 * extractLayoutInfos, and orders the fallback results by zIndex and then placeOrder. The modifier
 * helpers sort modifiers into background, border, clipping and z-index by substrings of their
 * class names. Nearly every reflective step is wrapped so that failures yield an empty list, an
 * empty Rect, 0, 0f or false instead of an exception.
 */
package sdk.pendo.io.accessibility

import android.graphics.Rect
import android.view.View
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.semantics.SemanticsNode
import java.lang.reflect.Field
import kotlin.math.roundToInt
import sdk.pendo.io.logging.PendoLogger

/**
 * Shared utility functions for traversing the Compose layout tree (LayoutInfo nodes):
 * child lookup, z-order handling, bounds computation, and modifier inspection.
 */
internal object ComposeLayoutTreeUtils {

    /**
     * Converts a semantics node's bounds to a Rect in window coordinates.
     *
     * Subtracts the window position of the host view's parent from the node bounds.
     * Falls back to the node's bounds rectangle, and to an empty Rect if both fail.
     *
     * @param semanticsNode The semantics node whose bounds to extract.
     * @return Rect containing left, top, width, height in window coordinates.
     */
    fun boundsOfSemanticsNode(semanticsNode: SemanticsNode): Rect {
        // The offset is [0, 0] when there is no host view or its parent is not a View, and the
        // bounds then stay in raw window coordinates; this call sits outside the try, so its
        // exceptions are not caught here.
        val windowOffset = locationInWindow(ComposeImageExtractor.getHostView())
        try {
            val t = semanticsNode.positionInWindow
            val v = semanticsNode.size
            val leftF = t.x
            val topF = t.y
            // The right and bottom slots hold width and height, not edges. Example: position
            // (100.6, 40.2) with the parent at (0, 24) gives left 101 and top 16, and the size is
            // copied unchanged.
            return Rect(
                leftF.roundToInt() - windowOffset[0],
                topF.roundToInt() - windowOffset[1],
                v.width,
                v.height
            )
        } catch (e: Exception) {
            try {
                val boundsInWindow = semanticsNode.boundsInWindow
                // Only a box with positive width and height is used; a zero or negative extent
                // falls through to the empty Rect.
                if (boundsInWindow.right - boundsInWindow.left > 0f &&
                    boundsInWindow.bottom - boundsInWindow.top > 0f
                ) {
                    return Rect(
                        boundsInWindow.left.roundToInt() - windowOffset[0],
                        boundsInWindow.top.roundToInt() - windowOffset[1],
                        (boundsInWindow.right - boundsInWindow.left).roundToInt(),
                        (boundsInWindow.bottom - boundsInWindow.top).roundToInt()
                    )
                }
            } catch (_: Exception) {}
            return Rect(0, 0, 0, 0)
        }
    }

    /**
     * Converts a LayoutInfo's coordinates to a Rect in window coordinates.
     *
     * Subtracts the window position of the host view's parent
     * (see [boundsOfSemanticsNode]).
     *
     * @param layoutInfo The layout info whose coordinates to extract.
     * @return Rect containing left, top, width, height in window coordinates.
     */
    fun boundsOfLayoutInfo(layoutInfo: LayoutInfo): Rect {
        val windowOffset = locationInWindow(ComposeImageExtractor.getHostView())
        try {
            val coords = layoutInfo.coordinates
            // Detached coordinates return an empty Rect without asking for a window position.
            if (!coords.isAttached) return Rect(0, 0, 0, 0)
            val posInWindow = coords.positionInWindow()
            val leftF = posInWindow.x
            val topF = posInWindow.y
            return Rect(
                leftF.roundToInt() - windowOffset[0],
                topF.roundToInt() - windowOffset[1],
                layoutInfo.width,
                layoutInfo.height
            )
        } catch (e: Exception) {
            return Rect(0, 0, 0, 0)
        }
    }

    /**
     * Tries three shapes in turn (a plain List, a backing array with a size, then a zero-argument
     * list-producing method); the first non-empty result wins, elements that are not LayoutInfo
     * are dropped, and the result is empty when nothing matches.
     */
    private fun extractLayoutInfos(value: Any): List<LayoutInfo> {
        if (value is List<*>) {
            // A list with no LayoutInfo elements is not final; it falls through to the reflective
            // attempts.
            val direct = value.filterIsInstance<LayoutInfo>()
            if (direct.isNotEmpty()) return direct
        }

        // Backing storage of a vector-like container: "size" and "content" fields
        try {
            val valueClass = value::class.java
            val sizeField = valueClass.declaredFields.firstOrNull { it.name == "size" }
            val contentField = valueClass.declaredFields.firstOrNull { it.name == "content" }
            if (sizeField != null && contentField != null) {
                sizeField.isAccessible = true
                contentField.isAccessible = true
                // Only the first `size` slots are read, because the content array can be longer
                // than the live element count; if size exceeds the array length the index throws,
                // the catch swallows it, and the method-based attempt runs next.
                val size = sizeField.getInt(value)
                val content = contentField.get(value) as? Array<Any?>
                if (content != null && size > 0) {
                    val fromBacking = ArrayList<LayoutInfo>(size)
                    for (i in 0 until size) {
                        val item = content[i]
                        if (item is LayoutInfo) {
                            fromBacking.add(item)
                        }
                    }
                    if (fromBacking.isNotEmpty()) return fromBacking
                }
            }
        } catch (_: Exception) {
        }

        try {
            val valueClass = value::class.java
            // getMethods lists public methods, inherited ones included, and the substring match
            // also catches names with suffixes; only zero-argument matches are invoked, and the
            // first that yields LayoutInfo elements wins.
            for (method in valueClass.methods) {
                if (method.name == "asMutableList" || method.name.contains("asMutableList") ||
                    method.name == "toList" || method.name.contains("toList")
                ) {
                    if (method.parameterCount == 0) {
                        method.isAccessible = true
                        val list = method.invoke(value) as? List<*>
                        val converted = list?.mapNotNull { it as? LayoutInfo }.orEmpty()
                        if (converted.isNotEmpty()) return converted
                    }
                }
            }
        } catch (_: Exception) {
        }

        return emptyList()
    }

    /**
     * Walks from startClass up the superclass chain and returns the nearest declared field with
     * the exact name, or null when no class in the chain declares it.
     */
    private fun findField(startClass: Class<*>?, fieldName: String): Field? {
        var current = startClass
        while (current != null) {
            current.declaredFields.firstOrNull { it.name == fieldName }?.let { return it }
            current = current.superclass
        }
        return null
    }

    /**
     * Returns the window location of the view's parent, not of the view itself.
     */
    private fun locationInWindow(view: View?): IntArray {
        if (view == null) return intArrayOf(0, 0)
        val parentView = view.parent as? View ?: return intArrayOf(0, 0)
        return IntArray(2).also { parentView.getLocationInWindow(it) }
    }

    /**
     * Sorts by ascending zIndex, then placeOrder, and sortedWith is stable, so full ties keep
     * their input order. Example: a(z 0, order 3), b(z 2, order 0), c(z 0, order 1) becomes c, a,
     * b. Lists of zero or one element are returned as they are.
     */
    private fun sortByZIndex(childrenList: List<LayoutInfo>): List<LayoutInfo> {
        if (childrenList.size <= 1) return childrenList
        return childrenList.sortedWith(
            compareBy<LayoutInfo>({ zIndex(it) }, { placeOrder(it) })
        )
    }

    /**
     * Prefers a zero-argument getter whose name contains getZSortedChildren, then a
     * _zSortedChildren field anywhere in the class hierarchy; the result is returned in its
     * existing order and is not re-sorted.
     */
    private fun zSortedChildren(layoutInfo: LayoutInfo): List<LayoutInfo> {
        try {
            val layoutInfoClass = layoutInfo::class.java

            val getter = layoutInfoClass.methods.firstOrNull { method ->
                method.parameterCount == 0 &&
                    (method.name == "getZSortedChildren" || method.name.contains("getZSortedChildren"))
            }
            if (getter != null) {
                getter.isAccessible = true
                val fromGetter = getter.invoke(layoutInfo)
                if (fromGetter != null) {
                    val extracted = extractLayoutInfos(fromGetter)
                    if (extracted.isNotEmpty()) return extracted
                }
            }

            findField(layoutInfoClass, "_zSortedChildren")?.let { field ->
                field.isAccessible = true
                val raw = field.get(layoutInfo)
                if (raw != null) {
                    val extracted = extractLayoutInfos(raw)
                    if (extracted.isNotEmpty()) return extracted
                }
            }
        } catch (_: Exception) {
            // no-op
        }
        return emptyList()
    }

    /**
     * Computes the bounds of a layout node's first attached background or border
     * modifier from its modifier info coordinates.
     *
     * Falls back to layout bounds if no such modifier is found.
     */
    fun decorationBounds(layoutInfo: LayoutInfo): Rect {
        // Uses the same name tests as hasBackground and hasBorder. The first matching modifier in
        // getModifierInfo order that has attached coordinates wins, and detached matches are
        // skipped. Any exception also leads to the layout-bounds fallback.
        val windowOffset = locationInWindow(ComposeImageExtractor.getHostView())
        try {
            // Find the earliest decoration modifier (background or border)
            for (info in layoutInfo.getModifierInfo()) {
                val name = info.modifier::class.java.name
                if (name.contains("Background", true) || (name.contains("Border", true) && !name.contains("Radius", true))) {
                    val coords = info.coordinates
                    if (coords.isAttached) {
                        val posInWindow = coords.positionInWindow()
                        val sizeVal = coords.size
                        return Rect(
                            posInWindow.x.roundToInt() - windowOffset[0],
                            posInWindow.y.roundToInt() - windowOffset[1],
                            sizeVal.width,
                            sizeVal.height
                        )
                    }
                }
            }
        } catch (_: Exception) {}
        // Fallback to layout bounds if no decoration modifiers found
        return boundsOfLayoutInfo(layoutInfo)
    }

    /**
     * A missing field and any reflection failure give 0, and the two sentinel-like values
     * Int.MAX_VALUE and 2147483646 are also mapped to 0, so such nodes sort with order-0 siblings
     * in sortByZIndex.
     */
    fun placeOrder(layoutInfo: LayoutInfo): Int {
        return try {
            val field = findField(layoutInfo::class.java, "placeOrder") ?: return 0
            field.isAccessible = true
            val raw = field.getInt(layoutInfo)
            when (raw) {
                Int.MAX_VALUE, 2147483646 -> 0
                else -> raw
            }
        } catch (_: Exception) {
            0
        }
    }

    /**
     * Returns the value from the first ZIndex-named modifier that yields a Float, reading a zIndex
     * field first and then its inspectable elements. The returns inside the forEach lambdas exit
     * zIndex itself. Otherwise the result is 0f.
     */
    fun zIndex(layoutInfo: LayoutInfo): Float {
        try {
            layoutInfo.getModifierInfo().forEach { info ->
                val mod = info.modifier
                if (mod::class.java.name.contains("ZIndex", ignoreCase = true)) {
                    mod::class.java.declaredFields.firstOrNull { it.name == "zIndex" }?.let { f ->
                        f.isAccessible = true
                        (f.get(mod) as? Float)?.let { return it }
                    }
                    if (mod is InspectableValue) {
                        mod.inspectableElements.forEach { v ->
                            if (v.name == "zIndex" && v.value is Float) return v.value as Float
                        }
                    }
                }
            }
        } catch (_: Exception) {
            // no-op
        }
        return 0f
    }

    /**
     * Tries four sources in a fixed order: the z-sorted children, which are returned as they are,
     * then a field containing _children, then one containing foldedChildren, then any field
     * containing children in any case. Each fallback result passes through sortByZIndex. Only
     * fields declared on the runtime class itself are searched here, unlike findField.
     */
    fun getLayoutChildren(layoutInfo: LayoutInfo): List<LayoutInfo> {
        try {
            val layoutInfoClass = layoutInfo::class.java
            val zSorted = zSortedChildren(layoutInfo)
            if (zSorted.isNotEmpty()) {
                return zSorted
            }

            val childrenField = layoutInfoClass.declaredFields.firstOrNull { it.name.contains("_children") }
            if (childrenField != null) {
                childrenField.isAccessible = true
                val raw = childrenField.get(layoutInfo)
                if (raw != null) {
                    val extracted = extractLayoutInfos(raw)
                    if (extracted.isNotEmpty()) {
                        return sortByZIndex(extracted)
                    }
                }
            }

            val foldedField = layoutInfoClass.declaredFields.firstOrNull { it.name.contains("foldedChildren") }
            if (foldedField != null) {
                foldedField.isAccessible = true
                val raw = foldedField.get(layoutInfo)
                if (raw != null) {
                    val extracted = extractLayoutInfos(raw)
                    if (extracted.isNotEmpty()) {
                        return sortByZIndex(extracted)
                    }
                }
            }

            // This case-insensitive filter also matches the fields already tried above, and
            // getDeclaredFields gives no guaranteed order, so which field wins among several is
            // not fixed.
            layoutInfoClass.declaredFields.filter { it.name.contains("children", ignoreCase = true) }.forEach { field ->
                field.isAccessible = true
                val raw = field.get(layoutInfo)
                if (raw != null) {
                    val extracted = extractLayoutInfos(raw)
                    if (extracted.isNotEmpty()) {
                        return sortByZIndex(extracted)
                    }
                }
            }
        } catch (e: Exception) {
            // A failure is only logged at debug level, and the caller receives an empty list just
            // as it does for a leaf node.
            PendoLogger.d("ComposeLayoutTreeUtils", "getLayoutChildren reflection failed: ${e.message}")
        }
        return emptyList()
    }

    fun hasBackground(layoutInfo: LayoutInfo): Boolean {
        return try {
            // Any modifier whose class name contains Background, ignoring case, counts; a failure
            // reading the modifiers gives false.
            layoutInfo.getModifierInfo().any { it.modifier::class.java.name.contains("Background", ignoreCase = true) }
        } catch (_: Exception) {
            false
        }
    }

    fun hasBorder(layoutInfo: LayoutInfo): Boolean {
        return try {
            layoutInfo.getModifierInfo().any {
                val name = it.modifier::class.java.name
                // Names that contain Radius are excluded, so a class with both Border and Radius
                // in its name does not count as a border.
                name.contains("Border", ignoreCase = true) &&
                    !name.contains("Radius", ignoreCase = true)
            }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Returns true at the first modifier that clips: one whose class name has Clip but neither
     * Clipboard nor Clipping, a scrolling container, or a graphics layer whose clip flag is set in
     * a field or by its layer block. All other cases, and failures, give false.
     */
    fun clipsContent(layoutInfo: LayoutInfo): Boolean {
        try {
            layoutInfo.getModifierInfo().forEach { info ->
                val mod = info.modifier
                val modName = mod::class.java.name

                if (modName.contains("Clip", ignoreCase = true) &&
                    !modName.contains("Clipboard", ignoreCase = true) &&
                    !modName.contains("Clipping", ignoreCase = true)
                ) {
                    return true
                }
                if (modName.contains("ScrollingContainer", ignoreCase = true)) {
                    return true
                }
                if (modName.contains("GraphicsLayer", ignoreCase = true)) {
                    val clipField = mod::class.java.declaredFields.firstOrNull { it.name == "clip" }
                    if (clipField != null) {
                        clipField.isAccessible = true
                        val clipValue = clipField.get(mod)
                        if (clipValue == true) return true
                    }
                    // The block is found by field name and cast to a GraphicsLayerScope lambda;
                    // the cast is not checked against the real signature, and a mismatch throws at
                    // invoke and is swallowed by the catch.
                    val blockField = mod::class.java.declaredFields.firstOrNull { it.name == "layerBlock" || it.name == "block" }
                    if (blockField != null) {
                        blockField.isAccessible = true
                        val block = blockField.get(mod) as? (GraphicsLayerScope) -> Unit
                        if (block != null) {
                            // Run the layer block on a fresh scope to read its clip setting
                            val scope = GraphicsLayerScope()
                            block.invoke(scope)
                            // The scope starts from default values, so this passes only when the
                            // block itself sets clip to true.
                            if (scope.clip) return true
                        }
                    }
                }
            }
        } catch (_: Exception) {
            // no-op
        }
        return false
    }
}
