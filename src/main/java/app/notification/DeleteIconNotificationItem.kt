/*
 * Draws a delete action as a full-height box in the theme's delete background color that runs
 * onClick when tapped anywhere inside it, with a tinted delete icon centered within.
 */
package app.notification

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.LocalAppColors
import sdk.pendo.io.pendoTag

/**
 * Clickable delete action that fills the available height and shows a delete icon.
 */
@Composable
fun DeleteIconNotificationItem(
    modifier: Modifier,
    onClick: () -> Unit,
    testId: String
) {
    // The same string serves as both the icon's analytics tag and its test tag, so the two
    // identifiers always match.
    val iconTag = stringResource(StringIds.deleteIconTag)
    // The caller's modifier comes first in the chain, then full height, so the background spans
    // whatever height the parent allows; the click target is the whole box, not just the icon.
    Box(
        modifier = modifier
            .fillMaxHeight()
            .background(LocalAppColors.current.deleteBackground)
            .semantics(mergeDescendants = false) { testTag = testId }
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The icon takes 37dp overall, 35dp plus 1dp of padding on each side.
        Image(
            painter = painterResource(DrawableIds.deleteIcon),
            contentDescription = stringResource(StringIds.deleteIconDescription),
            modifier = Modifier.padding(1.dp).size(35.dp).pendoTag(iconTag).semantics(mergeDescendants = false){testTag = iconTag},
            colorFilter = ColorFilter.tint(LocalAppColors.current.deleteIconTint)
        )
    }
}
