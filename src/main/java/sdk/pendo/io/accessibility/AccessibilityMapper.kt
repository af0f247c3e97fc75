package sdk.pendo.io.accessibility

import B0.l_2
import V0.p_2
import Y0.P_2
import android.content.res.Resources
import android.graphics.Rect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutInfo
import sdk.pendo.io.style.BorderWidth
import sdk.pendo.io.style.ColorValue
import sdk.pendo.io.style.CornerRadii
import sdk.pendo.io.style.FontStyleValue
import sdk.pendo.io.style.FontWeightValue
import w0.e_2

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

    fun getNodeTag(semanticsNode: p_2): Int? =
        ModifierInspector.backgroundArgbOf(semanticsNode)

    /**
     * textLayoutNodeWrapper may be null, and both arguments go to SemanticsTextUtils.getText
     * unchanged.
     */
    fun getNodeText(
        textLayoutNodeWrapper: P_2?,
        semanticsNode: p_2
    ): String {
        return SemanticsTextUtils.getText(
            textLayoutNodeWrapper = textLayoutNodeWrapper,
            semanticsNode = semanticsNode
        )
    }

    fun getNodeRole(semanticsNode: p_2): ColorValue =
        ModifierInspector.backgroundColorOf(semanticsNode)

    fun getNodeState(semanticsNode: p_2): CornerRadii =
        ModifierInspector.cornerRadiiOf(semanticsNode)

    fun getNodeExtras(semanticsNode: p_2): BorderWidth =
        ModifierInspector.borderWidthOf(semanticsNode)

    fun getNodeContentScale(semanticsNode: p_2) = ModifierValueExtractor.getContentScale(semanticsNode)

    fun getNodeIndex(semanticsNode: p_2): Int? = ModifierInspector.elevationOf(semanticsNode)

    /**
     * Takes no semantics node, and both the wrapper and the resources may be null.
     */
    fun getNodeLabel(
        textLayoutNodeWrapper: P_2?,
        resources: Resources?
    ): String {
        return SemanticsTextUtils.getFontFamilyName(
            textLayoutNodeWrapper = textLayoutNodeWrapper,
            resources = resources
        )
    }

    fun getNodeWeight(semanticsNode: p_2) = ModifierValueExtractor.getAlignment(semanticsNode)

    fun getNodeAlpha(semanticsNode: p_2): Float? = ModifierValueExtractor.getAlpha(semanticsNode)

    fun getNodePadding(semanticsNode: p_2): Int? = ModifierValueExtractor.getColorFilter(semanticsNode)

    /**
     * Offsets are read from the node's LayoutInfo via p(), so node and layout paths share the same
     * paddingPx helper.
     */
    fun getNodeOffsets(semanticsNode: p_2): IntArray = ModifierInspector.paddingPx(semanticsNode.p())

    fun getNodeBounds(semanticsNode: p_2): Rect =
        ComposeLayoutTreeUtils.boundsOfSemanticsNode(semanticsNode)

    /**
     * The nullable result has the type the text accessors take as textLayoutNodeWrapper, so it can
     * be passed straight to them, null included.
     */
    fun getNodeInfo(semanticsNode: p_2): P_2? =
        SemanticsTextUtils.getTextLayoutResult(semanticsNode)

    /** Returns false when the modifier chain cannot be read. */
    fun hasModifierOfInterest(semanticsNode: p_2): Boolean = try {
        // p() yields the node's LayoutInfo. Any exception while reading its modifier chain is
        // caught and reported as false instead of reaching the caller.
        val layoutInfo = semanticsNode.p()
        // Stops at the first modifier that passes either painter check, and an empty modifier
        // chain yields false.
        layoutInfo.modifierInfo.any { mi ->
            val modifier = mi.modifier
            val isPainter = ModifierValueExtractor.hasPainter(modifier) || ModifierValueExtractor.isPainterLike(modifier)
            isPainter
        }
    } catch (e: Exception) { false }

    fun isNodeClickable(semanticsNode: p_2): Boolean =
        SemanticsNodeChecks.hasTextRole(semanticsNode)

    fun isNodeSlider(semanticsNode: p_2): Boolean =
        SemanticsNodeChecks.isSliderNode(semanticsNode)

    fun isNodeSelectable(semanticsNode: p_2): Boolean =
        LayerAlphaUtils.isNodeInvisible(semanticsNode)

    // ═════════════════════════════════════════════════════════════════════
    //  Semantics node — computed / convenience queries
    // ═════════════════════════════════════════════════════════════════════

    fun isNodeClickableOrSlider(semanticsNode: p_2): Boolean =
        isNodeClickable(semanticsNode) || isNodeSlider(semanticsNode)

    /**
     * Matches on key name strings, so either a Text or an EditableText key is enough.
     */
    fun hasText(semanticsNode: p_2): Boolean =
        semanticsNode.n().any { it.key.a() == "Text" || it.key.a() == "EditableText" }

    /**
     * Unlike hasText, a plain Text key alone does not count here.
     */
    fun hasEditableText(semanticsNode: p_2): Boolean =
        semanticsNode.n().any { it.key.a() == "EditableText" }


    // ═════════════════════════════════════════════════════════════════════
    //  LayoutInfo accessors (layout tree)
    // ═════════════════════════════════════════════════════════════════════

    fun getChildIds(textLayoutNodeWrapper: P_2?, semanticsNode: p_2): IntArray? {
        return SemanticsTextUtils.getPadding(
            textLayoutNodeWrapper = textLayoutNodeWrapper,
            semanticsNode = semanticsNode
        )
    }

    /**
     * Uses backgroundArgb, not the backgroundArgbOf used by getNodeTag.
     */
    fun getLayoutTag(layoutInfo: LayoutInfo): Int? =
        ModifierInspector.backgroundArgb(layoutInfo)

    /**
     * From here through getLayoutOffsets, each accessor calls the same helper as its getNode
     * counterpart, passing a LayoutInfo instead.
     */
    fun getLayoutRole(layoutInfo: LayoutInfo): ColorValue =
        ModifierInspector.backgroundColorOf(layoutInfo)

    fun getLayoutState(layoutInfo: LayoutInfo): CornerRadii =
        ModifierInspector.cornerRadiiOf(layoutInfo)

    fun getLayoutExtras(layoutInfo: LayoutInfo): BorderWidth =
        ModifierInspector.borderWidthOf(layoutInfo)

    fun getContentScale(layoutInfo: LayoutInfo): ContentScale =
        ModifierValueExtractor.getContentScale(layoutInfo)

    fun getLayoutIndex(layoutInfo: LayoutInfo): Int? =
        ModifierInspector.elevationOf(layoutInfo)

    fun getLayoutWeight(layoutInfo: LayoutInfo): e_2 =
        ModifierValueExtractor.getAlignment(layoutInfo)

    fun getLayoutAlpha(layoutInfo: LayoutInfo): Float? =
        ModifierValueExtractor.getAlpha(layoutInfo)

    fun getLayoutPadding(layoutInfo: LayoutInfo): Int? =
        ModifierValueExtractor.getColorFilter(layoutInfo)

    fun getLayoutOffsets(layoutInfo: LayoutInfo): IntArray =
        ModifierInspector.paddingPx(layoutInfo)

    fun getBoundsInWindow(layoutInfo: LayoutInfo): Rect =
        ComposeLayoutTreeUtils.decorationBounds(layoutInfo)

    fun getLayoutElevation(layoutInfo: LayoutInfo): Float =
        ComposeLayoutTreeUtils.zIndex(layoutInfo)

    fun getChildLayouts(layoutInfo: LayoutInfo): List<LayoutInfo> =
        ComposeLayoutTreeUtils.getLayoutChildren(layoutInfo)

    fun isLayoutVisible(layoutInfo: LayoutInfo): Boolean =
        ComposeLayoutTreeUtils.hasBackground(layoutInfo)

    fun isLayoutClickable(layoutInfo: LayoutInfo): Boolean =
        ComposeLayoutTreeUtils.hasBorder(layoutInfo)

    fun isLayoutFocusable(layoutInfo: LayoutInfo): Boolean =
        ComposeLayoutTreeUtils.clipsContent(layoutInfo)

    fun isLayoutScrollable(layoutInfo: LayoutInfo): Boolean =
        ModifierValueExtractor.isVisibleWithPainter(layoutInfo)

    fun isLayoutSelectable(layoutInfo: LayoutInfo): Boolean =
        LayerAlphaUtils.isInvisible(layoutInfo)

    fun getLayoutBounds(layoutInfo: LayoutInfo): Rect =
        ComposeLayoutTreeUtils.boundsOfLayoutInfo(layoutInfo)

    // ═════════════════════════════════════════════════════════════════════
    //  Text layout accessors
    // ═════════════════════════════════════════════════════════════════════

    fun getNodeFloat(textLayoutNodeWrapper: P_2?, semanticsNode: p_2): Float {
        return SemanticsTextUtils.getFontSize(
            textLayoutNodeWrapper = textLayoutNodeWrapper,
            semanticsNode = semanticsNode
        )
    }

    // ═════════════════════════════════════════════════════════════════════
    //  Text layout — typed queries
    // ═════════════════════════════════════════════════════════════════════

    fun getNodeSemanticsValue(textLayoutNodeWrapper: P_2?): FontWeightValue {
        return SemanticsTextUtils.getFontWeight(
            textLayoutNodeWrapper = textLayoutNodeWrapper
        )
    }

    /**
     * Nullable, unlike getNodeFloat, which also takes the semantics node and returns a non-null
     * Float.
     */
    fun getNodeFloatValue(textLayoutNodeWrapper: P_2?): Float? {
        return SemanticsTextUtils.getFontSizeDp(
            textLayoutNodeWrapper = textLayoutNodeWrapper
        )
    }

    fun getNodeStringValue(textLayoutNodeWrapper: P_2?): String? {
        return SemanticsTextUtils.getTextDirection(
            textLayoutNodeWrapper = textLayoutNodeWrapper
        )
    }

    fun getNodeDescriptor(textLayoutNodeWrapper: P_2?): FontStyleValue {
        return SemanticsTextUtils.getFontStyle(
            textLayoutNodeWrapper = textLayoutNodeWrapper
        )
    }

    /**
     * maxDepth is forwarded unchanged to findAncestorCornerRadii and is 6 when omitted.
     */
    fun getLayoutDescriptor(
        layoutInfo: LayoutInfo, maxDepth: Int = 6,
    ): CornerRadii =
        ModifierInspector.findAncestorCornerRadii(layoutInfo, maxDepth)

    /**
     * packedSize arrives as one Long and is converted by l_2.c before the size lookup.
     */
    fun getLayoutDescriptorByLong(layoutInfo: LayoutInfo, packedSize: Long): CornerRadii =
        ModifierInspector.cornerRadiiForSize(layoutInfo, l_2.c(packedSize))

    /**
     * The lookup is keyed by an Int alone, and the result may be null.
     */
    fun getRectForIndex(hashCode: Int): Rect? {
        return ComposeImageExtractor.getNodeBounds(hashCode)
    }

    fun getNodeIdentifier(
        textLayoutNodeWrapper: P_2?
    ): Int? {
        return SemanticsTextUtils.getColorArgb(
            textLayoutNodeWrapper = textLayoutNodeWrapper
        )
    }

    // ═════════════════════════════════════════════════════════════════════
    //  Semantics bitmap extraction
    // ═════════════════════════════════════════════════════════════════════

    fun getNodeBitmap(
        textLayoutNodeWrapper: P_2?,
        semanticsNode: p_2
    ): android.graphics.Bitmap {
        // The signature promises a non-null Bitmap even when textLayoutNodeWrapper is null.
        return SemanticsTextUtils.renderToBitmap(
            textLayoutNodeWrapper = textLayoutNodeWrapper,
            semanticsNode = semanticsNode
        )
    }

    /**
     * parentId is optional here but must be given to getLayoutBitmapById. Both pass it through
     * unchanged.
     */
    fun getNodeBitmapById(semanticsNode: p_2, parentId: Int? = null): android.graphics.Bitmap? =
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
        // Accepts null, and the view goes to ComposeImageExtractor.setHostView unchanged.
        ComposeImageExtractor.setHostView(view)
    }

    fun clearCaches() {
        // Clears only ComposeImageExtractor's caches and touches no other helper.
        ComposeImageExtractor.clearCaches()
    }

    // ═════════════════════════════════════════════════════════════════════
    //  Utility
    // ═════════════════════════════════════════════════════════════════════

    fun hasRoleMatch(semanticsNode: p_2, role: String): Boolean =
        semanticsNode.n().any { it.key.a() == "Role" && it.value.toString() == role }

    fun isBlankText(text: String): Boolean =
        SemanticsTextUtils.isEmojiText(text)
}
