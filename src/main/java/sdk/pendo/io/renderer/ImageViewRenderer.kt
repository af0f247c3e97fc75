/*
 * Maps an ImageView onto a layout node that keeps the view's bounds and padding and holds one
 * bitmap node with the captured image. The image node is sized and scaled to match the view's
 * ScaleType. Alignment starts centered on both axes and is replaced afterwards for FIT_START and
 * FIT_END. When the capture returns null, the layout node comes back with no children, still
 * carrying its bounds, padding and alignment.
 */
package sdk.pendo.io.renderer

import android.graphics.RectF
import android.view.Gravity
import android.widget.ImageView
import sdk.pendo.io.color.BitmapCapture
import sdk.pendo.io.color.ViewBounds
import sdk.pendo.io.config.PrivacyConfig
import sdk.pendo.io.factory.NodeFactory
import sdk.pendo.io.node.HeightSpec
import sdk.pendo.io.node.ScaleSpec
import sdk.pendo.io.node.ViewNode
import sdk.pendo.io.node.WidthSpec

internal class ImageViewRenderer : ViewRenderer<ImageView> {
    companion object {
    }

    override fun render(id: Int, view: ImageView, depth: Int, privacyConfig: PrivacyConfig): ViewNode {
        val bounds = ViewBounds.boundsOf(view)
        val layoutNode = NodeFactory.createLayoutNode(id + 1, depth, bounds, view)
        layoutNode.setPadding(view.paddingStart, view.paddingTop, view.paddingEnd, view.paddingBottom)
        
        layoutNode.setHorizontalAlignment(Gravity.CENTER_HORIZONTAL)
        layoutNode.setVerticalAlignment(Gravity.CENTER_VERTICAL)

        val snapshot = BitmapCapture.captureView(view, privacyConfig.shouldMask(), "ImageView" + view::class.java.simpleName)
        
        if (snapshot != null) {
            val drawable = view.drawable
            // Uses the drawable's intrinsic size only when it is positive. A missing drawable, or
            // one reporting -1 or 0, falls back to the snapshot size; e.g. intrinsic width -1 with
            // a 300-wide snapshot gives 300.
            val drawableWidth = drawable?.intrinsicWidth?.takeIf { it > 0 } ?: snapshot.width
            val drawableHeight = drawable?.intrinsicHeight?.takeIf { it > 0 } ?: snapshot.height

            val imageNode = NodeFactory.createBitmapNode(id + 2, depth, null, snapshot, "ImageView" + view::class.java.simpleName)
            
            when (view.scaleType) {
                ImageView.ScaleType.FIT_XY -> {
                    imageNode.setWidth(WidthSpec(100, WidthSpec.WidthUnit.PERCENT))
                    imageNode.setHeight(HeightSpec(100, HeightSpec.HeightUnit.PERCENT))
                    imageNode.setScale(ScaleSpec(ScaleSpec.ScaleMode.FILL))
                }
                ImageView.ScaleType.MATRIX -> {
                    // Maps the drawable's rectangle through the view's image matrix to get its
                    // on-screen size; a matrix scaling by 2 turns a 50 by 30 drawable into 100 by
                    // 60. Scale is cleared because the size is already explicit.
                    val rect = android.graphics.RectF(0f, 0f, drawableWidth.toFloat(), drawableHeight.toFloat())
                    view.imageMatrix.mapRect(rect)
                    imageNode.setWidth(WidthSpec(rect.width().toInt(), WidthSpec.WidthUnit.LENGTH))
                    imageNode.setHeight(HeightSpec(rect.height().toInt(), HeightSpec.HeightUnit.LENGTH))
                    imageNode.setScale(null)
                }
                ImageView.ScaleType.CENTER_INSIDE -> {
                    imageNode.setWidth(WidthSpec(100, WidthSpec.WidthUnit.PERCENT))
                    imageNode.setHeight(HeightSpec(100, HeightSpec.HeightUnit.PERCENT))
                    imageNode.setScale(ScaleSpec(ScaleSpec.ScaleMode.SCALE_DOWN))
                }
                ImageView.ScaleType.CENTER_CROP -> {
                    imageNode.setWidth(WidthSpec(100, WidthSpec.WidthUnit.PERCENT))
                    imageNode.setHeight(HeightSpec(100, HeightSpec.HeightUnit.PERCENT))
                    imageNode.setScale(ScaleSpec(ScaleSpec.ScaleMode.COVER))
                }
                // The three FIT types share CONTAIN scaling and differ only in the alignment set
                // further down.
                ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END -> {
                    imageNode.setWidth(WidthSpec(100, WidthSpec.WidthUnit.PERCENT))
                    imageNode.setHeight(HeightSpec(100, HeightSpec.HeightUnit.PERCENT))
                    imageNode.setScale(ScaleSpec(ScaleSpec.ScaleMode.CONTAIN))
                }
                else -> {
                    imageNode.setWidth(WidthSpec(drawableWidth, WidthSpec.WidthUnit.LENGTH))
                    imageNode.setHeight(HeightSpec(drawableHeight, HeightSpec.HeightUnit.LENGTH))
                    imageNode.setScale(null)
                }
            }
            
            // Handle padding and cropping
            if (!view.cropToPadding && (view.paddingStart != 0 || view.paddingTop != 0 || view.paddingEnd != 0 || view.paddingBottom != 0)) {
                imageNode.setMargins(-view.paddingStart, -view.paddingTop, -view.paddingEnd, -view.paddingBottom)
            }

            // Update layout node alignment if needed
            when (view.scaleType) {
                ImageView.ScaleType.FIT_START -> {
                    layoutNode.setHorizontalAlignment(Gravity.START)
                    layoutNode.setVerticalAlignment(Gravity.TOP)
                }
                ImageView.ScaleType.FIT_END -> {
                    layoutNode.setHorizontalAlignment(Gravity.END)
                    layoutNode.setVerticalAlignment(Gravity.BOTTOM)
                }
                else -> Unit
            }
            
            layoutNode.addChild(imageNode)
        }

        return layoutNode
    }
}
