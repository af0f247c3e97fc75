package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import app.res.dimens.DrawableIdsNone

/**
 * The trailing button, with its test tag and click handler, exists only while showTrailing is
 * true. Both clicks default to objects that do nothing.
 */
@Composable
fun HeaderLayout(
    showTrailing: Boolean = false,
    testIdBackBtn: String,
    testIdTrailingBtn: String = "",
    onBackClick: () -> Unit = DefaultBackAction,
    onTrailingClick: () -> Unit = DefaultTrailingAction,
) {
    Row (
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 58.dp)
            .background(Color.White),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ){
        // The back button is at least 58dp square, so its touch target fills the header height.
        // Indication is null, so pressing shows no ripple, unlike the trailing button.
        Box (
            modifier = Modifier
                .defaultMinSize(minWidth = 58.dp, minHeight = 58.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onBackClick
                )
                .semantics(mergeDescendants = false) {
                    this.testTag = testIdBackBtn
                },
            contentAlignment = Alignment.Center
        ){
            // CenterStart overrides the box's centered alignment. Since 16 + 17 + 16 = 49dp is
            // under 58dp, the icon sits 16dp from the start edge.
            Icon(
                painter = painterResource(DrawableIds.backIcon),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                    .width(17.dp)
                    .height(17.dp)
            )
        }
        // The spacer takes all leftover width, pushing the trailing button to the end edge.
        Spacer(modifier = Modifier.weight(1f))
        if (showTrailing) {
            Box (
                modifier = Modifier
                    .defaultMinSize(minWidth = 58.dp, minHeight = 58.dp)
                    .clickable(onClick = onTrailingClick)
                    .semantics(mergeDescendants = false) {
                        this.testTag = testIdTrailingBtn
                    },
                contentAlignment = Alignment.Center
            ){
                Icon(
                    painter = painterResource(DrawableIds.trailingIcon),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                        .width(17.dp)
                        .height(17.dp)
                )
            }
        }
    }
}
