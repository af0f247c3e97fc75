/*
 * Draws a large on/off switch whose colors depend on a CardBackground state value. LargeBaseToggle
 * first chooses six thumb, track and border colors from that state and the app's package name. It
 * then passes them to CustomLargeBaseToggle, which renders a Material 3 Switch in a fixed 56x32dp
 * box. The switch does not keep its own checked value: it shows whatever `checked` the caller
 * passes and reports taps through `onCheckedChange`.
 */
package app.services.state

import app.ui.chips.Endpoints as CardBackground
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import app.res.dimens.StringIds
import app.theme.LocalAppColors
import sdk.pendo.io.pendoTag

/**
 * Large Toggle Component Generic
 * - Always 56x32dp (unchanged on focus)
 */
@Composable
private fun CustomLargeBaseToggle(
    state: CardBackground,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    checkedThumbColor: Color,
    uncheckedThumbColor: Color,
    checkedTrackColor: Color,
    uncheckedTrackColor: Color,
    checkedBorderColor: Color,
    uncheckedBorderColor: Color,
    label: String,
) {
    // The fixed 56x32dp box, with the switch centred in it, keeps the layout footprint the same in
    // every state, including FOCUS, where only the border colors change.
    Box(
        modifier = Modifier
            .height(32.dp)
            .width(56.dp),
        contentAlignment = Alignment.Center

    ) {
        // The thumbContent draws a filled 24dp circle in the same color chosen for the thumb, so
        // the thumb looks solid in both positions. `colors` carries the same thumb colors, plus
        // the track and border colors.
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier
                .scale(1.0f)
                .pendoTag(label)
                .semantics {
                    // The label is used as both the pendoTag value and the semantics testTag.
                    // Changing the label text, or the string resource it defaults to, also changes
                    // the tag that UI tests look up.
                    this.testTag = label
                },
            thumbContent = {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .background(
                            if (checked) checkedThumbColor else uncheckedThumbColor,
                            CircleShape
                        )
                )
            },
            colors = SwitchDefaults.colors(
                checkedThumbColor = checkedThumbColor,
                checkedTrackColor = checkedTrackColor,
                checkedBorderColor = checkedBorderColor,
                uncheckedThumbColor = uncheckedThumbColor,
                uncheckedTrackColor = uncheckedTrackColor,
                uncheckedBorderColor = uncheckedBorderColor
            )
        )
    }
}

/**
 * Defaults are ENABLE, checked = true, and a label read from a string resource during composition.
 * A caller must update its own `checked` inside `onCheckedChange`, or the switch will not visibly
 * move.
 */
@Composable
fun LargeBaseToggle(
    state: CardBackground = CardBackground.ENABLE,
    checked: Boolean = true,
    onCheckedChange: (Boolean) -> Unit,
    label: String = stringResource(id = StringIds.toggleLabel),
) {
    // LocalContext is read here only to get the running app's package name.
    val context = LocalContext.current
    // This is a case-insensitive match against one fixed package id. When it matches, only the
    // ENABLE and PRESSED branches switch their checked track and border to brandPrimary. HOVER,
    // FOCUS, DISABLE, SKELETON and ERROR look the same in every app.
    val isSmartHome = context.packageName.equals(
        "com.brightspeed.smarthome",
        ignoreCase = true
    )

    // These vals are declared without values, so Kotlin requires every `when` branch to assign all
    // six. Adding a new CardBackground constant will not compile until a branch that sets all six
    // is added.
    val checkedThumbColor: Color
    val uncheckedThumbColor: Color
    val checkedTrackColor: Color
    val uncheckedTrackColor: Color
    val checkedBorderColor: Color
    val uncheckedBorderColor: Color

    when (state) {
        CardBackground.ENABLE -> {
            checkedThumbColor = LocalAppColors.current.thumb
            uncheckedThumbColor = LocalAppColors.current.thumb
            checkedTrackColor = if (isSmartHome) LocalAppColors.current.brandPrimary else LocalAppColors.current.primary
            uncheckedTrackColor = LocalAppColors.current.outline
            checkedBorderColor = if (isSmartHome) LocalAppColors.current.brandPrimary else LocalAppColors.current.primary
            uncheckedBorderColor = LocalAppColors.current.outline
        }

        // HOVER always uses primary for the checked colors, even when the package match is true,
        // and switches the unchecked track and border to outlineHover.
        CardBackground.HOVER -> {
            checkedThumbColor = LocalAppColors.current.thumb
            uncheckedThumbColor = LocalAppColors.current.thumb
            checkedTrackColor = LocalAppColors.current.primary
            uncheckedTrackColor = LocalAppColors.current.outlineHover
            checkedBorderColor = LocalAppColors.current.primary
            uncheckedBorderColor = LocalAppColors.current.outlineHover
        }

        // FOCUS gives both borders the focus color, so the focus outline shows whether the switch
        // is on or off. The tracks stay the same as in ENABLE.
        CardBackground.FOCUS -> {
            checkedThumbColor = LocalAppColors.current.thumb
            uncheckedThumbColor = LocalAppColors.current.thumb
            checkedTrackColor = LocalAppColors.current.primary
            uncheckedTrackColor = LocalAppColors.current.outline
            checkedBorderColor = LocalAppColors.current.focus
            uncheckedBorderColor = LocalAppColors.current.focus
        }

        CardBackground.PRESSED -> {
            checkedThumbColor = LocalAppColors.current.thumb
            uncheckedThumbColor = LocalAppColors.current.thumb
            checkedTrackColor = if (isSmartHome) LocalAppColors.current.brandPrimary else LocalAppColors.current.primaryPressed
            uncheckedTrackColor = LocalAppColors.current.outlinePressed
            checkedBorderColor = if (isSmartHome) LocalAppColors.current.brandPrimary else LocalAppColors.current.primaryPressed
            uncheckedBorderColor = LocalAppColors.current.outlinePressed
        }

        // DISABLE changes only colors: the switch still gets the same onCheckedChange callback as
        // in every other state.
        CardBackground.DISABLE -> {
            checkedThumbColor = LocalAppColors.current.thumbDisabled
            uncheckedThumbColor = LocalAppColors.current.thumbDisabled
            checkedTrackColor = LocalAppColors.current.disabled
            uncheckedTrackColor = LocalAppColors.current.disabled
            checkedBorderColor = LocalAppColors.current.disabled
            uncheckedBorderColor = LocalAppColors.current.disabled
        }

        // SKELETON paints thumb, track and border in one color, so checked and unchecked look
        // identical and the switch appears as a flat placeholder shape.
        CardBackground.SKELETON -> {
            checkedThumbColor = LocalAppColors.current.skeleton
            uncheckedThumbColor = LocalAppColors.current.skeleton
            checkedTrackColor = LocalAppColors.current.skeleton
            uncheckedTrackColor = LocalAppColors.current.skeleton
            checkedBorderColor = LocalAppColors.current.skeleton
            uncheckedBorderColor = LocalAppColors.current.skeleton
        }

        // ERROR puts the error color only on the checked track and border. Unchecked uses outline,
        // matching ENABLE.
        CardBackground.ERROR -> {
            checkedThumbColor = LocalAppColors.current.thumb
            uncheckedThumbColor = LocalAppColors.current.thumb
            checkedTrackColor = LocalAppColors.current.error
            uncheckedTrackColor = LocalAppColors.current.outline
            checkedBorderColor = LocalAppColors.current.error
            uncheckedBorderColor = LocalAppColors.current.outline
        }
    }
    // The state is forwarded along with the resolved colors. Only the colors, checked value,
    // callback and label affect the rendered switch.
    CustomLargeBaseToggle(
        state = state,
        checked = checked,
        onCheckedChange = onCheckedChange,
        checkedThumbColor = checkedThumbColor,
        uncheckedThumbColor = uncheckedThumbColor,
        checkedTrackColor = checkedTrackColor,
        uncheckedTrackColor = uncheckedTrackColor,
        checkedBorderColor = checkedBorderColor,
        uncheckedBorderColor = uncheckedBorderColor,
        label = label
    )
}
