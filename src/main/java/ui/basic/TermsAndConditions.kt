/*
 * Draws a terms-acceptance row: a tappable checkbox, then the terms and privacy-policy text. The
 * checked flag is kept in local remembered state that starts as false. Each tap flips the flag and
 * then reports the new value through onTermsChecked, so callers can read the state but cannot set
 * it. The link callbacks are passed unchanged to TermsAndConditionText.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import resources.ColorIds

/**
 * color only sets the checkmark tint, because the checked fill and the unchecked border are both
 * fixed to white.
 */
@Composable
fun TermsAndConditionsScreen(
    color: Color = colorResource(ColorIds.checkboxCheckmark),
    onTermsClick: () -> Unit,
    checkBoxTestId: String,
    termsTestId: String,
    onPrivacyPolicyClick: () -> Unit,
    onTermsChecked: (Boolean) -> Unit,
) {
    // The state is not seeded from a parameter, so it is false whenever the row enters
    // composition. For example, two taps give onTermsChecked(true) and then onTermsChecked(false).
    var isChecked by remember { mutableStateOf(false) }
    // Used together with indication = null, so a tap on the 24 by 20 dp area shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .wrapContentSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .padding(bottom = 10.dp)
                .height(20.dp)
                .width(24.dp)
                .background(Color.Transparent)
                .clickable(
                    indication = null,
                    interactionSource = interactionSource,
                    onClick = {
                        isChecked = !isChecked
                        onTermsChecked(isChecked)
                    }
                ).semantics {
                    // The test tag is on the clickable Box, so UI tests must click this node and
                    // not the inner Checkbox.
                    testTag = checkBoxTestId
                }
        ) {
            // The surrounding box handles clicks; the checkbox itself only displays the state
            Checkbox(
                checked = isChecked,
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(
                    checkedColor = Color.White,
                    uncheckedColor = Color.White,
                    checkmarkColor = color
                )
            )
        }

        Spacer(modifier = Modifier.width(10.dp))
        Box(
            modifier = Modifier
                .wrapContentSize()
        ) {
            // termsTestId is passed by position after named arguments, so it binds to the third
            // parameter of TermsAndConditionText.
            TermsAndConditionText(
                onTermsClick = onTermsClick,
                onPrivacyPolicyClick = onPrivacyPolicyClick,
                termsTestId
            )

        }
    }
}
