/*
 * Builds a 70 dp settings row with a label, an optional biometric hint beneath it, a passcode
 * switch at the end, and a divider at the bottom. LabelConstraints ends the label 20 dp before the
 * switch, StartConstraints holds the switch 20 dp from the end, and CenterConstraints pins the
 * divider to the bottom-start corner. Tapping anywhere on the row calls onClick with no press
 * indication, while the switch reports toggles separately through onCheckChanged.
 */
package app.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import theme.appFontFamily

@Composable
fun PasscodeSwitchLayout(
    label: String,
    biometricText: String,
    showBiometric: Boolean,
    testId: String,
    checked: Boolean,
    onClick: () -> Unit,
    onCheckChanged: (Boolean) -> Unit
) {
    // Remembered so that recomposition keeps the same interaction source; with indication = null
    // below, the row takes presses without drawing any press effect.
    val interactionSource = remember { MutableInteractionSource() }

    ConstraintLayout(
        Modifier
            .height(70.dp)
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
    ) {
        // The label's constraints take the switch reference, so all the refs are created up front,
        // before either element is constrained.
        val (text, switch, divider) = createRefs()

        Box(Modifier.constrainAs(text) { LabelConstraints(switch).applyConstraints(this) }) {
            Column(verticalArrangement = Arrangement.Top) {
                Text(
                    text = label,
                    color = colorResource(app.R.color.text_main),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily()
                )
                if (showBiometric) {
                    Text(
                        text = biometricText,
                        color = colorResource(app.R.color.text_small),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily()
                    )
                }
            }
        }

        Box(Modifier.wrapContentSize().constrainAs(switch) { StartConstraints().applyConstraints(this) }) {
            SwitchForPasscode(
                checked = checked,
                onCheckedChange = onCheckChanged,
                testId = testId
            )
        }
        // width(1.dp) comes after fillMaxWidth, whose fixed incoming width takes precedence, so
        // the divider still spans the whole row.
        Divider(
            Modifier.fillMaxWidth().width(1.dp)
                .constrainAs(divider) { CenterConstraints().applyConstraints(this) },
            color = colorResource(app.R.color.divider)
        )
    }
}
