package settingsui.recompose

import android.content.Context
import android.graphics.Bitmap
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * Tracks the terms page: isWebLoaded turns true once a page has finished (it gates the back
 * handler), isError once a load fails.
 */
internal class TermsWebViewClient(
    private val isWebLoaded: MutableState<Boolean>,
    private val isError: MutableState<Boolean>,
    private val context: Context,
) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        isError.value = false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        isWebLoaded.value = true
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        isError.value = true
    }
}

/** Leaves every touch unconsumed, so the WebView still scrolls, zooms and follows links. */
internal object TermsTouchListener : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean = false
}

/**
 * The AndroidView update for the text branch: shows the HTML message in the given colours.
 */
internal fun setupTextMessageUpdate(
    message: String,
    textColor: Int,
    backgroundColor: Color,
    onLinkClick: (action: String) -> Unit,
): (TextView) -> Unit = { textView ->
    val spanned = SpannableStringBuilder(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT))
    spanned.getSpans(0, spanned.length, URLSpan::class.java).forEach { span ->
        val start = spanned.getSpanStart(span)
        val end = spanned.getSpanEnd(span)
        val flags = spanned.getSpanFlags(span)
        spanned.removeSpan(span)
        spanned.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onLinkClick(span.url)
            }
        }, start, end, flags)
    }
    textView.text = spanned
    textView.setTextColor(textColor)
    textView.setLinkTextColor(textColor)
    textView.setBackgroundColor(backgroundColor.toArgb())
}
