/*
 * Draws one settings row: a label over a description on the left and, when showSwitch is set, a
 * toggle on the right, both centred vertically in a full-width row at least 70 dp tall. The row
 * holds no state; checked, onCheckChanged and testId are passed straight to commonSwitchButton.
 */
package app.ui.things

import resources.ColorIds
import ui.basic.commonSwitchButton
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import theme.appFontFamily as AppFontFamily

@Composable
fun InternetAccessSwitch(
    label: String,
    descText: String,
    testId: String,
    checked: Boolean,
    showSwitch: Boolean,
    onCheckChanged: (Boolean) -> Unit
) {
    ConstraintLayout(modifier = Modifier
        .fillMaxWidth()
        .heightIn(min = 70.dp)) {
        // The text box's end is linked to the switch box's start, so the text's width depends on
        // where the switch box lands.
        val (title, switchRef) = createRefs()

        Box(
            Modifier.constrainAs(title) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start,16.dp)
                end.linkTo(switchRef.start, 5.dp)
                // The text fills the gap between 16 dp from the row start and 5 dp before the
                // switch box, so long text wraps rather than overlapping the toggle.
                width= Dimension.fillToConstraints
            },
        ) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    label,
                    color = colorResource(ColorIds.labelText),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = AppFontFamily
                )
                Text(
                    descText,
                    color = colorResource(ColorIds.descText),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = AppFontFamily
                )
            }
        }
        Box(
            Modifier
                .wrapContentSize()
                .constrainAs(switchRef) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end)
                },
        ) {
            // With showSwitch false the box is still placed but empty, so the text stretches to
            // within 5 dp of the row end.
            if(showSwitch) {
                commonSwitchButton(
                    checked = checked,
                    onCheckedChange = onCheckChanged, testId = testId
                )
            }
        }
    }
}
