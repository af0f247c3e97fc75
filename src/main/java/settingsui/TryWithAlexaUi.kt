/*
 * Builds a white, scrollable screen with a header bar, a centred image, ten title-and-text tips,
 * and a closing paragraph with a tappable link. Both callbacks are passed in from the caller of
 * tryWithAlexaUi: onBack goes to the header's back action, and onLinkClick goes to
 * clickableTextExample. The link is made by styling and tagging a fixed character range inside a
 * localized string, with the range picked from the app's language. Taps are tested against that
 * tag, so only taps inside the range reach onLinkClick.
 */
package settingsui

import android.content.Context
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.ui.settings.TryWithAlexaText
import theme.appFontFamily
import ui.basic.headerLayout

/**
 * Shows one paragraph with a link span and calls onLinkClick when a tap lands on that span; the
 * context is used both for the language lookup and for the accessibility description.
 */
@Composable
fun clickableTextExample(context: Context, onLinkClick: () -> Unit) {
    // The whole paragraph comes from a single string resource, so the link's position depends on
    // each translation's wording.
    val legalText = stringResource(StringIds.alexaAppLinkText)

    // The returned code is matched against "fr", "es" and "de"; any other value, including an
    // unknown language, uses the default range.
    val language_name=app.prefs.LocaleHelper.getLanguageForApp(context)
    // Character range of the link inside the localized text
    val indices = when (language_name) {
        "fr" -> 82..101
        "es" -> 60..79
        "de" -> 85..94
        else -> 59..68
    }

    // Style and tag use the same start and end offsets, so the underlined part and the tappable
    // part cover the same characters.
    val annotatedText = buildAnnotatedString {
        append(legalText)
        // Colours and underlines only the chosen range, leaving the rest in the body style given
        // to ClickableText below.
        addStyle(
            style = SpanStyle(
                color = colorResource(ColorIds.linkColor),
                textDecoration = TextDecoration.Underline
            ),
            indices.first,
            indices.last
        )
        // The tag "URL" is what onClick searches for; the annotation value itself is never read by
        // this code.
        addStringAnnotation(
            tag = "URL",
            annotation = "com.amazon.dee.app",
            indices.first,
            indices.last
        )
    }

    // In onClick, getStringAnnotations with offset as both start and end returns annotations
    // covering the tapped character. With the default range 59..68, a tap at offset 62 finds the
    // tag and calls onLinkClick, while a tap at offset 10 finds nothing and does nothing.
    ClickableText(
        text = annotatedText,
        modifier = Modifier
            .padding(15.dp)
            .testTag("testId")
            .semantics(mergeDescendants = false) {
                // Read through the passed context rather than stringResource, so it follows that
                // context's resources; mergeDescendants is false, so child semantics are not
                // merged into this node.
                contentDescription = context.getString(StringIds.alexaAppLinkDescription)
            },
        style = TextStyle(
            color = colorResource(ColorIds.bodyTextColor),
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            fontFamily =  appFontFamily
        ),
        onClick = { offset ->
            annotatedText.getStringAnnotations("URL", offset, offset).firstOrNull()?.let { _ ->
                onLinkClick()
            }
        }
    )
}


/**
 * Both parameters default to empty lambdas, so the screen can be shown without handlers, and the
 * back button and link then do nothing.
 */
@Composable
fun tryWithAlexaUi(onLinkClick: () -> Unit = {}, onBack: () -> Unit = {}) {
    // Read once per composition and used only as the image's accessibility description further
    // down.
    var title = stringResource(app.res.dimens.StringIds.tryWithAlexaTitle)
    // The system-bar insets padding keeps the header and content out from under the status and
    // navigation bars.
    Scaffold(modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                symbol = false,
                headerText = stringResource(app.res.dimens.StringIds.tryWithAlexaHeader),
                headerSubText = "",
                onBackClickPerformed = onBack,
            )
        },
        containerColor = Color.White
    ) { contentPadding ->

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .background(Color.White)
        ) {
            // The vertical scroll lets all ten tips and the link be reached on short screens; its
            // state is remembered across recompositions.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 0.dp,
                        vertical = 0.dp
                    )
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
            ) {
                // The image is fixed at 156 dp and centred horizontally within the full-width
                // column.
                Image(
                    painter = painterResource(DrawableIds.alexaImage),
                    contentDescription = "Alexa image",
                    modifier = Modifier
                        .size(size = 156.dp)
                        .align(Alignment.CenterHorizontally)
                        .semantics(mergeDescendants = false) {
                            // The semantics block assigns the screen title as this node's content
                            // description.
                            contentDescription = title
                        }
                )

                // Each TryWithAlexaText call gets a title resource and then a text resource; the
                // ten calls appear in order from first to tenth.
                TryWithAlexaText(
                    stringResource(
                        app.res.dimens.StringIds.firstTipTitle
                    ), stringResource(
                        app.res.dimens.StringIds.firstTipText
                    )
                )
                TryWithAlexaText(
                    stringResource(
                        app.res.dimens.StringIds.secondTipTitle
                    ), stringResource(
                        app.res.dimens.StringIds.secondTipText
                    )
                )
                TryWithAlexaText(
                    stringResource(
                        app.res.dimens.StringIds.thirdTipTitle
                    ), stringResource(
                        app.res.dimens.StringIds.thirdTipText
                    )
                )
                TryWithAlexaText(
                    stringResource(
                        app.res.dimens.StringIds.fourthTipTitle
                    ), stringResource(
                        app.res.dimens.StringIds.fourthTipText
                    )
                )
                TryWithAlexaText(
                    stringResource(
                        app.res.dimens.StringIds.fifthTipTitle
                    ), stringResource(
                        app.res.dimens.StringIds.fifthTipText
                    )
                )
                TryWithAlexaText(
                    stringResource(
                        app.res.dimens.StringIds.sixthTipTitle
                    ), stringResource(
                        app.res.dimens.StringIds.sixthTipText
                    )
                )
                TryWithAlexaText(
                    stringResource(
                        app.res.dimens.StringIds.seventhTipTitle
                    ), stringResource(
                        app.res.dimens.StringIds.seventhTipText
                    )
                )
                TryWithAlexaText(
                    stringResource(
                        app.res.dimens.StringIds.eighthTipTitle
                    ), stringResource(
                        app.res.dimens.StringIds.eighthTipText
                    )
                )
                TryWithAlexaText(
                    stringResource(
                        app.res.dimens.StringIds.ninthTipTitle
                    ), stringResource(
                        app.res.dimens.StringIds.ninthTipText
                    )
                )
                TryWithAlexaText(
                    stringResource(
                        app.res.dimens.StringIds.tenthTipTitle
                    ), stringResource(
                        app.res.dimens.StringIds.tenthTipText
                    )
                )

                // The spacers put 5 dp above the link paragraph and 20 dp below it, at the end of
                // the scrolling content.
                Spacer(modifier = Modifier.height(5.dp))
                // LocalContext.current supplies the context that clickableTextExample uses for its
                // language lookup and description string.
                clickableTextExample(LocalContext.current, onLinkClick)
                Spacer(modifier = Modifier.height(20.dp))

            }
        }
    }
}
