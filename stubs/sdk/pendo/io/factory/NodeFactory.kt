// Stand-in for the Pendo SDK's node factory (sdk.pendo.io.factory, not served here): makes layout,
// bitmap and text nodes for a view, with the view's bounds and, for text, its text unless masked.
package sdk.pendo.io.factory

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import sdk.pendo.io.color.ViewBounds
import sdk.pendo.io.config.PrivacyConfig
import sdk.pendo.io.node.BitmapNode
import sdk.pendo.io.node.LayoutNode
import sdk.pendo.io.node.TextNode

object NodeFactory {

    fun createLayoutNode(id: Int, depth: Int, bounds: Rect, view: View): LayoutNode =
        LayoutNode(id, depth, view.javaClass.simpleName).apply { setBounds(bounds) }

    fun createBitmapNode(id: Int, depth: Int, bounds: Rect?, bitmap: Bitmap, name: String): BitmapNode =
        BitmapNode(id, depth, bitmap, name).apply { bounds?.let { setBounds(it) } }

    fun createTextNode(id: Int, depth: Int, privacyConfig: PrivacyConfig, text: CharSequence?, view: View): TextNode =
        TextNode(id, depth, view.javaClass.simpleName).apply {
            setBounds(ViewBounds.boundsOf(view))
            val shown = text ?: (view as? TextView)?.text
            if (!privacyConfig.shouldMask()) setText(shown?.toString().orEmpty())
        }
}
