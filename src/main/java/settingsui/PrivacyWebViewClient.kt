package settingsui

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

/**
 * WebViewClient responsible for tracking navigation
 * to determine when the user can go back in the WebView.
 *
 * This allows Compose `BackHandler` to intercept back navigation
 * when the web history is available.
 */
internal class PrivacyWebViewClient(
    private val state: MutableState<Boolean>
) : WebViewClient() {

    /**
     * Called when a page load begins.
     *
     * Updates the back-handler state based on whether
     * the WebView can navigate back in its history.
     */
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        // Checked only when a page starts, so the value stays as it is until the next navigation
        // begins.
        state.value = view.canGoBack()
    }
}
