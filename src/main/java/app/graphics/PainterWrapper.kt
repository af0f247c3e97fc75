/*
 * Wraps a Compose painter in one that keeps its own alpha and color filter and passes them, with
 * the inner painter, to a draw callback. createPainter and wrap both build the private
 * ForwardingPainter. When Compose calls applyAlpha or applyColorFilter with a new value, the
 * wrapper stores it and rebuilds a cached ForwardingDrawInfo that onDraw hands to the callback.
 * The default callback draws the inner painter at the scope's size.
 */
package app.graphics

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

abstract class PainterWrapper {

    companion object PainterWrapperFactory {

        // Draws the wrapped painter at the scope's size with the forwarded alpha and color filter
        private val defaultOnDraw: DrawScope.(ForwardingDrawInfo) -> Unit = { info ->
            with(info.painter) {
                draw(
                    size,
                    info.alpha,
                    info.colorFilter
                )
            }
        }

        /**
         * A custom onDraw receives the current ForwardingDrawInfo on every draw and may draw
         * around, or instead of, the inner painter.
         */
        fun createPainter(painter: Painter, alpha:Float = 1.0F, colorFilter:ColorFilter? = null, onDraw: Function2<DrawScope, ForwardingDrawInfo, Unit> = defaultOnDraw): Painter {
            return ForwardingPainter(painter, alpha, colorFilter, onDraw)
        }

        // Callers reach the factory as PainterWrapper.FACTORY and create through wrap as well.
        val FACTORY: PainterWrapperFactory get() = this

        fun wrap(painter: Painter, alpha: Float = 1.0F, colorFilter: ColorFilter? = null): Painter =
            createPainter(painter, alpha, colorFilter)

        data class ForwardingDrawInfo(val painter: Painter, val alpha: Float, val colorFilter: ColorFilter?)

        private class ForwardingPainter(
            private val painter: Painter,
            private var alpha: Float,
            private var colorFilter: ColorFilter?,
            private val onDraw: Function2<DrawScope, ForwardingDrawInfo, Unit>
        ) : Painter() {

            // The info is rebuilt only when alpha or the filter changes, so drawing reuses one
            // object.
            private var drawInfo: ForwardingDrawInfo = createDrawInfo()

            override val intrinsicSize: Size get() = painter.intrinsicSize

            /**
             * Returning true tells Compose this painter applies alpha itself.
             */
            override fun applyAlpha(alpha: Float): Boolean {
                // The comparison skips rebuilding the info when Compose reapplies an unchanged
                // alpha.
                if (alpha != this.alpha){
                    this.alpha = alpha
                    drawInfo = createDrawInfo()
                }
                return true
            }

            // Returning true leaves the filter entirely to onDraw, so a callback that ignores
            // info.colorFilter drops it.
            override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
                if(colorFilter != this.colorFilter){
                    this.colorFilter = colorFilter
                    drawInfo = createDrawInfo()
                }
                return true
            }

            override fun DrawScope.onDraw() { onDraw.invoke(this, drawInfo) }

            private fun createDrawInfo() = ForwardingDrawInfo(painter, alpha, colorFilter)
        }
    }
}
