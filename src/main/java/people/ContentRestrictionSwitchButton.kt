package people

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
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
import resources.ColorIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import theme.appFontFamily

/**
 * Draws one labelled row, with a title and a Restricted/Unrestricted caption on the left and an
 * enlarged switch on the right. The caption depends only on `restricted`, and the switch position
 * depends only on `checked`, so the two can disagree. The three id parameters give each element
 * its own test tag.
 */
@Composable
fun ContentRestrictionSwitchButton(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    label: String,
    restricted: Boolean,
    testId: String,
    textTestId: String,
    valueTestId: String
) {
    // Keeps a local copy so a toggle redraws the switch and its thumb image at once. It is reset
    // from `checked` on every recomposition, so the caller's value wins. For example, if the
    // caller keeps passing false after a tap, the state change recomposes this row and the switch
    // returns to off.
    var isChecked by remember { mutableStateOf(checked) }

    // Synchronize internal state with external state
    isChecked = checked

    // SpaceBetween, together with the weighted text column, gives the column all the width the
    // switch leaves free, which keeps the switch at the right edge.
    Row(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) lets a long label wrap instead of squeezing the switch, and the 8dp end
        // padding keeps the text clear of it.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title line, tagged with textTestId so UI tests can find it.
            Text(
                text = label,
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 1.dp)
                    .semantics { testTag = textTestId },
                style = TextStyle(
                    color = colorResource(ColorIds.labelText),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = appFontFamily,
                ),
            )

            // The `restricted` flag picks both the caption text and its colour, so they always
            // match.
            Text(
                text = stringResource(if (restricted) StringIds.restricted else StringIds.unrestricted),
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .semantics { testTag = valueTestId },
                style = TextStyle(
                    color = colorResource(if (restricted) ColorIds.restrictedValue else ColorIds.unrestrictedValue),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = appFontFamily,
                ),
            )
        }

        // The local state is updated before the caller's callback runs, so the thumb drawable
        // swaps during the same tap. The thumb colours are transparent and the track uses one
        // colour in both states, so only the drawable shows on or off. scale(1.2f) enlarges the
        // drawing without changing the space the row sets aside for the switch.
        Switch(
            checked = isChecked,
            onCheckedChange = { newValue ->
                isChecked = newValue
                onCheckedChange(newValue)
            },
            modifier = Modifier
                .scale(1.2f)
                .align(Alignment.CenterVertically)
                .semantics { testTag = testId },
            thumbContent = {
                Image(
                    painter = painterResource(if (isChecked) DrawableIds.switchOn else DrawableIds.switchOff),
                    contentDescription = null,
                    modifier = Modifier
                        .width(68.dp)
                        .height(40.dp)
                )
            },
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.Transparent,
                checkedTrackColor = colorResource(ColorIds.switchTrack),
                uncheckedThumbColor = Color.Transparent,
                uncheckedTrackColor = colorResource(ColorIds.switchTrack),
                uncheckedBorderColor = colorResource(ColorIds.switchTrack)
            )
        )
    }
}
