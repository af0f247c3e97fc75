/*
 * Draws a Material 3 switch whose thumb shows an "on" or "off" drawable depending on `checked`,
 * with thumb and track colors taken from color resources. The caller owns the checked state: taps
 * are passed to `onCheckedChange`, and the switch only changes when the caller passes a new
 * `checked` value.
 */
package app.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import resources.ColorIds
import app.res.dimens.DrawableIds

@Composable
public fun SwitchForPasscode(
    color: Color = colorResource(id = ColorIds.switchColor),
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    testId: String = ""
) {
    // The unchecked thumb is transparent, so in the off state only the drawable shows. Track and
    // border share one color in both states.
    val colors = SwitchDefaults.colors(
        checkedThumbColor = colorResource(id = ColorIds.switchThumb),
        checkedTrackColor = colorResource(id = ColorIds.switchTrack),
        uncheckedThumbColor = Color.Transparent,
        uncheckedTrackColor = colorResource(id = ColorIds.switchTrack),
        uncheckedBorderColor = colorResource(id = ColorIds.switchTrack)
    )
    // A test tag is always applied, so with the default `testId` the tag is an empty string.
    Switch(
        checked = checked,
        onCheckedChange = { onCheckedChange(it) },
        modifier = Modifier
            .padding(16.dp)
            .semantics { testTag = testId },
        thumbContent = {
            Image(
                painterResource(if (checked) DrawableIds.switchThumbOn else DrawableIds.switchThumbOff),
                null
            )
        },
        colors = colors
    )
}
