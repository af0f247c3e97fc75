/*
 * Converts the Compose content hosted under a View into a list of ViewNode records. buildNodes
 * finds the Compose child view and its root semantics node, then attaches the shared
 * AccessibilityMapper object to a view. It walks the layout tree with an explicit stack, starting
 * from the topmost layout ancestor, and matches each layout to a semantics node by semanticsId.
 * Matched layouts go through the first SRNodeBuilder whose matches accepts them; unmatched layouts
 * may become image, background or clip-bounds LayoutNodes. Nodes below a clip node are nested
 * inside it, and the rest go into the flat result. AccessibilityMapper's attachment and caches are
 * set before the walk and reset in finally, so concurrent calls would share that state.
 */
package sdk.pendo.io.compose

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.semantics.SemanticsNode
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import sdk.pendo.io.composebuilders.CheckboxNodeBuilder
import sdk.pendo.io.composebuilders.ImageNodeBuilder
import sdk.pendo.io.composebuilders.ProgressNodeBuilder
import sdk.pendo.io.composebuilders.ShapeNodeBuilder
import sdk.pendo.io.composebuilders.TextNodeBuilder
import sdk.pendo.io.composeinspector.ComposeInspectorReflection
import sdk.pendo.io.accessibility.AccessibilityMapper
import sdk.pendo.io.featureflags.ComposeFlags
import sdk.pendo.io.logging.PendoLogger
import sdk.pendo.io.config.PrivacyConfig
import sdk.pendo.io.node.BitmapNode
import sdk.pendo.io.node.HeightSpec
import sdk.pendo.io.node.LayoutNode
import sdk.pendo.io.node.ViewNode
import sdk.pendo.io.node.WidthSpec

/**
 * Builds SRNode representations from Compose UI content.
 *
 * Two input sources:
 *  1. Layout-info tree — walks LayoutInfo for all laid-out components, using the
 *     matching semantics node where one exists.
 *  2. Semantics tree fallback — used only when the layout-info walk yields nothing.
 */
class ComposeSrNodesBuilder : KoinComponent {

    /**
     * Resolved through Koin on first use, which happens in buildNodes via findComposeRoot and
     * getSemanticsOwner.
     */
    private val inspectorLazy: Lazy<ComposeInspectorReflection> = inject()
    private val inspector by inspectorLazy
    /**
     * Order matters: buildSemanticsNode uses the first builder that matches, and falls back to the
     * first entry (the text builder added in init) when building throws.
     */
    private val builders = ArrayList<SRNodeBuilder>()

    init {
        addBuilder(TextNodeBuilder())
        addBuilder(ImageNodeBuilder())
        addBuilder(ShapeNodeBuilder())
        addBuilder(CheckboxNodeBuilder())
        addBuilder(ProgressNodeBuilder())
    }

    private fun addBuilder(builder: SRNodeBuilder) {
        builders.add(builder)
    }

    /**
     * Build SRNodes for all visible Compose content in the given view tree.
     *
     * The accessor is attached to [composeView] when [hasSharedPageInfo] is set,
     * otherwise to the Compose root found inside it.
     */
    fun buildNodes(
        composeView: View,
        privacyConfig: PrivacyConfig,
        areaOffsetTop: Int = 0,
        hasSharedPageInfo: Boolean = false,
    ): List<ViewNode> {
        // When the feature flag is off, nothing is inspected and AccessibilityMapper is left
        // untouched.
        if (!ComposeFlags.isEnabled()) return emptyList()

        // An empty list comes back when composeView is not a ViewGroup, when none of its direct
        // children is a Compose view, or when there is no semantics owner.
        val composeRootView = findComposeRoot(composeView) ?: return emptyList()
        val outermostRoot = inspector.getSemanticsOwner(composeRootView)
            ?.rootSemanticsNode
            ?: return emptyList()

        val resources = composeView.context.resources
        val accessibilityMapper = AccessibilityMapper
        accessibilityMapper.attachToView(
            if (hasSharedPageInfo) composeView else composeRootView
        )
        // Clears cached values from any earlier call before this tree is read.
        accessibilityMapper.clearCaches()

        val nodes = mutableListOf<ViewNode>()
        try {

            // Layout-info walk
            val semanticsById = indexSemanticsById(outermostRoot)
            // Climbs parentInfo to the top, so the walk can cover layouts above the root semantics
            // node's own layout.
            val startLayoutInfo = rootOf(outermostRoot.layoutInfo)

            walkLayoutTree(startLayoutInfo, semanticsById, resources, privacyConfig, nodes, areaOffsetTop)

            // Fallback to raw semantics tree (only if the layout-info walk yielded nothing)
            if (nodes.isEmpty()) {
                PendoLogger.d(TAG, "Layout tree walk yielded no nodes — falling back to semantics tree")
                walkSemanticsTree(outermostRoot, resources, privacyConfig, nodes, areaOffsetTop)
            }
        } finally {
            // Runs even when a walk throws, so the mapper is detached and emptied; the exception
            // still reaches the caller.
            AccessibilityMapper.attachToView(null)
            AccessibilityMapper.clearCaches()
        }

        return nodes
    }

    // ===================================================================
    // Layout-info-aware tree walk
    // ===================================================================

    private data class ClipContext(
        val container: LayoutNode,
        val pageLeft: Int,
        val pageTop: Int,
    )

    /**
     * Per-layout state inherited from the parent: the accumulated z index and the nearest clip
     * container, if there is one.
     */
    private data class TraversalFrame(
        val layoutInfo: LayoutInfo,
        val inheritedExplicitZIndex: Int,
        val clipContext: ClipContext?,
    )

    /**
     * Walks the layout tree depth-first, matching each layout to its semantics node (if any).
     * Scrollable containers without semantics produce image nodes from bitmap.
     */
    private fun walkLayoutTree(
        startLayoutInfo: LayoutInfo,
        semanticsById: Map<Int, SemanticsNode>,
        resources: Resources,
        privacyConfig: PrivacyConfig,
        nodes: MutableList<ViewNode>,
        areaOffsetTop: Int,
    ) {
        val stack = ArrayDeque<TraversalFrame>()
        /**
         * The z index starts at areaOffsetTop, not at 0. With areaOffsetTop 10 and a layout
         * elevation of 2.0, that layout and the start value for its children become 12.
         */
        stack.addLast(TraversalFrame(startLayoutInfo, areaOffsetTop, null))

        val accessibilityMapper = AccessibilityMapper
        while (stack.isNotEmpty()) {
            val frame = stack.removeLast()
            val layoutInfo = frame.layoutInfo
            var activeClip = frame.clipContext

            // Layouts for which isLayoutSelectable is true are dropped together with their whole
            // subtree, because their children are never pushed.
            if (accessibilityMapper.isLayoutSelectable(layoutInfo)) continue

            val elevation = accessibilityMapper.getLayoutElevation(layoutInfo)
            // toInt truncates, so an elevation of 1.9 adds 1. The sum accumulates down the tree.
            val nextZIndex = frame.inheritedExplicitZIndex + elevation.toInt()
            val isClip = accessibilityMapper.isLayoutFocusable(layoutInfo)

            // Layouts whose semanticsId is not in the index take the branch for layouts without
            // semantics below.
            val semanticsNode = semanticsById[layoutInfo.semanticsId]

            var viewNode: ViewNode? = null

            if (semanticsNode != null) {
                // Semantics node exists — build it unless it is skipped
                if (accessibilityMapper.isNodeFocusable(semanticsNode)) {
                    // Skipped node — nothing to add
                } else {
                    viewNode = buildSemanticsNode(semanticsNode, resources, privacyConfig)
                    // Elevation is set only when the accumulated value is nonzero.
                    if (nextZIndex != 0) viewNode.setElevation(nextZIndex)
                    attachNode(viewNode, activeClip, nodes)
                }
            } else if (layoutInfo.width > 0 && layoutInfo.height > 0) {
                // Scrollable container without semantics → capture as image
                if (accessibilityMapper.isLayoutScrollable(layoutInfo)) {
                    viewNode = layoutImageNode(layoutInfo, privacyConfig)
                }
                // Clickable container without semantics → colored placeholder body
                else if (accessibilityMapper.isLayoutVisible(layoutInfo) ||
                    accessibilityMapper.isLayoutClickable(layoutInfo)
                ) {
                    viewNode = containerBgNode(layoutInfo)
                }
                // Clip bounds — container for clipped children with their page offsets
                else if (isClip) {
                    viewNode = clipBoundsNode(layoutInfo)
                }

                if (viewNode != null) {
                    if (nextZIndex != 0) viewNode.setElevation(nextZIndex)
                    attachNode(viewNode, activeClip, nodes)
                }
            }

            // Setup clip context for children
            if (isClip && viewNode is LayoutNode) {
                val bounds = accessibilityMapper.getLayoutBounds(layoutInfo)
                activeClip = ClipContext(viewNode, bounds.left, bounds.top)
            }

            // Push children in reverse order
            val children = accessibilityMapper.getChildLayouts(layoutInfo)
            // Children are pushed last-to-first so the first child is popped first, which gives a
            // pre-order walk in child order.
            for (i in children.lastIndex downTo 0) {
                stack.addLast(TraversalFrame(children[i], nextZIndex, activeClip))
            }
        }
    }

    // ===================================================================
    // Semantics tree fallback
    // ===================================================================

    private fun walkSemanticsTree(
        outermostRoot: SemanticsNode,
        resources: Resources,
        privacyConfig: PrivacyConfig,
        nodes: MutableList<ViewNode>,
        areaOffsetTop: Int,
    ) {
        val stack = ArrayDeque<SemanticsNode>()
        stack.addLast(outermostRoot)

        while (stack.isNotEmpty()) {
            val node = stack.removeLast()
            // A node for which isNodeFocusable is true is skipped together with its subtree.
            if (!AccessibilityMapper.isNodeFocusable(node)) {
                val srNode = buildSemanticsNode(node, resources, privacyConfig)
                // Unlike the layout walk, no per-layout elevation is added and no clip nesting
                // happens. Every node goes flat into the list with areaOffsetTop as its only
                // elevation.
                if (areaOffsetTop != 0) srNode.setElevation(areaOffsetTop)
                nodes.add(srNode)

                val children = node.children
                for (i in children.lastIndex downTo 0) {
                    stack.addLast(children[i])
                }
            }
        }
    }

    private fun clipBoundsNode(layoutInfo: LayoutInfo): LayoutNode {
        val bounds = AccessibilityMapper.getLayoutBounds(layoutInfo)
        // The node has bounds but no background or border, and serves only as a parent for clipped
        // descendants.
        val node = LayoutNode(layoutInfo.semanticsId, 0, "ComposeClipBounds")
        node.setBounds(bounds)
        return node
    }

    // ===================================================================
    // Builders
    // ===================================================================

    private fun buildSemanticsNode(
        node: SemanticsNode,
        resources: Resources,
        privacyConfig: PrivacyConfig,
    ): ViewNode {
        // first throws NoSuchElementException when no builder matches. The catch treats that the
        // same as a builder failure. If the first builder also throws, the exception propagates.
        return try {
            builders.first { it.matches(node) }.build(node, resources, privacyConfig)
        } catch (e: Throwable) {
            PendoLogger.d(TAG, "Failed to build SRNode for semantics id=${node.id}: ${e.message}")
            builders.first().build(node, resources, privacyConfig)
        }
    }

    private fun layoutImageNode(
        layoutInfo: LayoutInfo,
        privacyConfig: PrivacyConfig,
    ): ViewNode {
        val ds = AccessibilityMapper
        var bounds = ds.getLayoutBounds(layoutInfo)
        val contentScale = ds.getContentScale(layoutInfo)
        val alpha = ds.getLayoutAlpha(layoutInfo)
        val padding = ds.getLayoutOffsets(layoutInfo)

        // Content bounds: shift top-left corner by top-start padding only.
        // Right/bottom edges stay at composed bounds boundary.
        padding?.let {
            // Padding indices 0..3 are left, top, right and bottom, matching setPadding below.
            // Bounds (100,200,300,400) with padding [8,4,8,4] become (108,204,300,400).
            bounds = Rect(
                bounds.left + it[0],
                bounds.top + it[1],
                bounds.right,
                bounds.bottom,
            )
        }

        val onDrawDescriptor = ds.getLayoutState(layoutInfo)

        // Queries with the size inside the padding. A width of 200 with left and right padding of
        // 8 gives 184. Negative results clamp to 0.
        val descriptor = padding?.let { p ->
            val ew = (layoutInfo.width - p[0] - p[2]).coerceAtLeast(0).toFloat()
            val eh = (layoutInfo.height - p[1] - p[3]).coerceAtLeast(0).toFloat()
            ds.getLayoutDescriptorByLong(layoutInfo, Size(ew, eh))
        }

        // The whole-layout descriptor is fetched only when both the padded and on-draw descriptors
        // are null.
        val scrDes = if (descriptor == null && onDrawDescriptor == null) {
            ds.getLayoutDescriptorByLong(layoutInfo)
        } else {
            null
        }

        // The container's corner radii prefer the on-draw descriptor, while the bitmap child
        // prefers the padded one. Both fall back to the same resolved value.
        val resolvedDescriptor = onDrawDescriptor ?: scrDes
        val backgroundDescriptor = descriptor ?: resolvedDescriptor

        val node = LayoutNode(layoutInfo.semanticsId, 0, "ComposeLayoutImage")
        node.setBounds(bounds)
        padding?.let { node.setPadding(it[0], it[1], it[2], it[3]) }
        node.setCornerRadii(resolvedDescriptor)

        val extras = ds.getLayoutExtras(layoutInfo)
        node.setBorderWidth(extras)
        node.setBorderColor(ds.getLayoutRole(layoutInfo))
        if (extras != null) {
            node.setBorderStyle("solid")
        }
        node.setZIndex(ds.getLayoutIndex(layoutInfo))

        ds.getLayoutTag(layoutInfo)?.let { node.setBackgroundColor(it.toInt()) }

        ds.getLayoutWeight(layoutInfo)?.let { alignment ->
            val (alignX, alignY) = ImageNodeBuilder.toAlignmentPair(alignment)
            node.setAlignX(alignX)
            node.setAlignY(alignY)
        }

        // When masked, no bitmap is captured, and the gray fill replaces any tag color set above.
        // Bounds, padding, border and z index are kept.
        if (privacyConfig.isMasked()) {
            node.setBackgroundColor(0xFF808080.toInt())
            return node
        }

        val bitmap = ds.getLayoutBitmapById(
            layoutInfo,
            ds.getLayoutPadding(layoutInfo)
        )
        if (bitmap != null) {
            val scale = ImageNodeBuilder.toScaleSpec(contentScale)
            val bitmapNode = BitmapNode(layoutInfo.semanticsId + 1, 0, bitmap, "ComposeLayoutImage")
            bitmapNode.setTint(null)
            // The bitmap child fills its parent at 100% in both directions, so the padded bounds
            // above decide where the image appears.
            bitmapNode.setWidth(WidthSpec(100, WidthSpec.WidthUnit.PERCENT))
            bitmapNode.setHeight(HeightSpec(100, HeightSpec.HeightUnit.PERCENT))
            bitmapNode.setScale(scale)
            backgroundDescriptor?.let { bitmapNode.setCornerRadii(it) }
            alpha?.let { bitmapNode.setAlpha(it) }
            node.addChild(bitmapNode)
        } else {
            // A flat light-gray fill stands in when no bitmap could be obtained.
            node.setBackgroundColor(Color.LTGRAY)
        }

        return node
    }

    /**
     * Background and border node for visible or clickable containers without semantics.
     * Children render on top and provide actual content.
     */
    private fun containerBgNode(layoutInfo: LayoutInfo): ViewNode {
        val ds = AccessibilityMapper
        // Uses window bounds, unlike the image and clip nodes, which use getLayoutBounds. No
        // padding or bitmap is applied here.
        val bounds = ds.getBoundsInWindow(layoutInfo)

        val node = LayoutNode(layoutInfo.semanticsId, 0, "ComposeContainerBg")
        node.setBounds(bounds)

        // Use extracted layout tag color, or don't set background at all
        ds.getLayoutTag(layoutInfo)?.let {
            node.setBackgroundColor(it.toInt())
        }
        node.setCornerRadii(ds.getLayoutState(layoutInfo))

        val extras = ds.getLayoutExtras(layoutInfo)
        node.setBorderWidth(extras)
        node.setBorderColor(ds.getLayoutRole(layoutInfo))
        if (extras != null) {
            node.setBorderStyle("solid")
        }
        node.setZIndex(ds.getLayoutIndex(layoutInfo))
        return node
    }

    // ===================================================================
    // Helpers
    // ===================================================================

    private fun findComposeRoot(view: View): View? {
        // Only the direct children are searched, and the first Compose view wins. Deeper
        // descendants are not examined.
        val group = view as? ViewGroup ?: return null
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (inspector.isComposeView(child)) return child
        }
        return null
    }

    private fun indexSemanticsById(root: SemanticsNode): Map<Int, SemanticsNode> {
        val result = HashMap<Int, SemanticsNode>()
        val stack = ArrayDeque<SemanticsNode>()
        stack.addLast(root)
        while (stack.isNotEmpty()) {
            val node = stack.removeLast()
            // Keyed by the layout's semanticsId, which is the same key walkLayoutTree looks up. On
            // a duplicate id, the node visited later replaces the earlier one.
            result[node.layoutInfo.semanticsId] = node
            val children = node.children
            for (i in children.lastIndex downTo 0) {
                stack.addLast(children[i])
            }
        }
        return result
    }

    private fun attachNode(
        viewNode: ViewNode,
        activeClip: ClipContext?,
        nodes: MutableList<ViewNode>,
    ) {
        // A clipped node gets the clip container's bounds origin as its page offset and is nested
        // under that container instead of being returned at the top level.
        if (activeClip != null) {
            viewNode.setPageOffset(activeClip.pageLeft, activeClip.pageTop)
            activeClip.container.addChild(viewNode)
        } else {
            nodes.add(viewNode)
        }
    }

    private fun rootOf(layoutInfo: LayoutInfo): LayoutInfo {
        var current = layoutInfo
        // The loop ends at the layout whose parentInfo is null.
        while (current.parentInfo != null) {
            current = current.parentInfo!!
        }
        return current
    }

    companion object {
        private const val TAG = "ComposeSRNodesBuilder"
    }
}
