/*
 * Shows a Material3 switch inside a box, where tapping either the box or the switch flips a local
 * checked state and reports the new value through onCheckedChange. The local state starts from the
 * checked parameter and is overwritten whenever the caller passes a different value. The thumb
 * shows a drawable that depends on that local state.
 */
package ui.basic

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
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
fun commonSwitchButton(
    modifier: Modifier = Modifier.padding(16.dp),
    color: Color = colorResource(ColorIds.switchButton),
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    testId: String = ""
) {
    // Local state follows [checked] whenever the caller changes it.
    var isChecked by remember { mutableStateOf(checked) }
    // Keyed on checked, so it runs only when the caller's value changes. If a tap flips the local
    // state to true and the caller keeps passing false, the effect does not run again and the
    // switch stays true.
    LaunchedEffect(checked) {
        isChecked = checked
    }

    // Remembered so the same source survives recomposition; the box passes it with indication
    // null, so tapping the box draws no ripple.
    val interaction = remember {
        MutableInteractionSource()
    }
    // The box's click and the switch's own change handler do the same thing: flip the local state,
    // then report the new value.
    Box(
        modifier = modifier.clickable(
            interactionSource = interaction,
            indication = null,
            onClick = {
                isChecked = !isChecked
                onCheckedChange(isChecked)
            }
        ),
        contentAlignment = Alignment.Center
    ) {
        // The switch's handler ignores the value it is given and negates isChecked instead. testId
        // becomes the test tag, which is empty by default.
        Switch(
            modifier = Modifier.semantics { testTag = testId },
            checked = isChecked,
            onCheckedChange = {
                isChecked = !isChecked
                onCheckedChange(isChecked)
            },
            thumbContent = {
                Image(
                    painter = painterResource(if (isChecked) DrawableIds.switchThumbChecked else DrawableIds.switchThumbUnchecked),
                    contentDescription = null
                )
            },

            colors = SwitchDefaults.colors(
                checkedThumbColor = colorResource(ColorIds.switchThumb),
                checkedTrackColor = colorResource(ColorIds.switchTrack),
                uncheckedThumbColor = Color.Transparent,
                uncheckedTrackColor = colorResource(ColorIds.switchTrack),
                uncheckedBorderColor = colorResource(ColorIds.switchTrack)
            )
        )
    }
}
