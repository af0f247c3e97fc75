/*
 * Shows a full-screen sign-in web page under a top bar whose title text calls onClick. The WebView
 * is built once; it clears its cache, web storage and all cookies, and it loads entryUrl only
 * after cookie removal completes. Its WebViewClient reports each finished page through
 * onLoading(false). It watches every page start for a URL that carries both code= and state=, and
 * reports the first main-frame failure through onError. The remembered flags isHandled and isError
 * keep their values across recompositions. Once isHandled turns false, the Box stops emitting the
 * WebView.
 */
package app.login.ui

import android.graphics.Bitmap
import android.util.Log
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.login.R
import app.ui.R as UiR
import theme.appFontFamily as AppFontFamily
import java.util.HashMap

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SSOLoginUI(
    entryUrl: String = "",
    onClick: () -> Unit = {},
    onError: (Int) -> Unit = {},
    onLoading: (Boolean) -> Unit = {},
    onHandled: (Boolean) -> Unit = {},
    onUrl: (String) -> Unit = {}
) {
    var isLoading by remember { mutableStateOf(false) }

    // Starts true and turns false when the callback URL is seen; after that the Box content
    // returns before the WebView is emitted.
    var isHandled by remember { mutableStateOf(true) }
    // One-shot guard shared by both error callbacks: the first main-frame failure clears it, so
    // onError fires at most once, whether the failure is HTTP or network.
    var isError by remember { mutableStateOf(true) }

    // Plain local, not remembered, so each recomposition resets it to null; the factory and update
    // lambdas assign it, and the client callbacks and back action read it.
    var webView: WebView? = null

    Scaffold(
        Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            TopAppBar(title = {
                Text(
                    stringResource(R.string.close),
                    modifier = Modifier.clickable { onClick() },
                    style = TextStyle(
                        color = colorResource(UiR.color.title_text),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = AppFontFamily
                    )
                )
            })
        },
        containerColor = Color.White) { paddingValues ->
        Box(modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Returning from the Scaffold content lambda skips both AndroidView and LoadingDialog,
            // so the WebView leaves composition once the callback URL has been captured.
            if (isHandled.not()) {
                return@Scaffold
            }
            // The factory runs only when the view first enters composition, so the configuration
            // and clearing below happen once per WebView instance.
            AndroidView(modifier = Modifier.fillMaxHeight(), factory = { context ->
                WebView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView, url: String) {
                            onLoading.invoke(false)
                            super.onPageFinished(view, url)
                        }

                        // Runs for every navigation, including redirects, so the callback URL is
                        // caught as soon as the server redirects to it.
                        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                            Log.i("Url onPageStarted", url)
                            // Plain substring test on the whole URL: a URL ending in
                            // ?code=abc&state=xyz matches. The steps then hide the view, hand the
                            // URL to the caller and stop the WebView from loading that target.
                            if (url.contains("code=") &&  url.contains("state=")) {
                                isHandled = false
                                onHandled.invoke(true)
                                onUrl.invoke(url)
                                webView!!.stopLoading()
                            }
                        }

                        override fun onReceivedHttpError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            errorResponse: WebResourceResponse?
                        ) {
                            // Only main-frame HTTP errors count; failed images or scripts leave
                            // isError set. The response status, for example 404, goes to onError.
                            if (isError) {
                                if (request!!.isForMainFrame) {
                                    isError = false
                                    view!!.clearCache(true)
                                    view.clearFormData()
                                    view.clearHistory()
                                    view.loadUrl("")
                                    onError.invoke(errorResponse!!.statusCode)
                                }
                            }
                            super.onReceivedHttpError(view, request, errorResponse)
                        }

                        override fun onReceivedError(
                            view: WebView,
                            request: WebResourceRequest,
                            error: WebResourceError
                        ) {
                            // Same handling for network-level failures, but onError receives a
                            // WebViewClient ERROR_* constant, which is negative, rather than an
                            // HTTP status; both kinds share one Int callback.
                            if (isError && request.isForMainFrame) {
                                isError = false
                                view.clearCache(true)
                                view.clearFormData()
                                view.clearHistory()
                                view.loadUrl("")
                                onError.invoke(error.errorCode)
                            }
                            super.onReceivedError(view, request, error)
                        }

                    }
                    // Fully transparent ARGB, so the white Scaffold container shows until the page
                    // paints.
                    setBackgroundColor(0x00000000)

                    clearCache(true)
                    // JavaScript and DOM storage let script-driven sign-in pages run; overview
                    // mode with a wide viewport fits desktop-width pages to the screen; pinch zoom
                    // stays available.
                    settings.apply {
                        javaScriptEnabled = true
                        loadWithOverviewMode = true
                        useWideViewPort = true
                        builtInZoomControls = true
                        displayZoomControls = false // Hide default zoom buttons
                        domStorageEnabled = true
                        mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                        databaseEnabled = true
                    }
                    // removeAllCookies runs asynchronously, so the entry URL is loaded from its
                    // callback. flush writes the cookie store to persistent storage.
                    CookieManager.getInstance().removeAllCookies {
                        CookieManager.getInstance().flush()
                        loadUrl(entryUrl)
                    }
                    // Runs at once, before the asynchronous removal finishes; the flush in the
                    // callback is the one that persists the emptied store.
                    CookieManager.getInstance().flush()

                    // Clears web storage data for every origin, so storage from an earlier session
                    // does not carry into this sign-in.
                    WebStorage.getInstance().deleteAllData()
                    HashMap<String, String>().put("Accept-Encoding", "gzip, deflate, br")
                    // Publishes the new view to the onPageStarted callback and the LoadingDialog
                    // action.
                    webView = this
                }
            },
                update = {
                    webView = it
                })
            // The trailing lambda moves the WebView back one page; if the reference is null, the
            // safe call does nothing.
            LoadingDialog(isLoading) {
                webView?.goBack()
            }
        }
    }
}
