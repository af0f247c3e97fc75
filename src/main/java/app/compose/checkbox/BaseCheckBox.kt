/*
 * Draws a 24 dp checkbox in Compose, choosing its icon and tint from a CheckBoxState plus the
 * checked and indeterminate flags. renderCheckBox takes one of two paths: a disabled path that
 * builds its own framed box and icon with no click handling, and an enabled path that asks
 * getIconResForState for the drawable and getIconTintColorForState for the tint. All colours come
 * from LocalAppColors, so both composables need that composition local provided. Whether the app's
 * package name matches one fixed value switches on a filled, bordered frame and changes the
 * checked tint.
 */
package app.compose.checkbox

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.LocalAppColors
import sdk.pendo.io.pendoTag

/**
 * The caller owns checked and indeterminate, and a tap only reports back through onClick, so the
 * box changes its look only when the caller recomposes it with new values. contentDescription
 * defaults to a string resource and feeds both the accessibility semantics and the pendoTag
 * modifier.
 */
@Composable
fun renderCheckBox(
    checked: Boolean,
    indeterminate: Boolean,
    state: CheckBoxState,
    onClick: (Boolean) -> Unit,
    contentDescription: String = stringResource(StringIds.checkboxDescription)
) {
    val packageName = LocalContext.current.packageName
    // The match ignores letter case, so a package name that differs only in case still counts as
    // the branded app.
    val isBrandedApp = packageName.equals("com.brightspeed.smarthome", ignoreCase = true)
    // remember keeps one interaction source across recompositions. Because the clickable below
    // passes indication = null, taps show no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    val colors = LocalAppColors.current

    Row {
        // This path draws its own frame and attaches no click handler, so taps on a disabled box
        // do nothing.
        if (state == CheckBoxState.DISABLED) {
            Row(
                modifier = Modifier
                    .width(24.dp)
                    .height(24.dp)
                    .background(color = colors.disabledCheckedBackground, RoundedCornerShape(4.dp))
                    .border(
                        width = 1.dp,
                        color = colors.disabledBorder,
                        shape = RoundedCornerShape(4.dp)
                    ),
                horizontalArrangement = Arrangement.spacedBy(
                    space = 0.dp,
                    alignment = Alignment.CenterHorizontally
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With neither flag set, the disabled box shows only its frame and background,
                // with no icon.
                if (checked || indeterminate) {
                    // indeterminate wins over checked, so when both are true the disabled
                    // indeterminate icon is shown.
                    @Composable
                    fun getIcons(): Int {
                        return if (indeterminate) DrawableIds.disabledIndeterminateIcon else DrawableIds.disabledCheckIcon
                    }
                    Image(
                        painter = painterResource(
                            id = getIcons()
                        ),
                        contentDescription = "image description",
                        modifier = Modifier
                            .padding(1.dp)
                            .width(15.dp)
                            .height(15.dp),
                        contentScale = ContentScale.Fit,
                        colorFilter = ColorFilter.tint(color = colors.iconTint)
                    )
                }
            }
        } else {
            // An unchecked box gets a transparent border and fill, so even in the branded app only
            // the icon is visible.
            val baseBorderColor = if (checked || indeterminate) {
                colors.enabledBorder
            } else {
                Color.Transparent
            }
            
            val baseBackgroundColor = if (checked || indeterminate) {
                colors.enabledBackground
            } else {
                Color.Transparent
            }

            Row(
                // Only the branded app draws a bordered, filled box behind the icon
                modifier = if (isBrandedApp) {
                    Modifier
                        .border(
                            width = 1.dp,
                            color = baseBorderColor,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .background(
                            color = baseBackgroundColor,
                            shape = RoundedCornerShape(4.dp)
                        )
                } else Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // isBrandedApp is passed as pressedChecked. For example, an ENABLED, checked box
                // is tinted pressedCheckedColor in the branded app and focusColor otherwise.
                val getCheckboxStateColor: Color =
                    getIconTintColorForState(state, checked, indeterminate, isBrandedApp)
                
                Icon(
                    painter = painterResource(id = getIconResForState(checked, indeterminate, state)),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            // This passes checked as it stood at this composition, not its
                            // inverse, so the caller decides the new value.
                            onClick(checked)
                        }
                        .pendoTag(contentDescription)
                        .semantics {
                            this.contentDescription = contentDescription
                        },
                    tint = getCheckboxStateColor
                )
            }
        }
    }
}

/**
 * The tint is chosen by state first, then by the flags. pressedChecked matters only for PRESSED,
 * and for ENABLED when checked or indeterminate is set. For example, ENABLED with both flags false
 * always yields enabledUncheckedBorder.
 */
@Composable
fun getIconTintColorForState(
    state: CheckBoxState,
    checked: Boolean,
    indeterminate: Boolean,
    pressedChecked: Boolean = false
): Color {
    val colors = LocalAppColors.current
    
    return when (state) {
        CheckBoxState.ENABLED -> {
            when {
                (!checked && !indeterminate) -> colors.enabledUncheckedBorder
                pressedChecked -> colors.pressedCheckedColor
                else -> colors.focusColor
            }
        }
        CheckBoxState.FOCUS -> colors.focusColor
        CheckBoxState.PRESSED -> {
            if (pressedChecked) colors.pressedCheckedColor else colors.pressedColor
        }
        CheckBoxState.DISABLED -> colors.disabledBorder
        CheckBoxState.ERROR -> colors.errorColor
        CheckBoxState.SKELETON -> colors.skeletonColor
    }
}

/**
 * SKELETON ignores both flags, while FOCUS and ERROR fall through to the else branch. When checked
 * and indeterminate are both true, no state gives the indeterminate icon: PRESSED gives
 * pressedUncheckedIcon and the others give uncheckedIcon. Within renderCheckBox, this function is
 * reached only for states other than DISABLED.
 */
fun getIconResForState(checked: Boolean, indeterminate: Boolean, state: CheckBoxState): Int =
    when (state) {
        CheckBoxState.PRESSED -> when {
            (!checked && !indeterminate) -> DrawableIds.pressedUncheckedIcon
            (checked && !indeterminate) -> DrawableIds.checkedIcon
            (!checked && indeterminate) -> DrawableIds.indeterminateIcon
            else -> DrawableIds.pressedUncheckedIcon
        }
        CheckBoxState.DISABLED -> when {
            (!checked && !indeterminate) -> DrawableIds.disabledUncheckedIcon
            (checked && !indeterminate) -> DrawableIds.checkedIcon
            (!checked && indeterminate) -> DrawableIds.indeterminateIcon
            else -> DrawableIds.uncheckedIcon
        }
        CheckBoxState.SKELETON -> DrawableIds.disabledUncheckedIcon
        else -> when {
            (!checked && !indeterminate) -> DrawableIds.uncheckedIcon
            (checked && !indeterminate) -> DrawableIds.checkedIcon
            (!checked && indeterminate) -> DrawableIds.indeterminateIcon
            else -> DrawableIds.uncheckedIcon
        }
    }
