/*
 * Shows the terms and conditions in a full-height modal bottom sheet with a title bar, and fills
 * the space below it in one of two ways. A WebView loads `termsUrl`, or a TextView shows `message`
 * with clickable links. `isNotTermsLink` picks between them. The sheet's dismiss request, the
 * drag-handle back button, the top bar's close icon and the WebView back handler all end in
 * `onDismiss`, so the caller must stop composing this sheet to close it. Two remembered flags,
 * `isWebLoaded` and `isError`, are handed to the WebView client, and the loaded flag decides when
 * back presses are taken over.
 */
package settingsui.recompose

import android.annotation.SuppressLint
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import header.SheetHeader
import icons.R as IconsR
import settingsui.R
import navigation.BackIconButton
import app.theme.LocalAppColors
import app.compose.icon.ButtonVariant
import topbar.TopBar
import androidx.compose.ui.semantics.testTag

/**
 * The lint suppression covers enabling JavaScript in the WebView settings below.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun SettingsTermsAndConditionsUi(
    backgroundColor: Color = colorResource(R.color.settings_terms_color),
    showTopBar: Boolean = false,
    showTitle: Boolean = false,
    showBottomBar: Boolean = false,
    message: String,
    termsUrl: String = "",
    onDismiss: () -> Unit = {},
    onLinkClick: (action: String) -> Unit = {},
) {
    // Skipping the partially expanded state makes the sheet open straight to full height, with no
    // half-open stop.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Both flags survive recomposition and are written by the web client; reading `isWebLoaded` in
    // the BackHandler makes back handling turn on once the page reports loaded.
    val isWebLoaded = remember { mutableStateOf(false) }
    val isError = remember { mutableStateOf(false) }

    // Leaving the screen is up to the caller: each dismiss path here only calls `onDismiss`.
    ModalBottomSheet(
        sheetState = bottomSheetState,
        onDismissRequest = {
            onDismiss()
        },
        modifier = Modifier
            .navigationBarsPadding()
            .semantics {
                // Exposes the test tags in this subtree as resource ids to UI automation tools.
                testTagsAsResourceId = true
            }
            .padding(top = 40.dp)
            .fillMaxSize(),
        shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),

        dragHandle = {
            BackIconButton {
                onDismiss()
            }
        },
    ) {
        Column(
            modifier = Modifier.background(LocalAppColors.current.background),
        ) {
            // The header is drawn with its back button, title and subtitle all off, and its
            // divider follows `showBottomBar`.
            if (showTitle) {
                SheetHeader(
                    showBack = false,
                    showTitle = false,
                    showSubtitle = false,
                    showDivider = showBottomBar,
                )
            }

            // The top bar is drawn on both content paths, and its close icon dismisses the sheet.
            val title = stringResource(id = R.string.settings_terms_title)
            TopBar(
                title = title,
                buttonVariant = ButtonVariant.ICON,
                iconRes = IconsR.drawable.ic_close,
                iconTint = LocalAppColors.current.onBackground,
                onIconClick = {
                    onDismiss()
                },
            )

            val context = LocalContext.current
            // Android views take ARGB ints, not Compose colors, so the theme color is converted
            // once here for the TextView.
            val textColor = LocalAppColors.current.onBackground.toArgb()

            if (isNotTermsLink(termsUrl)) {
                // `remember` has no keys, so the WebView is built and loaded only once while this
                // branch stays composed; a later change to `termsUrl` does not reload it.
                val webViewInstance =
                    remember {
                        WebView(context).apply {
                            // A transparent page background lets the Compose background behind the
                            // view show through.
                            setBackgroundColor(android.graphics.Color.TRANSPARENT)
                            webViewClient =
                                TermsWebViewClient(
                                    isWebLoaded,
                                    isError,
                                    context,
                                )

                            setOnTouchListener(TermsTouchListener)

                            settings.javaScriptEnabled = true
                            settings.loadWithOverviewMode = true
                            // Overview mode together with a wide viewport zooms the page out so
                            // its full width fits the view.
                            settings.useWideViewPort = true // Ensure content fits within the view
                            // Enable built-in zoom controls
                            settings.builtInZoomControls = true
                            // Pinch zoom stays enabled, but no on-screen zoom buttons are shown.
                            settings.displayZoomControls = false
                            settings.domStorageEnabled = true
                            settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                            val headers = mapOf("Accept-Encoding" to "gzip, deflate, br")
                            // The extra header is sent with this first page load.
                            loadUrl(termsUrl, headers)
                        }
                    }

                // `weight(1f)` gives the web content all the column height left below the top bar.
                AndroidView(
                    modifier =
                        Modifier
                            .background(LocalAppColors.current.background)
                            .weight(1f)
                            .semantics { testTag = "" },
                    factory = {
                        FrameLayout(context).apply {
                            // The remembered WebView may still be attached to a previous container
                            if (webViewInstance.parent != null) {
                                (webViewInstance.parent as ViewGroup).removeView(webViewInstance)
                            }
                            // The view is detached from any old parent first, because a view can
                            // have only one parent.
                            addView(webViewInstance)
                        }
                    },
                    update = {},
                )

                DisposableEffect(webViewInstance) {
                    // Destroys the WebView when this branch leaves composition, so it must not be
                    // reused afterwards.
                    onDispose { webViewInstance.destroy() }
                }

                // Once the client marks the page loaded, back presses go to the WebView history,
                // or close the sheet when there is no history left.
                BackHandler(enabled = isWebLoaded.value) {
                    // Steps back through pages the user has visited inside the terms before
                    // closing the sheet.
                    if (webViewInstance.canGoBack()) {
                        webViewInstance.goBack()
                    } else {
                        onDismiss()
                    }
                }
            } else {
                // The scroll modifier lets a long message scroll inside the remaining height.
                AndroidView(
                    modifier =
                        Modifier
                            .weight(1f)
                            .background(LocalAppColors.current.background)
                            .padding(start = 18.dp, end = 18.dp)
                            .verticalScroll(rememberScrollState())
                            .align(Alignment.CenterHorizontally),
                    factory = {
                        TextView(context).apply {
                            // Without this movement method, clickable link spans in the text would
                            // not react to taps.
                            movementMethod = LinkMovementMethod.getInstance()
                        }
                    },
                    update =
                        remember(message, textColor, backgroundColor, onLinkClick) {
                            // The update lambda is rebuilt only when one of these four inputs
                            // changes, so recompositions that change none of them do not redo the
                            // text setup.
                            setupTextMessageUpdate(
                                message,
                                textColor,
                                backgroundColor,
                                onLinkClick,
                            )
                        },
                )
            }
        }
    }
}

/**
 * Returns true when the URL lacks the marker, which selects the WebView path; an empty URL also
 * takes that path.
 */
fun isNotTermsLink(termsURL: String) = !termsURL.contains("terms_as_link", ignoreCase = true)
