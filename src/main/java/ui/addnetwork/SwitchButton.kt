/*
 * Wraps a Material 3 Switch around a remembered local copy of its checked state, so a tap flips it
 * at once and the thumb image and the track always read the same value. Taps write the local copy
 * first and then pass the value to onCheckedChange, and a new checked value from the caller
 * overwrites it.
 */
package ui.addnetwork

import androidx.compose.foundation.Image
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

/**
 * Custom Switch toggle with an image thumb.
 * Two-way binding: user toggle updates internal state and calls onCheckedChange.
 */
@Composable
fun SwitchButton(enabled: Boolean = true, checked: Boolean, onCheckedChange: (Boolean) -> Unit, label: String = "") {
    // Seeded from checked only on first composition; later values of checked arrive through the
    // effect below.
    val toggleState = remember { mutableStateOf(checked) }

    // Keyed on checked, so it reruns only when the caller passes a different value, and it writes
    // the local copy after composition rather than during it.
    LaunchedEffect(checked) {
        toggleState.value = checked
    }

    // The unchecked thumb colour is transparent, so the off state is shown by the off image inside
    // the thumb; every track and border colour, enabled or disabled, uses one gray resource.
    Switch(
        checked = toggleState.value,
        onCheckedChange = {
            toggleState.value = it
            onCheckedChange(it)
        },
        modifier = Modifier.semantics {
            // Gives accessibility services the label, since the thumb image has no description of
            // its own.
            contentDescription = label
        },
        thumbContent = {
            Image(
                painter = painterResource(if (toggleState.value) com.nullatom.vpnclient.R.drawable.img_group827_on else com.nullatom.vpnclient.R.drawable.img_group827_off),
                contentDescription = null
            )
        },
        enabled = enabled,
        colors = SwitchDefaults.colors(
            checkedThumbColor = colorResource(com.nullatom.vpnclient.R.color.white_v01),
            checkedTrackColor = colorResource(com.nullatom.vpnclient.R.color.gray_vpn_client),
            uncheckedThumbColor = Color.Transparent,
            uncheckedTrackColor = colorResource(com.nullatom.vpnclient.R.color.gray_vpn_client),
            uncheckedBorderColor = colorResource(com.nullatom.vpnclient.R.color.gray_vpn_client),
            disabledCheckedTrackColor = colorResource(com.nullatom.vpnclient.R.color.gray_vpn_client),
            disabledUncheckedTrackColor = colorResource(com.nullatom.vpnclient.R.color.gray_vpn_client),
            disabledCheckedBorderColor = colorResource(com.nullatom.vpnclient.R.color.gray_vpn_client),
            disabledUncheckedBorderColor = colorResource(com.nullatom.vpnclient.R.color.gray_vpn_client)
        )
    )
}
