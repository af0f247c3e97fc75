/*
 * Turns an arbitrary Android view into a node, taking one path when the runtime class is exactly
 * the base View and another for any subclass that reaches this renderer. A plain View becomes a
 * layout node that holds a full-size image of its rendering whenever the bitmap capture succeeds.
 * Any subclass instead becomes a light-gray placeholder named after its class. When the debug flag
 * is on, that placeholder is a centered text label showing the class name.
 */
package sdk.pendo.io.renderer

import android.graphics.Color
import android.view.Gravity
import android.view.View
import sdk.pendo.io.color.BitmapCapture
import sdk.pendo.io.color.ViewBounds
import sdk.pendo.io.config.DebugFlags
import sdk.pendo.io.config.PrivacyConfig
import sdk.pendo.io.factory.NodeFactory
import sdk.pendo.io.node.HeightSpec
import sdk.pendo.io.node.LayoutNode
import sdk.pendo.io.node.ScaleSpec
import sdk.pendo.io.node.TextNode
import sdk.pendo.io.node.ViewNode
import sdk.pendo.io.node.WidthSpec

internal class GenericViewRenderer<T : View> : ViewRenderer<T> {
    companion object {
    }

    override fun render(id: Int, view: T, depth: Int, privacyConfig: PrivacyConfig): ViewNode {
        val bounds = ViewBounds.boundsOf(view)

        // If it is actually a normal android.view.View (not a subclass)
        if (view::class.java.simpleName == "View") {
            // Child ids are offsets from the given id: the layout node takes id + 1 and the
            // background image takes id + 2.
            val layoutNode = NodeFactory.createLayoutNode(id + 1, depth, bounds, view)

            val snapshot = BitmapCapture.captureView(view, privacyConfig.shouldMask(), "ViewBackground")
            if (snapshot != null) {
                val backgroundImageNode = NodeFactory.createBitmapNode(id + 2, depth, null, snapshot, "ViewBackground")
                // Sized at 100 percent of the parent on both axes so the captured image spans the
                // whole layout node.
                backgroundImageNode.setWidth(WidthSpec(100, WidthSpec.WidthUnit.PERCENT))
                backgroundImageNode.setHeight(HeightSpec(100, HeightSpec.HeightUnit.PERCENT))
                backgroundImageNode.setScale(ScaleSpec(ScaleSpec.ScaleMode.FILL))
                layoutNode.addChild(backgroundImageNode)
            }
            return layoutNode
        } else {
            val viewSimpleName = view::class.java.simpleName
            val viewNode = if (DebugFlags.showTextNodes()) {
                TextNode(id + 1, depth, viewSimpleName).apply {
                    setText(viewSimpleName)
                    // Caps the label height at 40; e.g. a view 120 tall gives 40, and one 25 tall
                    // gives 25.
                    setMaxHeight(minOf(40, view.height))
                    setGravity(Gravity.CENTER)
                }
            } else {
                LayoutNode(id + 1, depth, viewSimpleName)
            }
            viewNode.setBounds(bounds)
            viewNode.setColor(Color.LTGRAY)
            return viewNode
        }
    }
}
