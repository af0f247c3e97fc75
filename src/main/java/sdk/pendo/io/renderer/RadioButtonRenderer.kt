/*
 * Renders a RadioButton as a layout node holding its button drawable and its text label. Layout
 * direction decides their order: right-to-left puts the label first and swaps the label's start
 * and end padding.
 */
package sdk.pendo.io.renderer

import android.graphics.Rect
import android.view.View
import android.widget.RadioButton
import sdk.pendo.io.color.BitmapCapture
import sdk.pendo.io.color.DrawableUtils
import sdk.pendo.io.color.ViewBounds
import sdk.pendo.io.config.PrivacyConfig
import sdk.pendo.io.factory.NodeFactory
import sdk.pendo.io.node.ViewNode

internal class RadioButtonRenderer: ViewRenderer<RadioButton> {
    companion object {
    }

    override fun render(id: Int, view: RadioButton, depth: Int, privacyConfig: PrivacyConfig): ViewNode {
        val rtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val bounds = ViewBounds.boundsOf(view)

        var childId = id + 1
        val layoutNode = NodeFactory.createLayoutNode(childId, depth, Rect(bounds), view)
        layoutNode.setVerticalAlignment(view.gravity)

        val buttonDrawable = DrawableUtils.getButtonDrawable(view)

        // .current selects the drawable for the present checked state. A null capture means no
        // button node, and the label then takes id + 2 instead of id + 3.
        val buttonSnapshot = BitmapCapture.captureDrawable(buttonDrawable?.current, privacyConfig.shouldMask(), "RadioButtonDrawable")
        val buttonNode = buttonSnapshot?.let {
            childId = id + 2
            NodeFactory.createBitmapNode(childId, depth, Rect(0, 0, it.width, it.height), it, "RadioButtonDrawable")
        }

        val labelNode = NodeFactory.createTextNode(childId + 1, depth, privacyConfig, null, view).also {
            // In RTL the view's end padding becomes the label's start padding and vice versa; e.g.
            // paddingStart 16 and paddingEnd 4 give the label start 4 and end 16.
            if (rtl) it.setStartPadding(view.paddingEnd) else it.setStartPadding(view.paddingStart)
            if (rtl) it.setEndPadding(view.paddingStart) else it.setEndPadding(view.paddingEnd)
            it.setTopPadding(view.paddingTop)
            it.setBottomPadding(view.paddingBottom)
        }

        // Child order mirrors the reading direction so the button stays on the leading side.
        if (rtl) {
            layoutNode.addChild(labelNode)
            if (buttonNode != null) layoutNode.addChild(buttonNode)
        } else {
            if (buttonNode != null) layoutNode.addChild(buttonNode)
            layoutNode.addChild(labelNode)
        }

        return layoutNode
    }
}
