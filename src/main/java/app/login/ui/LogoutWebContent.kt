package app.login.ui

import android.graphics.Bitmap
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Opens the SSO logout page. Loading is reported through onLoading and onFinished; once the page
 * has loaded, or it cannot be loaded, the session is over and onLanding leads back to the landing
 * screen.
 */
@Composable
fun LogoutWebContent(
    url: String,
    onLanding: () -> Unit,
    onFinished: (Boolean) -> Unit,
    onLoading: (Boolean) -> Unit
) {
    AndroidView(modifier = Modifier.fillMaxSize(), factory = { context ->
        WebView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            webViewClient = object : WebViewClient() {
                private var ended = false

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    onLoading(true)
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    if (ended) return
                    ended = true
                    onFinished(false)
                    onLanding()
                }

                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    // Only a failed page ends the logout; failed images or scripts do not.
                    if (request.isForMainFrame && !ended) {
                        ended = true
                        onFinished(false)
                        onLanding()
                    }
                    super.onReceivedError(view, request, error)
                }
            }
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            loadUrl(url)
        }
    })
}
