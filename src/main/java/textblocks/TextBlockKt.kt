/*
 * Renders an optional title and an optional body as a full-width column with horizontal padding,
 * styled from AppDimens and the current LocalAppColors. Both public TextBlock overloads forward to
 * BaseTextBlock, which holds all layout and styling. The String overload wraps each string in an
 * AnnotatedString first. Only showTitle and showBody decide what is drawn, so an empty string with
 * its flag set still takes up a line.
 */
package textblocks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.theme.AppDimens
import app.theme.LocalAppColors

/**
 * The size, alignment and flag arguments are required, so callers must state every choice
 * explicitly.
 */
@Composable
fun BaseTextBlock(
    modifier: Modifier = Modifier,
    size: TextSizeType,
    alignment: TextAlignment,
    title: AnnotatedString,
    body: AnnotatedString,
    showTitle: Boolean,
    showBody: Boolean,
    bodyTextAlign: TextAlignment
) {
    val dimens = AppDimens

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimens.blockPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = if (alignment == TextAlignment.CENTER)
            Alignment.CenterHorizontally
        else
            Alignment.Start
    ) {
        if (showTitle) {
            // The title is always centered within its own bounds; alignment moves the whole line
            // but not the text inside it.
            Text(
                text = title,
                style = TextStyle(
                    fontSize = when (size) {
                        // Titles have two steps: SMALL gets textSizeSmall, and every other size,
                        // MEDIUM included, gets textSizeLarge.
                        TextSizeType.SMALL -> dimens.textSizeSmall
                        else -> dimens.textSizeLarge
                    },
                    fontFamily = dimens.fontFamily,
                    color = LocalAppColors.current.titleColor,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight(dimens.titleFontWeight)
                )
            )
        }

        // The gap appears only when both parts are shown, so a single part has no stray spacing
        // below or above it.
        if (showTitle && showBody) {
            Spacer(modifier = Modifier.height(dimens.spacerHeight))
        }

        if (showBody) {
            Text(
                text = body,
                style = TextStyle(
                    fontSize = when (size) {
                        // The body sits one step smaller than the title: SMALL maps to XSmall and
                        // MEDIUM to Small. Any other size gets Large, the same as the title.
                        TextSizeType.SMALL -> dimens.textSizeXSmall
                        TextSizeType.MEDIUM -> dimens.textSizeSmall
                        else -> dimens.textSizeLarge
                    },
                    fontFamily = dimens.fontFamily,
                    color = LocalAppColors.current.bodyColor,
                    textAlign = when (bodyTextAlign) {
                        // Unlike the title, the body's own text alignment follows bodyTextAlign.
                        TextAlignment.CENTER -> TextAlign.Center
                        else -> TextAlign.Start
                    },
                    fontWeight = FontWeight(dimens.bodyFontWeight)
                )
            )
        }
    }
}

/**
 * This overload accepts styled text. Both texts default to empty, so callers can pass just the
 * part they show.
 */
@Composable
fun TextBlock(
    modifier: Modifier = Modifier,
    size: TextSizeType,
    alignment: TextAlignment,
    title: AnnotatedString = AnnotatedString(""),
    body: AnnotatedString = AnnotatedString(""),
    showTitle: Boolean,
    showBody: Boolean,
    bodyTextAlign: TextAlignment = TextAlignment.CENTER
) {
    BaseTextBlock(
        modifier = modifier,
        size = size,
        alignment = alignment,
        title = title,
        body = body,
        showTitle = showTitle,
        showBody = showBody,
        bodyTextAlign = bodyTextAlign
    )
}

/**
 * This overload accepts plain text and has the same defaults, including body text centered unless
 * stated otherwise.
 */
@Composable
fun TextBlock(
    modifier: Modifier = Modifier,
    size: TextSizeType,
    alignment: TextAlignment,
    title: String = "",
    body: String = "",
    showTitle: Boolean,
    showBody: Boolean,
    bodyTextAlign: TextAlignment = TextAlignment.CENTER
) {
    BaseTextBlock(
        modifier = modifier,
        size = size,
        alignment = alignment,
        title = AnnotatedString(title),
        body = AnnotatedString(body),
        showTitle = showTitle,
        showBody = showBody,
        bodyTextAlign = bodyTextAlign
    )
}
