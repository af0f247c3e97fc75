/*
 * Draws one tappable row in a list of services: the service's display name above its status text,
 * in a column that fills the spare width, then a small trailing icon. The whole row and the icon
 * both call the same onClick. The status is drawn in the highlighted color when it equals the
 * highlighted-status string resource, ignoring case, so a status that differs only in letter case
 * still counts. The row, name, status and icon each get their own test tag for UI tests.
 */
package app.mynetwork

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import theme.appFontFamily

/**
 * The caller supplies the row's tag; the name and status tags fall back to their defaults when
 * omitted.
 */
@Composable
fun ServiceListItem(
    testId: String,
    displayNameTestId: String = "",
    statusTestId: String = "",
    serviceItem: ServiceListModel,
    onClick: () -> Unit
) {

    // The icon tag comes from a string resource rather than a parameter, so every row gives its
    // icon the same tag.
    val serviceListFirstLetterTestId: String = stringResource(StringIds.serviceListIconTestId)

    // Remembered so the same interaction source is kept across recompositions; with indication set
    // to null, tapping the row shows no ripple.
    val serviceOptionsInteractionSource = remember {
        MutableInteractionSource()
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp, end = 16.dp, bottom = 10.dp)
            .clickable(
                indication = null,
                interactionSource = serviceOptionsInteractionSource,
                onClick = onClick,
            )
            .semantics(mergeDescendants = false) {
                // With mergeDescendants false, the child tags stay separately findable instead of
                // being folded into the row's node.
                this.testTag = testId
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Stands in for start padding and mirrors the 16dp end padding set on the row.
        Spacer(modifier = Modifier.width(16.dp))
        // weight(1f) gives the text column all width the spacers and icon leave over, which keeps
        // the icon at the trailing edge.
        Column(
            modifier = Modifier
                .weight(1f)
                .wrapContentHeight()
        ) {
            Text(
                text = serviceItem.serviceDisplayName,
                modifier = Modifier.semantics(mergeDescendants = false) {
                    this.testTag = displayNameTestId
                },
                color = colorResource(id = ColorIds.serviceNameText),
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = appFontFamily()
            )

            // The status is drawn in a different color when it matches the highlighted status text.
            Text(
                text = serviceItem.status,
                modifier = Modifier.semantics(mergeDescendants = false) {
                    this.testTag = statusTestId
                },
                color = colorResource(id = if (serviceItem.status.equals(stringResource(id = StringIds.highlightedStatus), ignoreCase = true)) ColorIds.highlightedStatusText else ColorIds.statusText),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily()
            )
        }
        // Keeps a 10dp gap so long names never touch the icon.
        Spacer(modifier = Modifier.width(10.dp))

        // The icon gets its own source; its clickable takes a tap on the icon itself, so onClick
        // still runs once for that tap.
        val iconInteractionSource = remember { MutableInteractionSource() }

        // Color.Unspecified keeps the drawable's own colors, and a null description leaves the
        // icon out of what screen readers announce.
        Icon(
            painter = painterResource(id = DrawableIds.serviceListIcon),
            contentDescription = null,
            modifier = Modifier
                .size(12.dp)
                .clickable(
                    interactionSource = iconInteractionSource,
                    indication = null,
                    onClick = onClick,
                )
                .semantics(mergeDescendants = false) {
                    this.testTag = serviceListFirstLetterTestId
                },
            tint = Color.Unspecified
        )
    }
}
