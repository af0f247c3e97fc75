package sdk.pendo.io.accessibility

import android.content.res.Resources
import android.graphics.RectF
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.semantics.SemanticsNode

/**
 * Utilities for querying layer transparency along the Compose node hierarchy.
 *
 * Walks the [LayoutInfo] parent chain and accesses graphics layer modifier internals
 * via reflection to read the private `alpha` field or invoke the `layerBlock` lambda.
 */
object LayerAlphaUtils {

    /**
     * Extract the alpha value from graphics layer or alpha modifiers using reflection.
     *
     * @param layoutInfo The layout where alpha should be inspected.
     * @return The alpha value (0.0 = transparent, 1.0 = opaque).
     */
    fun getLayerAlpha(layoutInfo: LayoutInfo): Float {
        return try {
            for (modInfo in layoutInfo.getModifierInfo()) {
                val modifier = modInfo.modifier
                val className = modifier.javaClass.name
                
                // Matching is by substring of the class name, so any modifier class containing
                // "Alpha" or "GraphicsLayer" is inspected.
                if (className.contains("GraphicsLayer", ignoreCase = true) ||
                    className.contains("Alpha", ignoreCase = true)) {
                    
                    // Access the private alpha field directly.
                    val alphaField = modifier.javaClass.declaredFields
                        .find { it.name == "alpha" }
                    // The first matching modifier that yields a value decides the result. Alphas
                    // of several layers are not multiplied together.
                    alphaField?.let {
                        it.isAccessible = true
                        val alphaValue = it.get(modifier)
                        
                        // A non-Float field falls through to the layer block.
                        if (alphaValue is Float) {
                            return alphaValue
                        }
                    }
                    
                    // Alternative: run the private layerBlock lambda to read alpha.
                    val layerBlockField = modifier.javaClass.declaredFields
                        .find { it.name == "layerBlock" || it.name == "block" }
                    
                    layerBlockField?.let {
                        it.isAccessible = true
                        @Suppress("UNCHECKED_CAST")
                        val block = it.get(modifier) as? GraphicsLayerScope.() -> Unit
                        
                        block?.let {
                            // The block runs against a fresh scope whose alpha starts at 1. The
                            // result is whatever alpha the block assigns.
                            val scope = GraphicsLayerScope()
                            it(scope)
                            return scope.alpha
                        }
                    }
                }
            }
            
            // No matching modifier, or a reflection failure, counts as fully opaque.
            1.0f
        } catch (e: Exception) {
            1.0f
        }
    }

    /**
     * Helper that evaluates ancestor alpha values and stops once it reaches the
     * enclosing semantics scope.
     * @param startingAt First layout inspected (typically the node's direct parent).
     * @param stopAtSemanticsId Boundary semantics id to halt traversal (null = walk to root).
     */
    private fun isTransparentInAncestors(startingAt: LayoutInfo?, stopAtSemanticsId: Int?): Boolean {
        var currentInfo = startingAt
        
        while (currentInfo != null) {
            // The boundary layout itself is not inspected.
            if (stopAtSemanticsId != null && currentInfo.semanticsId == stopAtSemanticsId) {
                break
            }
            
            // Only alpha at or below zero counts. Partial alphas along the chain are not
            // accumulated.
            if (getLayerAlpha(currentInfo) <= 0.0f) {
                return true
            }
            
            currentInfo = currentInfo.parentInfo
        }
        
        return false
    }

    /**
     * Returns true when node is off screen.
     * Zero size nodes are considered off screen.
     *
     * @return True if the node is off screen
     */
    fun isOffScreen(semanticsNode: SemanticsNode): Boolean {
        // Check if node is within screen bounds or if an ancestor is fully transparent

        // 0. Off screen because it's 0 size
        val nodeWidth = semanticsNode.size.width
        val nodeHeight = semanticsNode.size.height
        // A zero-size node is treated as off screen before any bounds lookup.
        if (nodeWidth <= 0 || nodeHeight <= 0) return true

        // 1. Check using viewport intersection
        try {
            val bounds = semanticsNode.boundsInWindow
            val displayMetrics = Resources.getSystem().displayMetrics
            // Window-space bounds are compared against the full display size from system
            // resources.
            val viewport = RectF(0f, 0f, displayMetrics.widthPixels.toFloat(), displayMetrics.heightPixels.toFloat())
            if (!viewport.intersects(bounds.left, bounds.top, bounds.right, bounds.bottom)) return true
        } catch (e: Exception) {
            // Bounds unavailable: continue with the ancestor check
        }

        // Walk ancestors until we reach the semantics node that claims this layout to check if any ancestor is transparent, if so this node is also effectively off screen
        val semanticsId = semanticsNode.parent?.layoutInfo?.semanticsId
        // The walk starts with the node's own layout. A node without a parent passes null, so the
        // walk goes to the root.
        return isTransparentInAncestors(semanticsNode.layoutInfo, semanticsId)
    }

    /**
     * Checks if a node is invisible due to various factors including alpha and layout state.
     *
     * This method checks:
     * - If the node is placed in the layout tree
     * - If the node is attached to the composition
     * - If the node has 0 or less alpha applied through modifiers
     *
     * @param layoutInfo The layout info to check
     * @return true if the node is truly invisible, false otherwise
     */
    fun isInvisible(layoutInfo: LayoutInfo): Boolean {
        // Short-circuits, so reflection on modifiers only runs for placed, attached layouts.
        return !layoutInfo.isPlaced ||
            !layoutInfo.isAttached ||
            getLayerAlpha(layoutInfo) <= 0.0f

    }

}
