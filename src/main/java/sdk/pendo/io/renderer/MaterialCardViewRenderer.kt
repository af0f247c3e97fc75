/*
 * Represents a MaterialCardView as a layout node with its bounds. The foreground drawable is added
 * as a bitmap child only while the card is checked.
 */
package sdk.pendo.io.renderer

import com.google.android.material.card.MaterialCardView
import sdk.pendo.io.color.BitmapCapture
import sdk.pendo.io.color.ViewBounds
import sdk.pendo.io.config.PrivacyConfig
import sdk.pendo.io.factory.NodeFactory
import sdk.pendo.io.node.ViewNode

internal class MaterialCardViewRenderer : ViewRenderer<MaterialCardView> {
    companion object {
    }

    override fun render(id: Int, view: MaterialCardView, depth: Int, privacyConfig: PrivacyConfig): ViewNode {
        val bounds = ViewBounds.boundsOf(view)
        val layoutNode = NodeFactory.createLayoutNode(id + 1, depth, bounds, view)

        // Unchecked cards, or cards without a foreground, return the bare layout node. The
        // foreground image reuses the card's bounds so that it covers the whole card.
        if (view.isChecked && view.foreground != null) {
            val foregroundSnapshot = BitmapCapture.captureDrawable(view.foreground, privacyConfig.shouldMask(), "ForegroundImageBitmap")

            if (foregroundSnapshot != null) {
                val foregroundImageNode = NodeFactory.createBitmapNode(id + 2, depth, bounds, foregroundSnapshot, "ForegroundImageBitmap")
                layoutNode.addChild(foregroundImageNode)
            }
        }

        return layoutNode
    }
}
