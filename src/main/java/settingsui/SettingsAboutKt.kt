/*
 * Draws an About screen: a header with a back action, a button row, a centered version line, an
 * HTML body with tappable links, and an optional details line at the bottom right. The Scaffold
 * keeps content clear of the system bars and places it below the header. A Column stacks the rows,
 * and the HTML body takes all the height left over and scrolls within it. Plain text in both
 * Compose and the TextView uses the same color resource, and only the links use the caller's
 * linkColor.
 */
package settingsui

import android.text.Html
import android.text.method.LinkMovementMethod
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import app.res.dimens.StringIds
import resources.ColorIds
import app.mynetwork.ButtonItem
import ui.basic.headerLayout
import theme.appFontFamily

/**
 * aboutText is parsed as HTML, appVersion is appended to the version label, AppDetails is shown
 * unless hideAppDetails is true, and onBackClick is passed to the header.
 */
@Composable
fun AboutScreen(
    linkColor: Color,
    highlight: Boolean = false,
    aboutText: String,
    appVersion: String,
    AppDetails: String,
    testId: String,
    testIdDate: String,
    hideAppDetails: Boolean = false,
    onBackClick: () -> Unit = {},
) {
    var selectedItemsIndex = remember { mutableStateOf(false) }
    // Both the Scaffold container and the inner Box paint white, so no other color shows behind
    // the content.
    val backgroundColor = Color.White
    // The Scaffold's paddingValues include the top bar's height. Applying them to the Box keeps
    // the content from being drawn under the header.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                false,
                stringResource(StringIds.headerTitle),
                "",
                onBackClick,
            )
        },
        containerColor = backgroundColor
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ButtonItem(
                    title = stringResource(StringIds.buttonTitle),
                    infoTooltip = stringResource(StringIds.buttonSubtitle),
                    testId = "",
                    onClick = {}
                )
                Spacer(Modifier.height(15.dp))

                Box(
                    modifier = Modifier
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The text is the localized label, then one space, then appVersion. A label of
                    // "Version" and appVersion "2.1" give "Version 2.1".
                    Text(
                        modifier = Modifier
                            .padding(1.dp)
                            .semantics {
                                // The testTag lets UI tests find the version text by the caller's
                                // testId.
                                testTag = testId
                            },
                        text = stringResource(StringIds.versionLabel) + " " + appVersion,
                        style = TextStyle(
                            color = colorResource(ColorIds.textColor),
                            fontFamily = appFontFamily(),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Normal
                        )

                    )
                }


                Spacer(Modifier.height(20.dp))

                // The factory builds the TextView once, and update runs each time the view is
                // composed again, so text, size and colors follow the current arguments. With
                // weight(1f), the view fills the Column height left after the fixed-height rows,
                // which keeps the details row at the bottom, and verticalScroll lets long text
                // scroll inside that space.
                AndroidView(
                    factory = LinkTextViewFactory,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 18.dp, end = 18.dp)
                        .verticalScroll(rememberScrollState())
                        .align(Alignment.CenterHorizontally),
                    update = { textView ->
                        textView.text = Html.fromHtml(aboutText, Html.FROM_HTML_MODE_COMPACT)
                        textView.textSize = 15f
                        textView.setTextColor(
                            ContextCompat.getColor(textView.context, ColorIds.textColor)

                        )
                        textView.setLinkTextColor(
                            linkColor.toArgb()
                        )
                        textView.movementMethod = LinkMovementMethod.getInstance()
                    }
                )

                // When hideAppDetails is true, the row is left out, so the weighted HTML view
                // grows by that row's 30dp.
                if (!hideAppDetails) {
                    // The row is 30dp high with 10dp bottom padding, so its text sits at the
                    // bottom of a 20dp area.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(30.dp)
                            .padding(bottom = 10.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Text(
                            modifier = Modifier
                                .padding(end = 20.dp)
                                .align(Alignment.BottomEnd)
                                .semantics{
                                    // The testTag lets UI tests find the details text by
                                    // testIdDate.
                                    testTag = testIdDate
                                },
                            text = AppDetails,
                            style = TextStyle(
                                color = colorResource(ColorIds.textColor),
                                fontFamily = appFontFamily(),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }

                }
            }
        }
    }
}
