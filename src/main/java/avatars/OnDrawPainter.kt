/*
 * Wraps a Compose Painter in a new Painter whose drawing is delegated to a caller-supplied lambda,
 * while its intrinsic size is read live from the wrapped painter. wrap builds a ForwardingPainter.
 * Compose calls applyAlpha and applyColorFilter before onDraw, and those calls refresh a cached
 * ForwardingDrawInfo snapshot that onDraw hands to the lambda. With defaultOnDraw the wrapped
 * painter just draws across the full area.
 */
package avatars

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

/**
 * A functional implementation of [Painter] where [Painter.onDraw] is defined with a user-provided
 * lambda and [Painter.intrinsicSize] is forwarded from an underlying painter instance.
 */
abstract class OnDrawPainter {
    companion object {

        data class ForwardingDrawInfo(
            val painter: Painter,
            val alpha: Float,
            val colorFilter: ColorFilter?
        )

        private class ForwardingPainter(
            private val painter: Painter,
            private var alpha: Float,
            private var colorFilter: ColorFilter?,
            private val onDraw: DrawScope.(ForwardingDrawInfo) -> Unit
        ) : Painter() {

            private fun createInfo() = ForwardingDrawInfo(painter, alpha, colorFilter)

            /**
             * Rebuilt only when alpha or the color filter actually changes, so repeated draws with
             * unchanged values reuse one snapshot.
             */
            private var info = createInfo()

            override fun applyAlpha(alpha: Float): Boolean {
                if (alpha != this.alpha) {
                    this.alpha = alpha
                    info = createInfo()
                }
                // Returning true tells Compose that alpha is handled here, so it reaches the
                // lambda through info rather than being applied by a separate layer.
                return true
            }

            override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
                if (colorFilter != this.colorFilter) {
                    this.colorFilter = colorFilter
                    info = createInfo()
                }
                return true
            }

            override val intrinsicSize: Size
                get() = painter.intrinsicSize

            override fun DrawScope.onDraw() {
                onDraw.invoke(this, info)
            }
        }

        // Draws the wrapped painter over the whole draw area with the forwarded alpha and color filter.
        val defaultOnDraw: DrawScope.(ForwardingDrawInfo) -> Unit = { info ->
            with(info.painter) {
                draw(size, info.alpha, info.colorFilter)
            }
        }

        /**
         * The defaults give full opacity, no filter and plain drawing, so wrap(p) draws like p
         * itself.
         */
        fun wrap(
            painter: Painter,
            alpha: Float = DefaultAlpha,
            colorFilter: ColorFilter? = null,
            onDraw: DrawScope.(ForwardingDrawInfo) -> Unit = defaultOnDraw
        ): Painter {
            return ForwardingPainter(painter, alpha, colorFilter, onDraw)
        }
    }
}
