/*
 * Renders a ProgressBar as a vertically centered container holding up to two bitmap children. The
 * first is the background layer of the progress drawable, which RatingBar skips. The second is the
 * drawable currently being shown. childId advances with each child, so the second child takes id +
 * 3 after a background and id + 2 without one.
 */
package sdk.pendo.io.renderer

import android.graphics.Rect
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.widget.ProgressBar
import android.widget.RatingBar
import sdk.pendo.io.color.BitmapCapture
import sdk.pendo.io.color.ViewBounds
import sdk.pendo.io.config.PrivacyConfig
import sdk.pendo.io.factory.NodeFactory
import sdk.pendo.io.node.HeightSpec
import sdk.pendo.io.node.ScaleSpec
import sdk.pendo.io.node.ViewNode
import sdk.pendo.io.node.WidthSpec

internal class ProgressBarRenderer : ViewRenderer<ProgressBar> {
    companion object {
    }

    override fun render(id: Int, view: ProgressBar, depth: Int, privacyConfig: PrivacyConfig): ViewNode {
        val bounds = ViewBounds.boundsOf(view)
        var childId = id + 1
        // Rect(bounds) gives the container its own copy of the bounds rectangle.
        val containerNode = NodeFactory.createLayoutNode(childId, depth, Rect(bounds), view)
        containerNode.setVerticalAlignment(Gravity.CENTER_VERTICAL)

        if (view !is RatingBar) {
            // Only a LayerDrawable with a layer tagged android.R.id.background yields a background
            // child; any other progress drawable skips this step.
            val progressDrawable = view.progressDrawable as? LayerDrawable
            val backgroundDrawable = progressDrawable?.findDrawableByLayerId(android.R.id.background)
            if (backgroundDrawable != null) {
                val backgroundSnapshot = BitmapCapture.captureDrawable(backgroundDrawable, privacyConfig.shouldMask(), "ProgressBarBackground")

                if (backgroundSnapshot != null) {
                    childId = id + 2
                    containerNode.addChild(NodeFactory.createBitmapNode(childId, depth, Rect(0, 0, backgroundSnapshot.width, backgroundSnapshot.height), backgroundSnapshot, "ProgressBarBackground"))
                }
            }
        }

        // currentDrawable is the progress or indeterminate drawable in use, and .current resolves
        // a state-dependent drawable to the one now selected.
        val currentSnapshot = BitmapCapture.captureDrawable(view.currentDrawable?.current, privacyConfig.shouldMask(), "ProgressBarDrawable")

        if (currentSnapshot != null) {
            childId++
            val progressImageNode = NodeFactory.createBitmapNode(childId, depth, null, currentSnapshot, "ProgressBarDrawable")
            progressImageNode.setWidth(WidthSpec(currentSnapshot.width, WidthSpec.WidthUnit.LENGTH))
            progressImageNode.setHeight(HeightSpec(currentSnapshot.height, HeightSpec.HeightUnit.LENGTH))
            progressImageNode.setScale(ScaleSpec(ScaleSpec.ScaleMode.COVER))

            // The bar's padding becomes the image's margins so the image sits inside the padded
            // area.
            progressImageNode.setMargins(view.paddingStart, view.paddingTop, view.paddingEnd, view.paddingBottom)
            containerNode.addChild(progressImageNode)
        }

        return containerNode
    }
}
