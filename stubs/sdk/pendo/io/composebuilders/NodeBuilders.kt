// Stand-in for the Pendo SDK's Compose node builders (sdk.pendo.io.composebuilders, not served
// here): each matches one kind of semantics node and builds a node with its bounds; the text
// builder also carries the text unless masked.
package sdk.pendo.io.composebuilders

import android.content.res.Resources
import android.graphics.Rect
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import sdk.pendo.io.accessibility.ModifierInspector
import sdk.pendo.io.accessibility.ModifierValueExtractor
import sdk.pendo.io.accessibility.SemanticsTextUtils
import sdk.pendo.io.compose.SRNodeBuilder
import sdk.pendo.io.config.PrivacyConfig
import sdk.pendo.io.node.LayoutNode
import sdk.pendo.io.node.ScaleSpec
import sdk.pendo.io.node.TextNode
import sdk.pendo.io.node.ViewNode

/** Left and top in the window, then width and height. */
private fun boundsOf(node: SemanticsNode): Rect =
    node.boundsInWindow.let { Rect(it.left.toInt(), it.top.toInt(), it.width.toInt(), it.height.toInt()) }

private fun layoutNodeOf(node: SemanticsNode, name: String): ViewNode =
    LayoutNode(node.id, 0, name).apply { setBounds(boundsOf(node)) }

class TextNodeBuilder : SRNodeBuilder {
    override fun matches(node: SemanticsNode): Boolean =
        node.config.contains(SemanticsProperties.Text) || node.config.contains(SemanticsProperties.EditableText)

    override fun build(node: SemanticsNode, resources: Resources, privacyConfig: PrivacyConfig): ViewNode =
        TextNode(node.id, 0, "ComposeText").apply {
            setBounds(boundsOf(node))
            if (!privacyConfig.shouldMask()) setText(SemanticsTextUtils.getText(null, node).orEmpty())
        }
}

class ImageNodeBuilder : SRNodeBuilder {
    override fun matches(node: SemanticsNode): Boolean = ModifierValueExtractor.isVisibleWithPainter(node.layoutInfo)

    override fun build(node: SemanticsNode, resources: Resources, privacyConfig: PrivacyConfig): ViewNode =
        layoutNodeOf(node, "ComposeImage")

    companion object {
        /** Horizontal and vertical bias of an alignment, centred when it has none. */
        fun toAlignmentPair(alignment: Alignment): Pair<Float, Float> =
            (alignment as? BiasAlignment)?.let { it.horizontalBias to it.verticalBias } ?: (0f to 0f)

        fun toScaleSpec(contentScale: ContentScale?): ScaleSpec? = when (contentScale) {
            ContentScale.FillBounds -> ScaleSpec(ScaleSpec.ScaleMode.FILL)
            ContentScale.Crop -> ScaleSpec(ScaleSpec.ScaleMode.COVER)
            ContentScale.Fit -> ScaleSpec(ScaleSpec.ScaleMode.CONTAIN)
            ContentScale.Inside -> ScaleSpec(ScaleSpec.ScaleMode.SCALE_DOWN)
            else -> null
        }
    }
}

class ShapeNodeBuilder : SRNodeBuilder {
    override fun matches(node: SemanticsNode): Boolean = ModifierInspector.backgroundArgbOf(node) != null

    override fun build(node: SemanticsNode, resources: Resources, privacyConfig: PrivacyConfig): ViewNode =
        layoutNodeOf(node, "ComposeShape").apply { ModifierInspector.backgroundArgbOf(node)?.let { setBackgroundColor(it) } }
}

class CheckboxNodeBuilder : SRNodeBuilder {
    override fun matches(node: SemanticsNode): Boolean = node.config.contains(SemanticsProperties.ToggleableState)

    override fun build(node: SemanticsNode, resources: Resources, privacyConfig: PrivacyConfig): ViewNode =
        layoutNodeOf(node, "ComposeCheckbox")
}

class ProgressNodeBuilder : SRNodeBuilder {
    override fun matches(node: SemanticsNode): Boolean = node.config.contains(SemanticsProperties.ProgressBarRangeInfo)

    override fun build(node: SemanticsNode, resources: Resources, privacyConfig: PrivacyConfig): ViewNode =
        layoutNodeOf(node, "ComposeProgress")
}
