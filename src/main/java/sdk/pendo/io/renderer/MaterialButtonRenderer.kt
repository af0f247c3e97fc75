/*
 * Rebuilds a MaterialButton as a layout node with an optional icon bitmap node and an optional
 * text node. The two children are ordered and padded according to the button's icon gravity.
 * childId records the last id handed out, so the text node's id depends on whether an icon was
 * captured. A button with neither a captured icon nor text yields an empty layout node.
 */
package sdk.pendo.io.renderer

import android.graphics.Rect
import android.view.Gravity
import com.google.android.material.button.MaterialButton
import sdk.pendo.io.color.BitmapCapture
import sdk.pendo.io.color.ViewBounds
import sdk.pendo.io.config.PrivacyConfig
import sdk.pendo.io.factory.NodeFactory
import sdk.pendo.io.node.ViewNode

internal class MaterialButtonRenderer : ViewRenderer<MaterialButton> {
    companion object {
    }

    override fun render(id: Int, view: MaterialButton, depth: Int, privacyConfig: PrivacyConfig): ViewNode {
        val bounds = ViewBounds.boundsOf(view)
        var childId = id + 1
        val layoutNode = NodeFactory.createLayoutNode(childId, depth, bounds, view)
        // Vertical padding has the button's insets subtracted; e.g. paddingTop 20 with insetTop 6
        // gives 14.
        layoutNode.setPadding(
            view.paddingStart,
            view.paddingTop  - view.insetTop,
            view.paddingEnd,
            view.paddingBottom - view.insetBottom
        )
        layoutNode.setVerticalAlignment(view.gravity)

        val iconSnapshot = BitmapCapture.captureDrawable(view.icon, privacyConfig.shouldMask(), "MaterialButtonIcon")
        val iconNode = iconSnapshot?.let {
            // childId moves to id + 2 only when the icon is captured. The text node then takes id
            // + 3, or id + 2 when there is no icon.
            childId = id + 2
            NodeFactory.createBitmapNode(
                childId,
                depth,
                Rect(0, 0, it.width, it.height),
                it,
                "MaterialButtonIcon"
            ).apply {
                setLayoutGravity(Gravity.CENTER_VERTICAL)
            }
        }

        // Null or empty text produces no text node, so the branches below fall back to an
        // icon-only layout.
        val textIsEmpty = view.text.isNullOrEmpty()
        val textNode = if (textIsEmpty) null
        else NodeFactory.createTextNode(childId + 1, depth, privacyConfig, null, view)

        if (iconNode != null) {
            // Unknown icon gravities leave the layout node without children
            when (view.iconGravity) {
                // Top gravities add the icon before the text, with iconPadding as the gap beneath
                // the icon.
                MaterialButton.ICON_GRAVITY_TOP,
                MaterialButton.ICON_GRAVITY_TEXT_TOP -> {
                    iconNode.setBottomPadding(view.iconPadding)
                    layoutNode.addChild(iconNode)
                    if (textNode != null) {
                        layoutNode.addChild(textNode)
                    }
                }

                MaterialButton.ICON_GRAVITY_START -> {
                    iconNode.setEndPadding(view.iconPadding)
                    layoutNode.addChild(iconNode)
                    if (textNode != null) {
                        layoutNode.addChild(textNode)
                    }
                }

                MaterialButton.ICON_GRAVITY_TEXT_START -> {
                    if (textNode != null) {
                        iconNode.setEndPadding(view.iconPadding)
                        layoutNode.addChild(iconNode)
                        layoutNode.addChild(textNode)
                    } else {
                        iconNode.setMaxLines(1)
                        layoutNode.setHorizontalAlignment(Gravity.CENTER)
                        layoutNode.addChild(iconNode)
                    }
                }

                // End gravities add the text first and put iconPadding on the icon's start side,
                // between text and icon.
                MaterialButton.ICON_GRAVITY_END,
                MaterialButton.ICON_GRAVITY_TEXT_END -> {
                    iconNode.setStartPadding(view.iconPadding)
                    if (textNode != null) {
                        layoutNode.addChild(textNode)
                    }
                    layoutNode.addChild(iconNode)
                }
            }
        } else if (textNode != null) {
            // Reached only when no icon was captured.
            layoutNode.addChild(textNode)
        }

        return layoutNode
    }
}
