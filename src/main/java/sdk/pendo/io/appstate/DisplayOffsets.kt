/*
 * Built once from the current view roots through fromRoots, then queried by display id to place a
 * display in the flat space: its x offset, its size, and the extra base width added to non-main
 * displays.
 */
package sdk.pendo.io.appstate

import sdk.pendo.io.debug.ViewHierarchy

/**
 * Holds pre-computed display width offsets so display coordinates can be translated into a single flat
 * coordinate space. The main display always has offset 0; each non-main display is stacked
 * side-by-side after the previous one's full width, starting at the given start offset.
 */
internal class DisplayOffsets private constructor(
    private val mainDisplayId: Int,
    private val offsets: Map<Int, Int>,
    private val widths: Map<Int, Int>,
    private val heights: Map<Int, Int>,
    private val baseWidth: Int,
    val totalWidth: Int,
    private val maxHeight: Int
) {

    companion object {
        /**
         * Roots whose view reference has been cleared are skipped. Roots with no display are
         * counted as the main display, which adds no width or height.
         */
        fun fromRoots(roots: List<ViewHierarchy.Root>, mainDisplayId: Int, startOffset: Int, baseWidth: Int): DisplayOffsets {
            val widths = HashMap<Int, Int>()
            val heights = HashMap<Int, Int>()
            for (root in roots) {
                val view = root.reference?.get() ?: continue
                val displayId = view.display?.displayId ?: mainDisplayId
                if (displayId != mainDisplayId) {
                    // A display's width and height are each the largest among its roots, taken
                    // separately, so they can come from different roots.
                    widths[displayId] = maxOf(widths[displayId] ?: 0, view.width)
                    heights[displayId] = maxOf(heights[displayId] ?: 0, view.height)
                }
            }
            val offsets = HashMap<Int, Int>()
            offsets[mainDisplayId] = 0
            var cumulativeOffset = startOffset
            // Offsets follow the HashMap key order, which is unspecified. Example: startOffset
            // 1080, display 2 at width 800, display 3 at width 600; if 2 comes first, the offsets
            // are 1080 and 1880 and totalWidth is 1400.
            val displayIds = widths.keys.toList()
            for (displayId in displayIds) {
                offsets[displayId] = cumulativeOffset
                cumulativeOffset += widths.getValue(displayId)
            }
            val totalWidth = cumulativeOffset - startOffset
            val maxHeight = heights.values.maxOrNull() ?: 0
            return DisplayOffsets(mainDisplayId, offsets, widths, heights, baseWidth, totalWidth, maxHeight)
        }
    }

    val extent: Int
        get() = if (hasWidth()) baseWidth + maxHeight else 0

    fun hasWidth(): Boolean = totalWidth > 0

    fun getHeightFor(displayId: Int?): Int = heights[displayId] ?: 0
    fun getWidthFor(displayId: Int?): Int = widths[displayId] ?: 0

    fun isSecondaryDisplay(displayId: Int?): Boolean {
        return displayId != null && displayId != mainDisplayId && offsets.containsKey(displayId)
    }

    /**
     * Unknown ids get 0, the same as the main display, so callers that must tell them apart use
     * isSecondaryDisplay.
     */
    fun getOffsetFor(displayId: Int?): Int = offsets[displayId] ?: 0

    /**
     * Uses the same test as isSecondaryDisplay: only known non-main displays get baseWidth.
     */
    fun getBaseWidthFor(displayId: Int?): Int {
        return if (displayId != null && displayId != mainDisplayId && offsets.containsKey(displayId)) {
            baseWidth
        } else {
            0
        }
    }
}
