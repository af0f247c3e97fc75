/*
 * Wraps a Material 3 Switch in the app's colors, with a thumb drawable chosen by the checked
 * state. The switch is controlled: it shows the checked value it is given and reports taps through
 * onCheckedChange, so the caller must update checked for the switch to change.
 */
package people

import androidx.compose.foundation.Image
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import resources.ColorIds
import app.res.dimens.DrawableIds

@Composable
fun SwitchButton(
    enabled: Boolean = true,
    color: Color = colorResource(ColorIds.switchColor),
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    testId: String = "",
) {
    // Every track and border slot uses the same track color, so only the thumb shows the state;
    // the unchecked thumb is transparent, leaving just its icon visible.
    val colors = SwitchDefaults.colors(
        checkedThumbColor = colorResource(ColorIds.switchThumb),
        uncheckedThumbColor = Color.Transparent,
        checkedTrackColor = colorResource(ColorIds.switchTrack),
        uncheckedTrackColor = colorResource(ColorIds.switchTrack),
        uncheckedBorderColor = colorResource(ColorIds.switchTrack),
        disabledCheckedBorderColor = colorResource(ColorIds.switchTrack),
        disabledUncheckedBorderColor = colorResource(ColorIds.switchTrack),
        disabledUncheckedTrackColor = colorResource(ColorIds.switchTrack),
        disabledCheckedTrackColor = colorResource(ColorIds.switchTrack)
    )
    // The test tag is set on the thumb image, not on the Switch, so a test that looks up testId
    // finds the image node.
    Switch(
        checked = checked,
        onCheckedChange = { onCheckedChange(it) },
        thumbContent = {
            // Thumb icon differs between the checked and unchecked states
            Image(
                painter = painterResource(
                    if (checked) DrawableIds.switchThumbChecked else DrawableIds.switchThumbUnchecked
                ),
                contentDescription = null,
                modifier = Modifier.semantics { testTag = testId }
            )
        },
        enabled = enabled,
        colors = colors
    )
}
