/*
 * Draws a 24dp circular radio button whose ring width and colours come from a visual state and the
 * checked flag, with extra ring and fill colours when the app's package name equals one fixed
 * name. BaseRadioButton reads a test tag from string resources, turns a null callback into a no-op
 * and hands everything to CustomBaseRadioButton. There, the state switch sets the stroke colour,
 * the stroke width and a background colour, which is drawn only as the partner ring around a
 * checked button. A click flips a local copy of checked and reports the new value.
 */
package uikit.radiobutton

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import app.res.dimens.StringIds
import app.theme.LocalAppColors
import sdk.pendo.io.pendoTag
import uikit.radiobutton.RadioButtonState as CardBackground

@Composable
fun BaseRadioButton(
    radioState: CardBackground,
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)? = {},
) {
    CustomBaseRadioButton(
        radioState = radioState,
        checked = checked,
        onCheckedChange = onCheckedChange ?: {},
        baseRadioButtonTestId = stringResource(id = StringIds.baseRadioButtonTestId)
    )
}

@Composable
fun CustomBaseRadioButton(
    radioState: CardBackground,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit = {},
    baseRadioButtonTestId: String
) {
    // Local copy of the checked flag, toggled on click and reported to the caller
    var isCheckedTemp = checked
    // These defaults stay in effect when radioState falls to the else branch: primary colour, 1dp
    // stroke, no background.
    var outerStrokeColor = LocalAppColors.current.primary
    var outerBackGroundColor = Color.Unspecified
    var outerStrokeWidth = 1.dp
    val brand = LocalContext.current
    val isPartnerApp = brand.packageName.equals("com.example.partnerapp", ignoreCase = true)

    var isDisabled = false
    when (radioState) {
        CardBackground.ENABLED -> {
            outerStrokeColor = if (checked) {
                if (isPartnerApp) {
                    LocalAppColors.current.brandPrimary
                } else {
                    LocalAppColors.current.primary
                }
            } else {
                LocalAppColors.current.outline
            }
            // isCheckedTemp still equals checked here, so a checked button gets an 8dp ring that
            // fills most of the 24dp box and an unchecked one gets a 1dp outline.
            outerStrokeWidth = if (isCheckedTemp && checked) {
                8.dp
            } else {
                1.dp
            }
            outerBackGroundColor = LocalAppColors.current.selectedBackground
        }

        CardBackground.HOVER -> {
            outerBackGroundColor = Color.Unspecified
            outerStrokeWidth = if (isCheckedTemp) {
                8.dp
            } else {
                1.dp
            }
            outerStrokeColor = LocalAppColors.current.primary
        }

        CardBackground.FOCUS -> {
            outerBackGroundColor = Color.Unspecified
            outerStrokeWidth = if (isCheckedTemp) {
                8.dp
            } else {
                2.dp
            }
            outerStrokeColor = LocalAppColors.current.primary
        }

        CardBackground.PRESSED -> {
            // Pressed inverts the usual widths: unchecked gets 12dp and checked gets 8dp.
            outerStrokeWidth = if (isCheckedTemp) {
                8.dp
            } else {
                12.dp
            }
            outerStrokeColor = if (checked) {
                if (isPartnerApp) {
                    LocalAppColors.current.brandPrimary
                } else {
                    LocalAppColors.current.primaryPressed
                }
            } else {
                LocalAppColors.current.primary
            }
            outerBackGroundColor = LocalAppColors.current.selectedBackground
        }

        CardBackground.DiSABLED -> {
            outerStrokeColor = LocalAppColors.current.disabled
            outerStrokeWidth = 1.dp
            outerBackGroundColor = Color.Unspecified
            // isDisabled only changes the inner fill and adds the centre dot below; the click
            // handler is the same as in other states.
            isDisabled = true
        }

        CardBackground.ERROR -> {
            outerBackGroundColor = Color.Unspecified
            outerStrokeWidth = if (isCheckedTemp) {
                8.dp
            } else {
                1.dp
            }
            outerStrokeColor = LocalAppColors.current.error
        }

        CardBackground.SKELETON -> {
            outerStrokeColor = LocalAppColors.current.skeleton
            // Skeleton draws a fixed 12dp ring whatever the checked flag.
            outerStrokeWidth = 12.dp
            outerBackGroundColor = Color.Unspecified
        }

        else -> {}
    }
    // An unchecked button gets an unspecified colour here, so the partner ring is only visible
    // while checked.
    val outerRadioButtonStrokeColor = if (checked) {
        outerBackGroundColor
    } else {
        Color.Unspecified
    }
    // Only the partner app draws an outer ring around the radio button
    val outerContainerModifier = if (isPartnerApp) {
        Modifier
            .border(
                1.dp,
                outerRadioButtonStrokeColor,
                shape = RoundedCornerShape(32.dp)
            )
    } else {
        Modifier
    }
    Row(
        modifier = outerContainerModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Inner fill uses disabledFill when disabled, brandFill for a checked partner button, and
        // otherwise nothing.
        val disableNewStrokeColor = if (isDisabled) {
            LocalAppColors.current.disabledFill
        } else {
            if (checked && isPartnerApp) {
                LocalAppColors.current.brandFill
            } else {
                Color.Unspecified
            }
        }
        Box(
            modifier = Modifier
                .border(
                    outerStrokeWidth,
                    outerStrokeColor,
                    shape = RoundedCornerShape(32.dp)
                )
                .width(24.dp)
                .height(24.dp)
                .clickable {
                    // isCheckedTemp is a plain local rebuilt from checked on each composition, so
                    // the drawing changes only once the caller passes the reported value back as
                    // checked.
                    isCheckedTemp = isCheckedTemp.not()
                    onCheckedChange(isCheckedTemp)
                }
                .pendoTag(baseRadioButtonTestId)
                .semantics {
                    testTag = baseRadioButtonTestId
                },
            contentAlignment = Alignment.Center
        ) {
            // A 12dp border on a 23dp box covers nearly all of it, so this draws as a filled
            // circle inside the outer ring.
            Box(
                modifier = Modifier
                    .border(
                        12.dp,
                        disableNewStrokeColor,
                        shape = RoundedCornerShape(32.dp)
                    )
                    .width(23.dp)
                    .height(23.dp)
            )
            // A disabled, checked button shows an 8dp centre dot, in brandFill for the partner app
            // and in the disabled colour otherwise.
            if (isDisabled && checked) {
                val dropColor = if (isPartnerApp) {
                    LocalAppColors.current.brandFill
                } else {
                    LocalAppColors.current.disabled
                }
                Box(
                    modifier = Modifier
                        .background(
                            color = dropColor,
                            shape = RoundedCornerShape(32.dp)
                        )
                        .width(8.dp)
                        .height(8.dp)
                )
            }
        }
    }
}
