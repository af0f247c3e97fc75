/*
 * Hosts a web-based chat assistant in a full-screen WebView and connects it to native code.
 * onCreate composes the UI at once, then resolves the environment's base URL in a coroutine. Once
 * that non-empty URL lands in state, ChatBotUI recomposes and builds the WebView, which loads it.
 * On page start the page's local storage is seeded with session values from the launching intent;
 * on page finish bridgeReady is set and two intent payloads are pushed through NativeBridge.
 * bridgeReady then gates link handling, theme notifications and the reconnect call on restart,
 * while one pending file callback ties the page's file picker to the activity result launcher.
 */
package com.bradavo.home.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.bridge.BridgeMessage
import app.bridge.NativeBridge
import app.bridge.WebBridge
import app.theme.HomeScreen
import app.theme.LocalAppColors
import app.ui.loader.IndeterministicLoader
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.baseui.helpers.DeviceInfoHelper
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class ChatBotActivity : BaseActivity() {

    /**
     * Assigned inside the AndroidView factory, not in onCreate, so it stays uninitialized until a
     * non-empty base URL has been resolved and composed.
     */
    private lateinit var webView: WebView
    /**
     * Created in the same factory right after webView. Incoming page messages are routed to it via
     * the JavaScript interface, and onPageFinished uses it to push the intent payloads.
     */
    private lateinit var bridgeRouter: NativeBridge
    /**
     * Holds the WebView's callback while the system picker is open. onShowFileChooser sets it and
     * onFileChooserResult delivers to it.
     */
    var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Set only in onPageFinished, which runs after webView has been assigned. So checking this
     * flag first keeps notifyThemeChanged and onRestart from reading the lateinit webView too
     * early. It also switches link handling from in-view loading to external apps.
     */
    var bridgeReady = false
    /**
     * Registered as a field initializer so the registration happens during construction, before
     * the activity is started, as the result API requires.
     */
    val fileChooserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onFileChooserResult(result)
        }
    /**
     * Drives the loader under the WebView. It starts true and is cleared in onPageStarted, so the
     * loader shows while the URL is being resolved and until the first page begins loading.
     */
    private val loadingVisible = mutableStateOf(true)
    /**
     * Starts empty, which keeps ChatBotUI from creating the WebView. onCreate's coroutine fills it
     * and triggers the recomposition that builds the view.
     */
    private var baseUrlState = mutableStateOf("")

    /**
     * Only RESULT_CANCELED and RESULT_OK are handled; any other result code leaves the callback
     * untouched.
     */
    private fun onFileChooserResult(result: ActivityResult) {
        if (result.resultCode == RESULT_CANCELED) {
            // Passing null tells the WebView that no file was chosen.
            fileCallback?.onReceiveValue(null)
        } else if (result.resultCode == RESULT_OK) {
            fileCallback?.let { cb ->
                val uris = WebChromeClient.FileChooserParams
                    .parseResult(result.resultCode, result.data)
                cb.onReceiveValue(uris)
                // Cleared after delivery, because each WebView file callback is meant to receive a
                // value once.
                fileCallback = null
            }
        }
    }

    /**
     * Maps the environment name reported by DeviceInfoHelper to the assistant's base URL. The
     * three named environments have their own hosts, and any other name, including an unrecognized
     * one, falls through to the default production URL.
     */
    private suspend fun resolveBaseUrl(): String {
        val envConfig = DeviceInfoHelper.getEnvironmentUrl(application)
        return when (envConfig.environmentName) {
            "DEV" -> "https://assistant.dev.example/assets/mobile-assistant/"
            "STAGE" -> "https://assistant.stage.example/assets/mobile-assistant/"
            "PROD_CA" -> "https://assistant-ca.prod.example/assets/mobile-assistant/"
            else -> "https://assistant.prod.example/assets/mobile-assistant/"
        }
    }

    private fun notifyThemeChanged() {
        if (bridgeReady)
            // Invokes the page's global appThemeChanged() function without reading its result.
            webView.evaluateJavascript("appThemeChanged()", null)
    }

    /**
     * Sets the light-appearance flag on both the status bar and the navigation bar.
     * onConfigurationChanged passes true when night mode is off, which gives the bars dark
     * foreground icons for a light background.
     */
    private fun applySystemBarStyle(isDark: Boolean) {
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = isDark
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = isDark
    }

    @Composable
    fun ChatBotUI(baseUrl: String = "", themeMode: Int = -1) {
        val isDark = when (themeMode) {
            2 -> true
            1 -> false
            else -> isSystemInDarkTheme()
        }
        // The padding for the system bars and the keyboard keeps the page above the IME and clear
        // of the bars under edge-to-edge drawing.
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.systemBars)
                .imePadding()
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives the WebView all the height that the loader row below it does not
            // take.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f),
            ) {
                // The factory runs when the AndroidView is first created, so the settings, clients
                // and bridge below are wired once per WebView. The isDark used in onPageStarted is
                // the value captured at that time.
                if (baseUrl.isNotEmpty()) AndroidView(
                    factory = { context ->
                        WebView(context).apply {
                            webView = this
                            bridgeRouter = NativeBridge(webView)
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            // JavaScript and DOM storage are both required: the page is driven by
                            // script and receives its session through localStorage.
                            settings.javaScriptEnabled = true
                            settings.domStorageEnabled = true
                            settings.mediaPlaybackRequiresUserGesture = false
                            settings.allowFileAccess = true
                            settings.setSupportZoom(true)
                            settings.allowFileAccessFromFileURLs = false
                            settings.allowUniversalAccessFromFileURLs = false
                            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

                            webViewClient = object : WebViewClient() {
                                // Before bridgeReady, returning false lets the WebView load the
                                // URL itself, so the initial page and its redirects stay in view.
                                // After that, every navigation is handed to an external app with
                                // ACTION_VIEW and returning true stops the WebView from
                                // navigating.
                                override fun shouldOverrideUrlLoading(
                                    view: WebView?,
                                    request: WebResourceRequest?
                                ): Boolean {
                                    if (bridgeReady) {
                                        val intent = Intent(
                                            Intent.ACTION_VIEW
                                        ).setData(request?.url)
                                        try {
                                            this@ChatBotActivity.startActivity(intent)
                                        } catch (e: ActivityNotFoundException) {
                                            // No installed app can open this link, so it is not opened.
                                        }
                                        return true
                                    } else return false
                                }

                                // Same rule as the request-based overload, for WebView versions
                                // that still call the string form.
                                @Deprecated("Deprecated in Java")
                                override fun shouldOverrideUrlLoading(
                                    view: WebView?,
                                    url: String?
                                ): Boolean {
                                    if (bridgeReady) {
                                        val intent = Intent(
                                            Intent.ACTION_VIEW
                                        ).setData(Uri.parse(url))
                                        try {
                                            this@ChatBotActivity.startActivity(intent)
                                        } catch (e: ActivityNotFoundException) {
                                            // No installed app can open this link, so it is not opened.
                                        }
                                        return true
                                    } else return false
                                }

                                override fun onPageFinished(view: WebView?, url: String?) {
                                    super.onPageFinished(view, url)
                                    // bridgeReady is set before the delay so links are routed
                                    // externally at once. The two payloads follow three seconds
                                    // later.
                                    lifecycleScope.launch {
                                        bridgeReady = true
                                        delay(3000)
                                        // If an extra is absent, calling toString on the null
                                        // result sends the text "null" rather than skipping the
                                        // message.
                                        bridgeRouter.sendToWeb(
                                            this@ChatBotActivity.intent.getStringExtra(
                                                "userDetail"
                                            ).toString()
                                        )
                                        bridgeRouter.sendToWeb(
                                            this@ChatBotActivity.intent.getStringExtra(
                                                "apiData"
                                            )
                                                .toString()
                                        )
                                    }
                                }

                                override fun onPageStarted(
                                    view: WebView?,
                                    url: String?,
                                    favicon: Bitmap?
                                ) {
                                    super.onPageStarted(view, url, favicon)
                                    // Runs on each page start. It hides the loader, then wipes
                                    // localStorage and rewrites the session keys, so the page
                                    // always starts with the values from this intent.
                                    lifecycleScope.launch {
                                        loadingVisible.value = false
                                        val app =
                                            this@ChatBotActivity.application as IBradavoApplication
                                        // The org ID comes from the application's key-value store
                                        // rather than the intent. If it is null, toString writes
                                        // the text "null".
                                        val orgId = app.keyValueStore.getString("orgID")
                                        // Seeds the web app's local storage with the session values from the intent.
                                        view?.evaluateJavascript(
                                            """
                                            localStorage.clear();
                                            localStorage.setItem('ciq_accessToken', ${
                                                JSONObject.quote(
                                                    this@ChatBotActivity.intent.getStringExtra(
                                                        "ciq_accessToken"
                                                    ) ?: ""
                                                )
                                            });
                                            localStorage.setItem('ciq_clientID', ${
                                                JSONObject.quote(
                                                    this@ChatBotActivity.intent.getStringExtra(
                                                        "ciq_clientID"
                                                    ) ?: ""
                                                )
                                            });
                                            localStorage.setItem('ciq_orgID', ${JSONObject.quote(orgId.toString())});
                                            localStorage.setItem('ciq_jwtToken', ${
                                                JSONObject.quote(
                                                    this@ChatBotActivity.intent.getStringExtra(
                                                        "ciq_jwtToken"
                                                    ) ?: ""
                                                )
                                            });
                                            localStorage.setItem('bradavo.userId', ${
                                                JSONObject.quote(
                                                    this@ChatBotActivity.intent.getStringExtra(
                                                        "bradavo.userId"
                                                    ) ?: ""
                                                )
                                            });
                                            localStorage.setItem('_spid', ${
                                                JSONObject.quote(
                                                    this@ChatBotActivity.intent.getStringExtra(
                                                        "_spid"
                                                    ) ?: ""
                                                )
                                            });
                                            localStorage.setItem('ciq_app_theme', '${if (isDark) "DARK" else "LIGHT"}');
                                            """, null
                                        )
                                    }

                                }
                            }
                            // Console messages from both callback overloads are sent to the
                            // application logger under separate tags. A fixed fallback text is
                            // used when the message is null.
                            webChromeClient = object : WebChromeClient() {
                                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                                    (this@ChatBotActivity.application as IBradavoApplication).logger.log(
                                        "consoleMessage1",
                                        consoleMessage?.message()
                                            ?: "consoleMessage1 not avail"
                                    )
                                    return super.onConsoleMessage(consoleMessage)
                                }

                                override fun onConsoleMessage(
                                    message: String?,
                                    lineNumber: Int,
                                    sourceID: String?
                                ) {
                                    super.onConsoleMessage(message, lineNumber, sourceID)
                                    (this@ChatBotActivity.application as IBradavoApplication).logger.log(
                                        "consoleMessage2",
                                        message
                                            ?: "consoleMessage2 not avail"
                                    )
                                }

                                override fun onJsAlert(
                                    view: WebView?,
                                    url: String?,
                                    message: String?,
                                    result: JsResult?
                                ): Boolean {
                                    // Defers to the default alert handling.
                                    return super.onJsAlert(view, url, message, result)
                                }

                                // Grants all requested resources only when the requesting origin
                                // matches the base URL's scheme, host and port, and denies
                                // everything else. For example, an origin with an explicit :443
                                // has port 443, while a base URL without a port reports -1, so the
                                // request is denied.
                                override fun onPermissionRequest(request: PermissionRequest?) {

                                    this@ChatBotActivity.runOnUiThread {
                                        // A null request has nothing to grant or deny, so it is
                                        // ignored.
                                        if (request == null) return@runOnUiThread
                                        val origin = request.origin
                                        val base = Uri.parse(baseUrl)
                                        if (origin != null &&
                                            origin.scheme.equals(base.scheme, ignoreCase = true) &&
                                            origin.host.equals(base.host, ignoreCase = true) &&
                                            origin.port == base.port
                                        ) {
                                            request.grant(request.resources)
                                        } else {
                                            request.deny()
                                        }
                                    }
                                }

                                // Ignores fileChooserParams and opens a generic picker for any
                                // openable file. Returning true tells the WebView that
                                // fileCallback will be answered through onFileChooserResult.
                                override fun onShowFileChooser(
                                    webView: WebView?,
                                    filePathCallback: ValueCallback<Array<Uri>>?,
                                    fileChooserParams: FileChooserParams?
                                ): Boolean {
                                    // Overwrites any earlier pending callback, so only the latest
                                    // chooser request receives a result.
                                    fileCallback = filePathCallback
                                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                                    intent.type = "*/*"
                                    intent.addCategory(Intent.CATEGORY_OPENABLE)

                                    fileChooserLauncher.launch(intent)

                                    return true
                                }
                            }
                            // Exposes WebBridge to the page as window.AndroidBridge. Each
                            // BridgeMessage the page sends is passed to bridgeRouter.handle.
                            addJavascriptInterface(
                                WebBridge(
                                    object : WebBridge.Listener {
                                        override fun onMessage(message: BridgeMessage) {
                                            bridgeRouter.handle(message)
                                        }
                                    },
                                    this@ChatBotActivity
                                ),
                                "AndroidBridge"
                            )
                            loadUrl(baseUrl)
                        }
                    },
                    modifier = Modifier.fillMaxSize()
                )
            }
            // The loader sits below the WebView box rather than over it, and disappears once
            // onPageStarted clears the flag.
            if (loadingVisible.value)
                IndeterministicLoader(
                    Modifier.fillMaxWidth(),
                    true,
                )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only the night-mode bits of uiMode are checked. An undefined night mode matches neither
        // branch, so nothing changes.
        when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> {
                applySystemBarStyle(isDark = true)
                notifyThemeChanged()
            }

            Configuration.UI_MODE_NIGHT_YES -> {
                applySystemBarStyle(isDark = false)
                notifyThemeChanged()
            }
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // themeMode 1 sets light-appearance status bars and 2 clears the flag. Any other mode
        // leaves the window's default as set up by enableEdgeToEdge.
        if (getThemeState().themeMode == 1) {
            val decorView = window.decorView
            val controller = WindowInsetsControllerCompat(window, decorView)

            controller.isAppearanceLightStatusBars = true
        } else if (getThemeState().themeMode == 2) {
            val decorView = window.decorView
            val controller = WindowInsetsControllerCompat(window, decorView)

            controller.isAppearanceLightStatusBars = false
        }
        setContent {
            HomeScreen(
                appName = getAppName(),
                themeMode = getThemeState().themeMode
            ) {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics { testTagsAsResourceId = true },
                    color = LocalAppColors.current.background
                ) {
                    // Reading baseUrlState.value here subscribes this composition to it, so the
                    // coroutine below triggers the recomposition that creates the WebView.
                    ChatBotUI(baseUrlState.value, getThemeState().themeMode)
                }
            }
        }
        // Runs after setContent, so the first frame shows only the loader while the suspend lookup
        // completes.
        lifecycleScope.launch { baseUrlState.value = resolveBaseUrl() }
    }

    override fun onRestart() {
        super.onRestart()
        if (bridgeReady)
            // Calls the page's reconnectSocketIfNeeded() each time the activity returns from being
            // stopped, but only once a page has finished loading.
            webView.evaluateJavascript("reconnectSocketIfNeeded()", null)
    }

}
