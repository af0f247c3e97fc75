/*
 * Turns Compose nodes into bitmaps for accessibility capture, either by finding the node's Painter
 * through modifier reflection and drawing it into a software bitmap, or by copying the node's
 * on-screen pixels from the host view. extractSemanticsBitmap picks the order of those two routes
 * per role-and-modifier signature, remembers which one succeeded, and memoizes the result
 * (including null) per semantics id until clearCaches runs. Screen capture needs setHostView to
 * have been called first. It tries PixelCopy on a background handler thread, falls back to drawing
 * the host view, and records each captured node's rectangle for getNodeBounds. extractLayoutBitmap
 * is a painter-only path with no caching.
 */
package sdk.pendo.io.accessibility

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.os.Handler
import android.os.HandlerThread
import android.view.PixelCopy
import android.view.View
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import sdk.pendo.io.activity.ActivityTracker
import sdk.pendo.io.logging.PendoLogger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Lint is told to ignore that this singleton keeps a View reference in hostView.
 */
@SuppressLint("StaticFieldLeak")
object ComposeImageExtractor {

    /**
     * Created and started only when the first PixelCopy request reads pixelCopyHandler; PixelCopy
     * callbacks run on this thread, so a caller waiting on the latch does not need its own looper
     * to receive the result.
     */
    private val pixelCopyThreadHolder = lazy {
        HandlerThread("SRComposePixelCopy").apply { start() }
    }

    private val pixelCopyHandlerHolder = lazy {
        Handler(pixelCopyThread.looper)
    }

    private val pixelCopyHandler: Handler
        get() = pixelCopyHandlerHolder.value

    private val pixelCopyThread: HandlerThread
        get() = pixelCopyThreadHolder.value

    /**
     * Per semantics id result of extractSemanticsBitmap; a stored null means the node was already
     * tried and failed, which is why lookups use containsKey.
     */
    private val bitmapCache = HashMap<Int, Bitmap?>()

    /**
     * Which route extractSemanticsBitmap tries first; the other route is always tried when the
     * first returns null.
     */
    private enum class ExtractionStrategy {
        PAINTER_FIRST,
        FALLBACK_FIRST
    }

    // Remembers which strategy last worked for a given role/modifier signature
    private val strategyCache = LinkedHashMap<String, ExtractionStrategy>()

    /**
     * Filled only by captureViewAndCacheBounds, so nodes rendered through their painter have no
     * entry here.
     */
    private val boundsCache = HashMap<Int, Rect>()

    /**
     * Leaves strategyCache intact, so learned route preferences survive while bitmaps and bounds
     * are recomputed.
     */
    fun clearCaches() {
        bitmapCache.clear()
        boundsCache.clear()
    }

    fun getNodeBounds(nodeId: Int): Rect? = boundsCache[nodeId]

    private var hostView: View? = null

    /**
     * Needed for the screen-capture route: with no host view, captureViewBitmap returns null and
     * only the painter route can succeed.
     */
    fun setHostView(view: View?) {
        hostView = view
    }

    fun getHostView(): View? = hostView

    fun extractSemanticsBitmap(semanticsNode: SemanticsNode, tintColor: Int?): Bitmap? {
        val nodeId = semanticsNode.id
        // Memoized per id, including failures, so repeated calls for the same node return the same
        // bitmap object until clearCaches.
        if (bitmapCache.containsKey(nodeId)){
            return bitmapCache[nodeId]
        }
        val width = semanticsNode.size.width
        val height = semanticsNode.size.height
        // An empty node is also cached as null, so later calls skip the size check.
        if (width <= 0 || height <= 0) {
            bitmapCache[nodeId] = null
            return null
        }
        // Nodes sharing a role and the same set of modifier classes share one learned strategy.
        val cacheKey = describeNodeRole(semanticsNode)

        val cachedStrategy = strategyCache[cacheKey] ?: ExtractionStrategy.PAINTER_FIRST
        var resultStrategy: ExtractionStrategy? = null

        // Example: with no cached entry the painter route runs; if it yields null and the capture
        // succeeds, FALLBACK_FIRST is stored and the next node with the same key is captured from
        // screen first.
        val result = when (cachedStrategy) {
            ExtractionStrategy.PAINTER_FIRST -> {
                renderNodePainter(semanticsNode, width, height, tintColor)?.also {
                    resultStrategy = ExtractionStrategy.PAINTER_FIRST
                } ?: captureViewAndCacheBounds(semanticsNode)?.also {
                    resultStrategy = ExtractionStrategy.FALLBACK_FIRST
                }
            }
            ExtractionStrategy.FALLBACK_FIRST -> {
                captureViewAndCacheBounds(semanticsNode)?.also {
                    resultStrategy = ExtractionStrategy.FALLBACK_FIRST
                } ?: renderNodePainter(semanticsNode, width, height, tintColor)?.also {
                    resultStrategy = ExtractionStrategy.PAINTER_FIRST
                }
            }
        }

        if (result == null) {
            PendoLogger.d("ComposeImageExtractionUtils", "extractImageBitmap: all strategies failed nodeId=$nodeId")
        } else {
            // Only successes update the strategy cache; a total failure leaves any earlier
            // preference in place.
            resultStrategy?.let { cacheStrategy(cacheKey, it) }
        }
        bitmapCache[nodeId] = result
        return result
    }
    /**
     * Unlike extractSemanticsBitmap, this path has no cache, no screen-capture fallback and no
     * strategy learning.
     */
    fun extractLayoutBitmap(layoutInfo: LayoutInfo, tintColor: Int?): Bitmap? {
        val width = layoutInfo.width
        val height = layoutInfo.height
        if (width <= 0 || height <= 0){
            PendoLogger.d("ComposeImageExtractionUtils", "extractImageBitmapFromLayout: zero size ${width}x${height}")
             return null
        }

        // The modifier list is built only for the debug log; any failure reading it is reduced to
        // "?".
        val modifierSummary = try {
            layoutInfo.getModifierInfo().joinToString { it.modifier::class.java.simpleName }
        } catch (_: Exception) { "?" }
        PendoLogger.d("ComposeImageExtractionUtils", "extractImageBitmapFromLayout: size=${width}x${height} modifiers=[$modifierSummary]")

        val painter = findPainterInLayout(layoutInfo)
        if (painter == null) {
            PendoLogger.d("ComposeImageExtractionUtils", "extractImageBitmapFromLayout: painter extraction failed")
            return null
        }
        PendoLogger.d("ComposeImageExtractionUtils", "extractImageBitmapFromLayout: painter=${painter::class.java.simpleName} intrinsic=${painter.intrinsicSize}")

        return try {
            renderPainterToBitmap(painter, width, height, tintColor).also {
                if (it == null) PendoLogger.d("ComposeImageExtractionUtils", "extractImageBitmapFromLayout: renderPainterToBitmap returned null")
                else PendoLogger.d("ComposeImageExtractionUtils", "extractImageBitmapFromLayout: success ${it.width}x${it.height}")
            }
        } catch (e: Exception) {
            PendoLogger.d("ComposeImageExtractionUtils", "extractImageBitmapFromLayout: render threw ${e::class.java.simpleName}: ${e.message}")
            null
        }
    }

    // Looks for a Painter on the layout's modifiers: inspector properties first, then a field named
    // "painter", then any field of a Painter type
    fun findPainterInLayout(layoutInfo: LayoutInfo): Painter? {
        val modifiers = layoutInfo.getModifierInfo()
        for (modifierInfo in modifiers) {
            val mod = modifierInfo.modifier
            val modLabel = "${mod::class.java.simpleName}"
            // Inspector properties are checked first; an exception here falls through to the field
            // searches for the same modifier.
            if (mod is InspectableValue) {
                try {
                    for (prop in mod.inspectableElements) {
                        if (prop.name == "painter" && prop.value is Painter) {
                            PendoLogger.d("ComposeImageExtractionUtils", "extractPainterFromModifiers: found via InspectableValue on $modLabel")
                            return prop.value as Painter
                        }
                    }
                } catch (_: Exception) {
                }
            }

            try {
                // declaredFields covers only the modifier's own class, not fields inherited from
                // superclasses.
                val painterField = mod::class.java.declaredFields.find { it.name == "painter" }
                if (painterField != null) {
                    painterField.isAccessible = true
                    val value = painterField.get(mod)
                    if (value is Painter) {
                        PendoLogger.d("ComposeImageExtractionUtils", "extractPainterFromModifiers: found via field name on $modLabel")
                        return value
                    }
                }
            } catch (_: Exception) {
            }

            try {
                // Matches fields declared as Painter or a subtype; a field of a wider declared
                // type holding a painter is only found by the name search above.
                for (field in mod::class.java.declaredFields) {
                    if (Painter::class.java.isAssignableFrom(field.type)) {
                        field.isAccessible = true
                        val value = field.get(mod)
                        if (value is Painter) {
                            PendoLogger.d("ComposeImageExtractionUtils", "extractPainterFromModifiers: found via type search field=${field.name} type=${field.type.simpleName} on $modLabel")
                            return value
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }
        PendoLogger.d("ComposeImageExtractionUtils", "extractPainterFromModifiers: no painter found in ${modifiers.size} modifiers [${modifiers.joinToString { it.modifier::class.java.simpleName }}]")
        return null
    }

    private fun describeNodeRole(node: SemanticsNode): String {
        // Takes the first config entry whose key is named Role; its toString becomes the first
        // half of the key.
        val role = node.config
            .firstOrNull { it.key.name == "Role" }
            ?.value?.toString() ?: "no-role"
        // Class names are sorted so modifier order does not change the key; with no role and
        // unreadable modifiers the key is "no-role::no-modifiers".
        val modifiers = try {
            node.layoutInfo.getModifierInfo()
                .map { it.modifier::class.java.name }
                .sorted()
                .joinToString("|")
        } catch (_: Exception) { "no-modifiers" }
        return "$role::$modifiers"
    }

    // Evicts the oldest entry once the cache holds 128 keys
    private fun cacheStrategy(key: String, strategy: ExtractionStrategy) {
        // Eviction happens only when adding a new key; LinkedHashMap keeps insertion order and
        // overwriting an existing key does not move it, so the first entry is the earliest
        // inserted.
        if (strategyCache.size >= 128 && key !in strategyCache) {
            val oldest = strategyCache.entries.firstOrNull()
            if (oldest != null) {
                strategyCache.remove(oldest.key)
            }
        }
        strategyCache[key] = strategy
    }

    private fun renderNodePainter(node: SemanticsNode, width: Int, height: Int, tintColor: Int?): Bitmap? {
        // Any reflection or drawing exception counts as a miss so the caller moves on to the other
        // route.
        return try {
            val painter = getNodePainter(node) ?: return null
            renderPainterToBitmap(painter, width, height, tintColor)
        } catch (_: Exception) {
            null
        }
    }

    private fun captureViewAndCacheBounds(node: SemanticsNode): Bitmap? {
        val bitmap = captureViewBitmap(node) ?: return null
        try {
            // The stored Rect holds the node's position relative to the host view's parent in left
            // and top and its rounded width and height in right and bottom; bounds at (120.4,
            // 300.6) sized 48x48 with the parent at (0, 80) store Rect(120, 221, 48, 48).
            val bounds = node.boundsInWindow
            val w = bounds.right - bounds.left
            val h = bounds.bottom - bounds.top
            if (w > 0f && h > 0f) {
                // With no parent view, parentLoc stays (0, 0) and the offsets stay plain window
                // coordinates.
                val hostParent = hostView?.parent as? View
                val parentLoc = IntArray(2)
                hostParent?.getLocationInWindow(parentLoc)
                boundsCache[node.id] = Rect(
                    bounds.left.roundToInt() - parentLoc[0],
                    bounds.top.roundToInt() - parentLoc[1],
                    w.roundToInt(),
                    h.roundToInt()
                )
            }
        } catch (_: Exception) {}
        return bitmap
    }

    private fun getNodePainter(node: SemanticsNode): Painter? =
        findPainterInLayout(node.layoutInfo)

    // Tries PixelCopy first, then draws the host view into a bitmap cropped to the node's bounds
    private fun captureViewBitmap(node: SemanticsNode): Bitmap? {
        val view = hostView ?: return null

        renderWithPixelCopy(node, view)?.let { return it }

        return try {
            val bounds = node.boundsInWindow
            val w = bounds.right - bounds.left
            val h = bounds.bottom - bounds.top
            if (w <= 0f || h <= 0f) return null

            val viewLoc = IntArray(2)
            view.getLocationInWindow(viewLoc)

            // Window bounds are made relative to the host view and widened outward to whole
            // pixels; left 10.4 and right 50.6 with the view at x 0 give columns 10 to 51, a width
            // of 41.
            val x0 = floor(bounds.left  - viewLoc[0]).toInt()
            val y0 = floor(bounds.top   - viewLoc[1]).toInt()
            val x1 = ceil (bounds.right  - viewLoc[0]).toInt()
            val y1 = ceil (bounds.bottom - viewLoc[1]).toInt()

            val cx0 = x0.coerceIn(0, view.width)
            val cy0 = y0.coerceIn(0, view.height)
            val cx1 = x1.coerceIn(0, view.width)
            val cy1 = y1.coerceIn(0, view.height)

            // A node lying fully outside the view clamps to a zero-width or zero-height crop and
            // captures nothing.
            if (cx1 <= cx0 || cy1 <= cy0) return null

            val fullBitmap = Bitmap.createBitmap(cx1 - cx0, cy1 - cy0, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(fullBitmap)
            // Shifting the canvas puts the crop's top-left at the bitmap origin, so view.draw
            // fills only the cropped region.
            canvas.translate(-cx0.toFloat(), -cy0.toFloat())
            view.draw(canvas)

            copyToSoftwareBitmap(fullBitmap)
        } catch (_: Exception) {
            null
        }
    }

    private fun renderWithPixelCopy(node: SemanticsNode, view: View): Bitmap? {
        // PixelCopy reads from a window, so this route needs a current activity.
        val activity = ActivityTracker.getInstance().getCurrentActivity() ?: return null
        val bounds = try {
            node.boundsInWindow
        } catch (_: Exception) {
            return null
        }

        val viewLoc = IntArray(2)
        view.getLocationInWindow(viewLoc)

        val x0 = floor(bounds.left  - viewLoc[0]).toInt()
        val y0 = floor(bounds.top   - viewLoc[1]).toInt()
        val x1 = ceil (bounds.right  - viewLoc[0]).toInt()
        val y1 = ceil (bounds.bottom - viewLoc[1]).toInt()

        val cx0 = x0.coerceIn(0, view.width)
        val cy0 = y0.coerceIn(0, view.height)
        val cx1 = x1.coerceIn(0, view.width)
        val cy1 = y1.coerceIn(0, view.height)

        if (cx1 <= cx0 || cy1 <= cy0) return null

        // The crop is clamped in view coordinates like captureViewBitmap, then shifted back by the
        // view's window position because PixelCopy takes a window-space rectangle.
        val sx = cx0 + viewLoc[0]
        val sy = cy0 + viewLoc[1]
        val sw = cx1 - cx0
        val sh = cy1 - cy0

        val sourceRect = Rect(sx, sy, sx + sw, sy + sh)

        val outBitmap = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888)
        val latch = CountDownLatch(1)
        var copyResult = PixelCopy.ERROR_UNKNOWN

        // The copy completes on the dedicated handler thread; wait for it with a bounded timeout
        try {
            PixelCopy.request(activity.window, sourceRect, outBitmap, { result ->
                copyResult = result
                latch.countDown()
            }, pixelCopyHandler)

            // The return of await is ignored; the outcome is judged only by copyResult, which
            // holds ERROR_UNKNOWN until the callback writes it.
            latch.await(800L, TimeUnit.MILLISECONDS)
        } catch (_: Exception) {
            return null
        }
        if (copyResult != PixelCopy.SUCCESS) {
            PendoLogger.d("ComposeImageExtractionUtils", "renderNodeWithPixelCopy: failed nodeId=${node.id} copyResult=$copyResult")
            return null
        }

        return copyToSoftwareBitmap(outBitmap)
    }

    // Uses the painter's intrinsic size when it exceeds the layout size, scaled down to fit the larger of the layout size and 500
    private fun computeTargetSize(painter: Painter, fallbackWidth: Int, fallbackHeight: Int): Pair<Int, Int> {
        val rawSize = painter.intrinsicSize
        val iw = rawSize.width
        val ih = rawSize.height
        // Painters with no intrinsic size, or a zero, negative or infinite one, are drawn at the
        // layout size.
        if (rawSize == Size.Unspecified || iw <= 0f || ih <= 0f || iw.isInfinite() || ih.isInfinite()) {
            return Pair(fallbackWidth, fallbackHeight)
        }
        // A painter no larger than the layout in both dimensions is drawn at the layout size.
        if (iw <= fallbackWidth && ih <= fallbackHeight) {
            return Pair(fallbackWidth, fallbackHeight)
        }
        // Example: intrinsic 1000x600 in a 100x100 layout gives maxAllowed 500, ratio 0.5 and a
        // 500x300 bitmap; intrinsic 300x200 there stays 300x200 because it is under 500.
        val maxAllowed = maxOf(fallbackWidth, fallbackHeight, 500).toFloat()
        val largest = maxOf(iw, ih)
        val ratio = if (largest > maxAllowed) maxAllowed / largest else 1f
        return Pair((iw * ratio).toInt(), (ih * ratio).toInt())
    }

    private fun renderPainterToBitmap(painter: Painter, width: Int, height: Int, tintColor: Int?): Bitmap? {
        val (renderWidth, renderHeight) = computeTargetSize(painter, width, height)
        if (renderWidth <= 0 || renderHeight <= 0) return null

        return try {
            val bitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888)
            // Wraps the Android canvas in a Compose Canvas so the painter's DrawScope drawing
            // lands in the bitmap.
            val composeCanvas = androidx.compose.ui.graphics.Canvas(Canvas(bitmap))
            // System display density is used rather than the host view's; layout direction is
            // fixed to left-to-right.
            val density = Density(Resources.getSystem().displayMetrics.density)
            val layoutDir = LayoutDirection.Ltr
            val canvasSize = Size(renderWidth.toFloat(), renderHeight.toFloat())

            val scope = CanvasDrawScope()
            // Temporarily points the scope at the bitmap canvas and restores its previous state afterwards
            scope.draw(density, layoutDir, composeCanvas, canvasSize) {
                with(painter) { draw(canvasSize) }
            }

            tintBitmap(bitmap, tintColor)
        } catch (_: Exception) {
            // When drawing throws, the painter's backing bitmap is pulled out by reflection
            // instead; with a tint it is copied first because tintBitmap recycles the bitmap it
            // receives, which here may be the painter's own.
            val scaled = scaledPainterBitmap(painter, renderWidth, renderHeight)
            tintBitmap(if (tintColor != null) scaled?.copy(Bitmap.Config.ARGB_8888, false) else scaled, tintColor)
        }
    }

    private fun scaledPainterBitmap(painter: Painter, targetW: Int, targetH: Int): Bitmap? {
        val imageBitmap = painterToBitmap(painter) ?: return null
        val bitmap = copyToSoftwareBitmap(imageBitmap) ?: return null
        // Returns the bitmap unscaled when the sizes already match or the target is empty.
        if (targetW <= 0 || targetH <= 0 || (targetW == bitmap.width && targetH == bitmap.height)) return bitmap
        return try {
            Bitmap.createScaledBitmap(bitmap, targetW, targetH, true)
        } catch (_: Exception) {
            bitmap
        }
    }

    // Searches the painter's fields, recursing into nested painters, for a backing ImageBitmap
    private fun painterToBitmap(painter: Painter): Bitmap? {
        try {
            // The first ImageBitmap found wins, searching depth-first through nested painters; an
            // exception while reading one painter's fields ends the search of that painter.
            for (field in painter::class.java.declaredFields) {
                field.isAccessible = true
                val value = field.get(painter) ?: continue
                when (value) {
                    is ImageBitmap -> return value.asAndroidBitmap()
                    is Painter -> painterToBitmap(value)?.let { return it }
                }
            }
        } catch (_: Exception) {
        }
        return null
    }

    private fun copyToSoftwareBitmap(source: Bitmap): Bitmap? {
        // Bitmaps with a non-hardware config are returned as the same object; hardware bitmaps,
        // and ones reporting no config, are copied to ARGB_8888 so a software canvas can read
        // their pixels.
        if (source.isRecycled || source.width <= 0 || source.height <= 0) return null
        if (source.config != null && source.config != Bitmap.Config.HARDWARE) return source

        return try {
            source.copy(Bitmap.Config.ARGB_8888, false)
        } catch (_: Exception) {
            null
        }
    }

    private fun tintBitmap(bitmap: Bitmap?, tintColor: Int?): Bitmap? {
        // A null bitmap or null tint returns the input unchanged.
        if (bitmap == null || tintColor == null) return bitmap
        return try {
            val copy = if (bitmap.config == Bitmap.Config.ARGB_8888) bitmap
                       else bitmap.copy(Bitmap.Config.ARGB_8888, false) ?: return bitmap
            val result = Bitmap.createBitmap(copy.width, copy.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // SRC_IN keeps each pixel's alpha from the source and replaces its color with the
                // tint, giving a single-color silhouette.
                colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
            }
            canvas.drawBitmap(copy, 0f, 0f, paint)
            // The input bitmap is recycled once drawn, so callers must not reuse what they passed
            // in; on failure the input is returned instead.
            bitmap.recycle()
            result
        } catch (_: Exception) {
            bitmap
        }
    }
}
