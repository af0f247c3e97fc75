/*
 * Draws one alert row and a delete panel. The row shows a tinted indicator, a weighted column with
 * the time, the description and, for inactive alerts, a tappable action label, and then a trailing
 * image. The isActive flag sets the indicator tint, the description weight and whether the action
 * label exists. The delete panel is a separate full-height clickable box with a centered icon and
 * a caller-supplied test tag.
 */
package swipe

import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily

private val DefaultAlertSize = 65.dp

@Composable
fun AlertItem(
     inactiveColor: Color,
     modifier: Modifier,
     alertTime: String,
     alertDescription: String,
     isActive: Boolean,
     onAction: () -> Unit = {},
     onClick: () -> Unit = {}
) {
    // Test tags come from string resources so tests can look up the same values. They are resolved
    // here, before the semantics lambdas below capture them.
    val alertTimeTestTag = stringResource(StringIds.alertTimeTestTag)
    val alertDescriptionTestTag = stringResource(StringIds.alertDescriptionTestTag)
    val alertActionTestTag = stringResource(StringIds.alertActionTestTag)
    val alertMainBoxTestTag = stringResource(StringIds.alertMainBoxTestTag)

    val fontWeight = FontWeight.Companion
    // Remembered so the same source survives recomposition. Passing it with a null indication
    // turns off the ripple when the row is tapped.
    val interactionSource = remember { MutableInteractionSource() }

    // The caller's modifier goes first. Padding is applied before clickable, so the 18/10/15/10 dp
    // margin lies outside the tappable area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 18.dp, top = 10.dp, end = 15.dp, bottom = 10.dp)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .semantics { this.testTag = alertMainBoxTestTag },
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Padding applied after size shrinks the drawing area: 9x34 dp minus 4 dp end and 24 dp
        // top leaves a 5x10 dp icon.
        Icon(
            painter = painterResource(DrawableIds.alertIndicator),
            contentDescription = null,
            modifier = Modifier
                .size(9.dp, 34.dp)
                .padding(end = 4.dp, top = 24.dp),
            tint =
                when {
                     // Inactive alerts use the caller's color, which also colors the action label.
                     // Active alerts use the color resource.
                     !isActive -> inactiveColor
                    else -> colorResource(ColorIds.activeAlertIcon)
                }
        )

        // weight(1f) gives the column whatever width is left after the indicator and trailing
        // image are measured.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier.semantics { this.testTag = alertTimeTestTag },
                text = alertTime,
                style = TextStyle(
                    color = colorResource(ColorIds.alertTimeText),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily(),
                )
            )
            // Inactive alerts show the description in SemiBold and active ones in Normal.
            Text(
                text = alertDescription,
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics { this.testTag = alertDescriptionTestTag }
                    .padding(top = 5.dp, bottom = 5.dp),
                style = TextStyle(
                    color = colorResource(ColorIds.alertDescriptionText),
                    fontSize = 16.sp,
                    fontWeight = if (isActive) FontWeight.Normal else FontWeight.SemiBold,
                    fontFamily = appFontFamily(),
                )
            )

            // The action label is only composed for inactive alerts, so onAction can only fire
            // while isActive is false.
            if (!isActive) {
                // Remembered inside the branch, so this source is kept only while the branch is
                // composed and is dropped when the alert becomes active.
                val interactionSourceAction = remember { MutableInteractionSource() }
                Text(
                    text = stringResource(StringIds.alertActionText),
                    modifier = if (!isActive) {
                    Modifier
                        .clickable(interactionSource = interactionSourceAction, indication = null, onClick = onAction)
                        .semantics { this.testTag = alertActionTestTag }
                        .alpha(1f)
                } else {
                    Modifier.alpha(0.5f)
                },
                    style = TextStyle(
                        color = inactiveColor ,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily(),
                    )
                )
            }
        }

        // Top padding of 10 dp inside the 16x26 dp size leaves a 16x16 dp drawing area.
        Image(
            painter = painterResource(DrawableIds.alertTrailingIcon),
            contentDescription=null,
            modifier = Modifier
                .width(16.dp)
                .height(26.dp)
                .padding(top = 10.dp)
        )
    }
}

/**
 * Unlike the alert row, this click keeps the default indication. The test tag comes from the
 * caller, so each panel can be told apart.
 */
@Composable
fun MContentItemDelete(
    modifier: Modifier,
    onClick: () -> Unit,
    testId: String,
) {
    // The height fills the parent's constraint. The width is left to the caller's modifier.
    Box(
        modifier =
            modifier
                .fillMaxHeight()
                .background(colorResource(ColorIds.deleteBackground))
                .semantics { this.testTag = testId }
                .clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        // This is the only image here with a content description, so screen readers announce the
        // delete action.
        Image(
            painter = painterResource(id = DrawableIds.deleteIcon),
            contentDescription = stringResource(StringIds.deleteContentDescription),
            modifier = Modifier.size(14.dp)
        )

    }
}
