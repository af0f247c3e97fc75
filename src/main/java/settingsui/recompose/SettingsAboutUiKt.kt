/*
 * Shows an about page in a full-height modal bottom sheet, with an optional logo bar, a titled top
 * bar with a close action, a clickable version line, a body and an optional footer. The useWebView
 * flag picks the body: either a WebView that loads a fixed page, or a TextView that renders the
 * caller's HTML string. Two remembered flags link the WebView to Compose. Its client writes them
 * as pages start and finish, and the back handler reads canGoBack to step back through page
 * history. Every dismissal path calls the same onDismiss callback.
 */
package settingsui.recompose

import android.graphics.Bitmap
import android.text.Html
import android.text.method.LinkMovementMethod
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import navigation.BackIconButton
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.res.dimens.DrawableIds
import java.util.HashMap
import app.res.dimens.StringIds
import app.theme.AppDimens as AppFonts
import app.theme.LocalAppColors
import app.compose.progress.TopBarLogoComposables

/**
 * Swiping or tapping outside (onDismissRequest), the drag-handle back icon and the top bar close
 * icon all call onDismiss, and hiding the sheet is left to the caller through sheetState. The
 * color parameter is used only as the link color of the HTML body. The testId and testIdDate
 * strings become the test tags of the version text and the footer text.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun aboutScreen(
    sheetState: SheetState,
    color: Color,
    showLogo: Boolean = false,
    showAction: Boolean = false,
    useWebView: Boolean = false,
    aboutText: String,
    appVersion: String,
    AppDetails: String,
    testId: String,
    testIdDate: String,
    hideFooter: Boolean = false,
    onVersionClick: () -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // Set only by the WebView client after a page finishes. While it is false the back handler
    // below is disabled, so system back goes to the sheet instead. It stays false in the TextView
    // branch.
    var canGoBack by remember { mutableStateOf(false) }
    // Becomes true in onPageStarted and false again in onPageFinished of the WebView client below.
    var isPageLoading by remember { mutableStateOf(false) }

    // testTagsAsResourceId exposes the testTag values below as resource ids to UI automation. The
    // 40 dp top padding leaves a gap above the sheet, and fillMaxSize makes the sheet take the
    // rest of the height.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier
            .navigationBarsPadding()
            .semantics { testTagsAsResourceId = true }
            .padding(top = 40.dp)
            .fillMaxSize(),
        sheetState = sheetState,
        shape = RoundedCornerShape(
            topStart = 10.dp,
            topEnd = 10.dp,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        ),
        dragHandle = { BackIconButton(onClick = { onDismiss() }) },
    ) {
        // The body below takes weight 1f, so the logo bar, top bar, version line and footer keep
        // their natural heights while the body gets the remaining space.
        Column(
            modifier = Modifier.background(LocalAppColors.current.background),
        ) {

            if (showLogo) {
                TopBarLogoComposables.drawTopBarLogo(
                    showBackButton = false,
                    showTitle = false,
                    showDivider = false,
                    showAction = showAction
                )
            }

            // The close icon ends the sheet through the same onDismiss as the drag handle.
            CenterAlignedTopBar(
                title = stringResource(StringIds.aboutTitle),
                actionType = ButtonVariant.ICON,
                actionIcon = DrawableIds.closeIcon,
                actionIconTint = LocalAppColors.current.textPrimary,
                onActionClick = { onDismiss() },
            )

            // Read here during composition because the AndroidView update lambda below is not a
            // composable scope and cannot read LocalAppColors itself.
            val textColorArgb = LocalAppColors.current.textPrimary.toArgb()

            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The label and version are joined by one space, so a label "Version" and
                // appVersion "2.1" give "Version 2.1". The whole text is the click target for
                // onVersionClick.
                Text(
                    text = stringResource(StringIds.versionLabel) + " " + appVersion,
                    modifier = Modifier
                        .padding(1.dp)
                        .clickable { onVersionClick() }
                        .semantics { testTag = testId },
                    style = TextStyle(
                        color = LocalAppColors.current.textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight(AppFonts.regularWeight),
                        fontFamily = AppFonts.fontFamily,
                    ),
                )
            }
            Spacer(modifier = Modifier.height(20.dp))

            if (useWebView) {
                val context = LocalContext.current
                // remember keeps one WebView instance across recompositions, so the settings and
                // page load inside this block run once per entry into composition.
                val webView = remember {
                    WebView(context).apply {
                        // 0 is fully transparent ARGB, which lets the Compose background set on
                        // the AndroidView show through.
                        setBackgroundColor(0)
                        webViewClient = object : WebViewClient() {
                            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                                super.onPageStarted(view, url, favicon)
                                isPageLoading = true
                            }

                            override fun onPageFinished(view: WebView?, url: String?) {
                                super.onPageFinished(view, url)
                                isPageLoading = false
                                // The view parameter is nullable, and a null view makes the
                                // comparison false, so canGoBack becomes false.
                                canGoBack = view?.canGoBack() == true
                            }
                        }

                        // Returning false does not consume the event, so every touch still reaches
                        // the WebView's own scrolling and link handling.
                        setOnTouchListener { _, _ -> false }
                        settings.javaScriptEnabled = true
                        // Together with useWideViewPort, this lays out the page at a wide viewport
                        // and zooms it out to fit the view's width when it first loads.
                        settings.loadWithOverviewMode = true
                        settings.useWideViewPort = true
                        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
                        settings.builtInZoomControls = true
                        settings.displayZoomControls = false
                        settings.domStorageEnabled = true
                        // In compatibility mode the WebView decides per resource type whether to
                        // load http content inside an https page.
                        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                        // The extra request header goes only with this initial load. Links
                        // followed later use the WebView's default headers.
                        loadUrl(
                            "https://www.provider.example/aboutus/",
                            HashMap<String, String>().apply {
                                put("Accept-Encoding", "gzip, deflate, br")
                            }
                        )

                    }
                }


                // factory hands back the remembered instance and update is empty, so the WebView
                // is configured only by the remember block above.
                AndroidView(
                    factory = { webView },
                    modifier = Modifier
                        .background(LocalAppColors.current.background)
                        .weight(1f)
                        .semantics { testTagsAsResourceId = true },
                    update = {},
                )

                // This is keyed on the same instance. When this branch leaves composition the
                // WebView is destroyed, so no code may call it after that.
                DisposableEffect(webView) {
                    onDispose { webView.destroy() }
                }

                // Back goes through the page history while the web view can still go back.
                BackHandler(enabled = canGoBack) {
                    webView.goBack()
                }
            } else {
                // update parses aboutText as HTML, applies the theme text color and the link
                // color, and sets LinkMovementMethod so that links in the text can be tapped.
                // verticalScroll on the wrapper scrolls the TextView when its text is taller than
                // the space left.
                AndroidView(
                    factory = { viewContext -> TextView(viewContext) },
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 18.dp, end = 18.dp)
                        .verticalScroll(rememberScrollState())
                        .align(Alignment.CenterHorizontally)
                        .background(LocalAppColors.current.background),
                    update = { textView ->
                        textView.text = Html.fromHtml(aboutText, Html.FROM_HTML_MODE_LEGACY)
                        textView.setTextColor(textColorArgb)
                        textView.setLinkTextColor(color.toArgb())
                        textView.movementMethod = LinkMovementMethod.getInstance()
                    },
                )
            }

            // The footer shows AppDetails aligned to the bottom-right corner, 20 dp in from the
            // end and 10 dp above the sheet's bottom.
            if (!hideFooter) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 10.dp)
                ) {
                    Text(
                        text = AppDetails,
                        modifier = Modifier
                            .padding(end = 20.dp)
                            .align(Alignment.BottomEnd)
                            .semantics { testTag = testIdDate },
                        style = TextStyle(
                            color = LocalAppColors.current.textPrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight(AppFonts.regularWeight),
                            fontFamily = AppFonts.fontFamily,
                        ),
                    )
                }
            }
        }
    }
}
