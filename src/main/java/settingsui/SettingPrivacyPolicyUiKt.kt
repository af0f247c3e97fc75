/*
 * Renders a privacy policy screen with a header, an info row and an embedded WebView that loads
 * the given URL. A remembered boolean state is passed to PrivacyWebViewClient, which sets it from
 * the WebView's history whenever a page starts loading. That state enables a BackHandler, so
 * system back steps through web history instead of leaving the screen. The WebView instance is
 * stored in a local variable from the AndroidView callbacks so the back handler can call goBack on
 * it.
 */
package settingsui

import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.mynetwork.ButtonItem
import app.res.dimens.StringIds
import ui.basic.headerLayout

@Composable
fun SettingPrivacyPolicyUI(
    showNav: Boolean = false,
    url: String,
    webViewTestId: String,
    onBack: () -> Unit = {}
) {
    // Set by both the AndroidView factory and update callbacks, so after a recomposition it again
    // points at the live WebView.
    var webView: WebView? = null
    // Remembered so it survives recomposition; it starts false, which keeps the back handler off
    // until a page starts with history behind it.
    val canGoBack = remember { mutableStateOf(false) }

    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                false,
                title = stringResource(StringIds.privacyPolicyTitle),
                "",
                onBack = onBack
            )
        },
        containerColor = Color.White
    ) { paddingValues: PaddingValues ->

        Box(
            Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color.White)
        ) {
            Column {
                ButtonItem(
                    title = stringResource(StringIds.privacyPolicyItemTitle),
                    testId = "",
                    infoTooltip = stringResource(StringIds.privacyPolicyItemValue),
                    onClick = {}
                )

                Spacer(modifier = Modifier.height(8.dp))

                // Takes 90% of the height left in the Column below the info row and spacer.
                AndroidView(
                    modifier = Modifier
                        .fillMaxHeight(0.9f)
                        .semantics { testTag = webViewTestId },

                    factory = { context ->
                        WebView(context).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            // For example, after following one link from the first page,
                            // onPageStarted sees canGoBack() as true and the back handler turns
                            // on.
                            webViewClient = PrivacyWebViewClient(canGoBack)
                            settings.javaScriptEnabled = true
                            // The load happens inside the factory, so it only runs when the view
                            // is first created, not on recomposition.
                            loadUrl(url)
                            webView = this
                        }
                    },
                    update = {
                        webView = it
                    }
                )

                /**
                 * Handles back navigation inside the WebView.
                 *
                 * This enables the back button to:
                 * - Navigate back through WebView history when possible
                 * - Otherwise, defer to default system back behavior
                 */
                BackHandler(enabled = canGoBack.value) {
                    // Only reached while canGoBack is true; with no history, back presses go to
                    // the other registered back callbacks instead.
                    webView?.goBack()
                }
            }

        }
    }
}
