/*
 * Gathers the Compose inspection calls behind one stateless object, most methods passing a
 * SemanticsNode, LayoutInfo or TextLayoutResult to a helper such as ModifierInspector,
 * ModifierValueExtractor, SemanticsTextUtils, ComposeLayoutTreeUtils or ComposeImageExtractor and
 * returning its result unchanged. Node and LayoutInfo variants of one lookup usually reach the
 * same helper, the node variant passing either the node itself or its layoutInfo. A few queries,
 * such as hasText and hasRoleMatch, read the semantics configuration directly by matching key
 * names as strings. attachToView and clearCaches go straight to ComposeImageExtractor, the same
 * helper the bitmap and getRectForIndex calls use, so any state linking them lives there.
 */
package sdk.pendo.io.accessibility

import android.content.res.Resources
import android.graphics.Rect
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.TextLayoutResult
import sdk.pendo.io.style.BorderWidth
import sdk.pendo.io.style.ColorValue
import sdk.pendo.io.style.CornerRadii
import sdk.pendo.io.textstyle.FontStyleType
import sdk.pendo.io.textstyle.TextWeight

/**
 * Single entry point to the Compose inspection helpers.
 *
 * Methods are organized by what they operate on:
 *   - **Semantics node methods**: extract data from a semantics node
 *   - **LayoutInfo methods**: extract data from [LayoutInfo]
 *   - **Text layout methods**: extract data from a text layout result
 */
internal object AccessibilityMapper {

    // ═════════════════════════════════════════════════════════════════════
    //  Semantics node accessors (SemanticsNode)
    // ═════════════════════════════════════════════════════════════════════

    fun getNodeTag(semanticsNode: SemanticsNode): Int? =
        ModifierInspector.backgroundArgbOf(semanticsNode)

    /**
     * The layout result is nullable and is passed on as is, alongside the node, so any handling of
     * a missing layout belongs to SemanticsTextUtils.getText.
     */
    fun getNodeText(
        textLayoutNodeWrapper: TextLayoutResult?,
        semanticsNode: SemanticsNode
    ): String? {
        return SemanticsTextUtils.getText(
            layout = textLayoutNodeWrapper,
            semanticsNode = semanticsNode
        )
    }

    /**
     * Gives the ColorValue form from backgroundColorOf, the typed counterpart of the ARGB Int that
     * getNodeTag takes from backgroundArgbOf.
     */
    fun getNodeRole(semanticsNode: SemanticsNode): ColorValue? =
        ModifierInspector.backgroundColorOf(semanticsNode)

    fun getNodeState(semanticsNode: SemanticsNode): CornerRadii? =
        ModifierInspector.cornerRadiiOf(semanticsNode)

    fun getNodeExtras(semanticsNode: SemanticsNode): BorderWidth? =
        ModifierInspector.borderWidthOf(semanticsNode)

    /**
     * The return type is inferred from ModifierValueExtractor.getContentScale, so changing that
     * helper's signature changes this method's type too; the LayoutInfo twin getContentScale
     * declares ContentScale? explicitly.
     */
    fun getNodeContentScale(semanticsNode: SemanticsNode) = ModifierValueExtractor.getContentScale(semanticsNode)

    fun getNodeIndex(semanticsNode: SemanticsNode): Int? = ModifierInspector.elevationOf(semanticsNode)

    /**
     * No semantics node is involved: the result depends only on the layout result and the
     * resources, both nullable, handed to SemanticsTextUtils.getFontFamilyName.
     */
    fun getNodeLabel(
        textLayoutNodeWrapper: TextLayoutResult?,
        resources: Resources?
    ): String? {
        return SemanticsTextUtils.getFontFamilyName(
            layout = textLayoutNodeWrapper,
            applicationResources = resources
        )
    }

    /**
     * The return type is again inferred from the helper, here getAlignment; the LayoutInfo twin
     * getLayoutWeight declares Alignment? explicitly.
     */
    fun getNodeWeight(semanticsNode: SemanticsNode) = ModifierValueExtractor.getAlignment(semanticsNode)

    fun getNodeAlpha(semanticsNode: SemanticsNode): Float? = ModifierValueExtractor.getAlpha(semanticsNode)

    /**
     * Uses the same getColorFilter helper as getLayoutPadding, given the node instead of a
     * LayoutInfo.
     */
    fun getNodePadding(semanticsNode: SemanticsNode): Int? = ModifierValueExtractor.getColorFilter(semanticsNode)

    /**
     * Unlike the other node accessors, this passes the node's layoutInfo rather than the node, so
     * it shares one path with getLayoutOffsets and gives the same values for a node and its
     * layout.
     */
    fun getNodeOffsets(semanticsNode: SemanticsNode): IntArray? = ModifierInspector.paddingPx(semanticsNode.layoutInfo)

    /**
     * The return type is a non-null Rect, so callers get no null signal from this path.
     */
    fun getNodeBounds(semanticsNode: SemanticsNode): Rect =
        ComposeLayoutTreeUtils.boundsOfSemanticsNode(semanticsNode)

    /**
     * Yields the TextLayoutResult that callers can pass as textLayoutNodeWrapper to the text
     * accessors below; it is null when SemanticsTextUtils returns none.
     */
    fun getNodeInfo(semanticsNode: SemanticsNode): TextLayoutResult? =
        SemanticsTextUtils.getTextLayoutResult(semanticsNode)

    /** Returns false when the modifier chain cannot be read. */
    fun hasModifierOfInterest(semanticsNode: SemanticsNode): Boolean = try {
        // Reading layoutInfo and its modifier infos sits inside the try, so an Exception from
        // either, not only from the checks, also yields false.
        val layoutInfo = semanticsNode.layoutInfo
        // any stops at the first matching modifier; an empty modifier list gives false.
        layoutInfo.getModifierInfo().any { mi ->
            val modifier = mi.modifier
            // Either test is enough, and a modifier matched by hasPainter skips isPainterLike by
            // short-circuit.
            val isPainter = ModifierValueExtractor.hasPainter(modifier) || ModifierValueExtractor.isPainterLike(modifier)
            isPainter
        }
    } catch (e: Exception) { false }

    /**
     * True when the config has an entry named like SemanticsProperties.Text; the test is in
     * SemanticsNodeChecks.hasTextRole.
     */
    fun isNodeClickable(semanticsNode: SemanticsNode): Boolean =
        SemanticsNodeChecks.hasTextRole(semanticsNode)

    /**
     * Requires a Text entry plus slider evidence; see SemanticsNodeChecks.isSliderNode.
     */
    fun isNodeSlider(semanticsNode: SemanticsNode): Boolean =
        SemanticsNodeChecks.isSliderNode(semanticsNode)

    /**
     * The answer is LayerAlphaUtils.isOffScreen for the node.
     */
    fun isNodeFocusable(semanticsNode: SemanticsNode): Boolean =
        LayerAlphaUtils.isOffScreen(semanticsNode)

    // ═════════════════════════════════════════════════════════════════════
    //  Semantics node — computed / convenience queries
    // ═════════════════════════════════════════════════════════════════════

    fun isNodeClickableOrSlider(semanticsNode: SemanticsNode): Boolean =
        isNodeClickable(semanticsNode) || isNodeSlider(semanticsNode)

    /**
     * A node with only an EditableText entry is true here but false for isNodeClickable, which
     * matches the Text key alone.
     */
    fun hasText(semanticsNode: SemanticsNode): Boolean =
        semanticsNode.config.any { it.key.name == "Text" || it.key.name == "EditableText" }

    /**
     * This is a subset of hasText: every node true here is also true there.
     */
    fun hasEditableText(semanticsNode: SemanticsNode): Boolean =
        semanticsNode.config.any { it.key.name == "EditableText" }


    // ═════════════════════════════════════════════════════════════════════
    //  LayoutInfo accessors (layout tree)
    // ═════════════════════════════════════════════════════════════════════

    fun getChildIds(textLayoutNodeWrapper: TextLayoutResult?, semanticsNode: SemanticsNode): IntArray? {
        // The IntArray comes from SemanticsTextUtils.getPadding given the nullable layout and the
        // node.
        return SemanticsTextUtils.getPadding(
            layout = textLayoutNodeWrapper,
            semanticsNode = semanticsNode
        )
    }

    /**
     * This calls backgroundArgb, a different helper name from the backgroundArgbOf used by
     * getNodeTag.
     */
    fun getLayoutTag(layoutInfo: LayoutInfo): Int? =
        ModifierInspector.backgroundArgb(layoutInfo)

    fun getLayoutRole(layoutInfo: LayoutInfo): ColorValue? =
        ModifierInspector.backgroundColorOf(layoutInfo)

    fun getLayoutState(layoutInfo: LayoutInfo): CornerRadii? =
        ModifierInspector.cornerRadiiOf(layoutInfo)

    fun getLayoutExtras(layoutInfo: LayoutInfo): BorderWidth? =
        ModifierInspector.borderWidthOf(layoutInfo)

    fun getContentScale(layoutInfo: LayoutInfo): ContentScale? =
        ModifierValueExtractor.getContentScale(layoutInfo)

    fun getLayoutIndex(layoutInfo: LayoutInfo): Int? =
        ModifierInspector.elevationOf(layoutInfo)

    fun getLayoutWeight(layoutInfo: LayoutInfo): Alignment? =
        ModifierValueExtractor.getAlignment(layoutInfo)

    fun getLayoutAlpha(layoutInfo: LayoutInfo): Float? =
        ModifierValueExtractor.getAlpha(layoutInfo)

    fun getLayoutPadding(layoutInfo: LayoutInfo): Int? =
        ModifierValueExtractor.getColorFilter(layoutInfo)

    fun getLayoutOffsets(layoutInfo: LayoutInfo): IntArray? =
        ModifierInspector.paddingPx(layoutInfo)

    /**
     * Uses decorationBounds, a different helper from the boundsOfLayoutInfo behind
     * getLayoutBounds, so the two rects can differ for one layout.
     */
    fun getBoundsInWindow(layoutInfo: LayoutInfo): Rect =
        ComposeLayoutTreeUtils.decorationBounds(layoutInfo)

    /**
     * Non-null Float from zIndex, unlike the nullable Int that getLayoutIndex gets from
     * elevationOf.
     */
    fun getLayoutElevation(layoutInfo: LayoutInfo): Float =
        ComposeLayoutTreeUtils.zIndex(layoutInfo)

    /**
     * Returns the list produced by ComposeLayoutTreeUtils.getLayoutChildren for this layout.
     */
    fun getChildLayouts(layoutInfo: LayoutInfo): List<LayoutInfo> =
        ComposeLayoutTreeUtils.getLayoutChildren(layoutInfo)

    fun isLayoutVisible(layoutInfo: LayoutInfo): Boolean =
        ComposeLayoutTreeUtils.hasBackground(layoutInfo)

    fun isLayoutClickable(layoutInfo: LayoutInfo): Boolean =
        ComposeLayoutTreeUtils.hasBorder(layoutInfo)

    fun isLayoutFocusable(layoutInfo: LayoutInfo): Boolean =
        ComposeLayoutTreeUtils.clipsContent(layoutInfo)

    /**
     * Delegates to ModifierValueExtractor.isVisibleWithPainter on the layout.
     */
    fun isLayoutScrollable(layoutInfo: LayoutInfo): Boolean =
        ModifierValueExtractor.isVisibleWithPainter(layoutInfo)

    /**
     * Delegates to LayerAlphaUtils.isInvisible on the layout.
     */
    fun isLayoutSelectable(layoutInfo: LayoutInfo): Boolean =
        LayerAlphaUtils.isInvisible(layoutInfo)

    fun getLayoutBounds(layoutInfo: LayoutInfo): Rect =
        ComposeLayoutTreeUtils.boundsOfLayoutInfo(layoutInfo)

    // ═════════════════════════════════════════════════════════════════════
    //  Text layout accessors
    // ═════════════════════════════════════════════════════════════════════

    fun getNodeFloat(textLayoutNodeWrapper: TextLayoutResult?, semanticsNode: SemanticsNode): Float {
        // Returns a non-null Float from the layout and node, unlike getNodeFloatValue, which
        // yields Float? from getFontSizeDp using the layout alone.
        return SemanticsTextUtils.getFontSize(
            layout = textLayoutNodeWrapper,
            semanticsNode = semanticsNode
        )
    }

    // ═════════════════════════════════════════════════════════════════════
    //  Text layout — typed queries
    // ═════════════════════════════════════════════════════════════════════

    fun getNodeSemanticsValue(textLayoutNodeWrapper: TextLayoutResult?): TextWeight? {
        return SemanticsTextUtils.getFontWeight(
            layout = textLayoutNodeWrapper
        )
    }

    fun getNodeFloatValue(textLayoutNodeWrapper: TextLayoutResult?): Float? {
        return SemanticsTextUtils.getFontSizeDp(
            layout = textLayoutNodeWrapper
        )
    }

    fun getNodeStringValue(textLayoutNodeWrapper: TextLayoutResult?): String? {
        return SemanticsTextUtils.getTextDirection(
            layout = textLayoutNodeWrapper
        )
    }

    fun getNodeDescriptor(textLayoutNodeWrapper: TextLayoutResult?): FontStyleType? {
        return SemanticsTextUtils.getFontStyle(
            layout = textLayoutNodeWrapper
        )
    }

    /**
     * maxDepth defaults to 6 and is passed unchanged as the limit given to
     * findAncestorCornerRadii.
     */
    fun getLayoutDescriptor(
        layoutInfo: LayoutInfo, maxDepth: Int = 6,
    ): CornerRadii? =
        ModifierInspector.findAncestorCornerRadii(layoutInfo, maxDepth)

    /**
     * packedSize is the size the corners are resolved against; without it the layout's measured
     * size is used.
     */
    fun getLayoutDescriptorByLong(layoutInfo: LayoutInfo, packedSize: Size? = null): CornerRadii? =
        ModifierInspector.cornerRadiiOf(layoutInfo, packedSize)

    /**
     * hashCode is a plain Int key handed to ComposeImageExtractor.getNodeBounds; the result is
     * null when that helper returns none.
     */
    fun getRectForIndex(hashCode: Int): Rect? {
        return ComposeImageExtractor.getNodeBounds(hashCode)
    }

    /**
     * The Int comes from SemanticsTextUtils.getColorArgb using the layout result alone, with no
     * node.
     */
    fun getNodeIdentifier(
        textLayoutNodeWrapper: TextLayoutResult?
    ): Int? {
        return SemanticsTextUtils.getColorArgb(
            layout = textLayoutNodeWrapper
        )
    }

    // ═════════════════════════════════════════════════════════════════════
    //  Semantics bitmap extraction
    // ═════════════════════════════════════════════════════════════════════

    fun getNodeBitmap(
        textLayoutNodeWrapper: TextLayoutResult?,
        semanticsNode: SemanticsNode
    ): android.graphics.Bitmap? {
        // SemanticsTextUtils.renderToBitmap receives both the nullable layout and the node and
        // produces the bitmap.
        return SemanticsTextUtils.renderToBitmap(
            layout = textLayoutNodeWrapper,
            semanticsNode = semanticsNode
        )
    }

    /**
     * parentId defaults to null here, while getLayoutBitmapById requires it to be passed
     * explicitly.
     */
    fun getNodeBitmapById(semanticsNode: SemanticsNode, parentId: Int? = null): android.graphics.Bitmap? =
        ComposeImageExtractor.extractSemanticsBitmap(semanticsNode, parentId)

    // ═════════════════════════════════════════════════════════════════════
    //  LayoutInfo bitmap extraction
    // ═════════════════════════════════════════════════════════════════════

    fun getLayoutBitmapById(layoutInfo: LayoutInfo, parentId: Int?): android.graphics.Bitmap? =
        ComposeImageExtractor.extractLayoutBitmap(layoutInfo, parentId)

    // ═════════════════════════════════════════════════════════════════════
    //  Extraction context
    // ═════════════════════════════════════════════════════════════════════

    fun attachToView(view: android.view.View?) {
        // The view, possibly null, is handed to ComposeImageExtractor.setHostView, the same object
        // the bitmap and getRectForIndex calls go through.
        ComposeImageExtractor.setHostView(view)
    }

    fun clearCaches() {
        // This object keeps no cache of its own; only ComposeImageExtractor's caches are cleared.
        ComposeImageExtractor.clearCaches()
    }

    // ═════════════════════════════════════════════════════════════════════
    //  Utility
    // ═════════════════════════════════════════════════════════════════════

    fun hasRoleMatch(semanticsNode: SemanticsNode, role: String): Boolean =
        semanticsNode.config.any { it.key.name == "Role" && it.value.toString() == role }

    /**
     * The answer is SemanticsTextUtils.isEmojiText for the given string.
     */
    fun isBlankText(text: String): Boolean =
        SemanticsTextUtils.isEmojiText(text)
}
