/*
 * Text movement method that hands a tapped link's URL to a callback instead of the default link
 * handling. On finger lift it maps the touch to a character offset and looks for a URLSpan there.
 * Other events, and lifts away from a link, go to LinkMovementMethod.
 */
package com.bradavo.baseui.helpers

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

class LinkClickMovementMethod(
    private val onLinkClicked: (String) -> Unit
) : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // Subtracting padding and adding scroll turns view coordinates into layout
                // coordinates, e.g. touch x 50 with left padding 10 and scrollX 0 gives layout x
                // 40.
                val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
                val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY

                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val offset = layout.getOffsetForHorizontal(line, x.toFloat())

                val link = buffer.getSpans(offset, offset, URLSpan::class.java)
                if (link.isNotEmpty()) {
                    val url = link[0].url
                    onLinkClicked(url)
                    return true
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
