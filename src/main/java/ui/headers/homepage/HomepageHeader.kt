/*
 * Draws a homepage header block: a title above a row holding a small tinted icon and a one-line
 * caption, on the theme background. HomepageHeader fills in the default icon and tint, reads the
 * three tag strings from string resources, and hands everything to CustomHomepageHeader, which
 * does the layout. Text and background colors come from LocalAppColors.current when the header is
 * composed.
 */
package ui.headers.homepage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.AppDimens
import theme.appFontFamily as AppFontFamily
import app.theme.LocalAppColors
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import sdk.pendo.io.pendoTag

// Each tag is used both as the Pendo tag and as the semantics test tag of its element.
@Composable
private fun CustomHomepageHeader(
    title: String,
    caption: String,
    iconRes: Int,
    iconTint: Color,
    titleTag: String,
    captionTag: String,
    iconTag: String
) {
    // heightIn comes before padding, so the 102dp minimum includes the 16dp padding on each side,
    // leaving at least 70dp inside. Background also precedes padding, so the padding is colored
    // too. If the title and row are shorter than 70dp, CenterVertically centers them as one group,
    // with itemSpacing between them.
    Column(
        modifier = Modifier
            .heightIn(min = 102.dp)
            .background(LocalAppColors.current.backgroundColor)
            .padding(16.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start
    ) {
        // The title may wrap to two lines; any longer text is cut with an ellipsis at the end of
        // the second line.
        Text(
            text = title,
            modifier = Modifier
                .pendoTag(titleTag)
                .semantics { testTag = titleTag },
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = TextStyle(
                color = LocalAppColors.current.textColor,
                fontSize = AppDimens.titleFontSize,
                fontWeight = FontWeight(AppDimens.titleFontWeight),
                fontFamily = AppFontFamily,
                textAlign = TextAlign.Left
            )
        )

        // CenterVertically lines the 21dp icon up with the middle of the caption line, even when
        // the caption font is taller or shorter than the icon.
        Row(
            horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing, Alignment.Start),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is always drawn at 21x21dp, whatever the drawable's own size, and its
            // pixels are recolored with iconTint.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = "image description",
                modifier = Modifier
                    .width(21.dp)
                    .height(21.dp)
                    .pendoTag(iconTag)
                    .semantics { testTag = iconTag },
                tint = iconTint
            )

            // The caption is held to a single line and ends with an ellipsis when it overflows the
            // space left beside the icon.
            Text(
                text = caption,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = LocalAppColors.current.textColor,
                    fontSize = AppDimens.captionFontSize,
                    fontWeight = FontWeight(AppDimens.captionFontWeight),
                    fontFamily = AppFontFamily,
                    textAlign = TextAlign.Left
                ),
                modifier = Modifier
                    .pendoTag(captionTag)
                    .semantics { testTag = captionTag }
            )
        }
    }
}

/**
 * Default arguments are evaluated in composition, so the default tint follows whatever
 * LocalAppColors provides where the header is placed.
 */
@Composable
fun HomepageHeader(
    title: String,
    caption: String,
    iconRes: Int = DrawableIds.homepageHeaderIcon,
    iconTint: Color = LocalAppColors.current.iconColor
) {
    // stringResource resolves each tag against the current configuration on every recomposition.
    CustomHomepageHeader(
        title = title,
        caption = caption,
        iconRes = iconRes,
        iconTint = iconTint,
        titleTag = stringResource(StringIds.homepageHeaderTitleTag),
        captionTag = stringResource(StringIds.homepageHeaderCaptionTag),
        iconTag = stringResource(StringIds.homepageHeaderIconTag)
    )
}
