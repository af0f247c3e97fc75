/*
 * Builds one settings row, 70dp high, with a label on the left, the shared switch on the right and
 * a divider along the bottom. The row keeps no state of its own: checked comes from the caller and
 * each toggle goes straight to onChanged. The caller must update checked for the switch to show
 * the new position.
 */
package app.ui.settings

import com.jalrizo.smarthome.R
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import ui.basic.commonSwitchButton
import theme.appFontFamily

@Composable
fun NotificationsList(
        label: String,
        testId: String,
        checked: Boolean,
        onChanged: (Boolean) -> Unit
) {
    ConstraintLayout(
            modifier = Modifier
                    .height(70.dp)
                    .fillMaxWidth()
    ) {
        // These refs link the children to each other; the label's end is measured from the switch,
        // so both must stay in this ConstraintLayout.
        val (labelText, switch, divider) = createRefs()
        Text(
                text = label,
                color = colorResource(id = R.color.helpOptionsLabelColor),
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily(),
                modifier = Modifier.constrainAs(labelText) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start, margin = 18.dp)
                    // The end is linked to the switch's start, and with fillToConstraints the
                    // label gets all the width left of the switch, so long text wraps instead of
                    // running under it.
                    end.linkTo(switch.start, margin = 20.dp)
                    width = Dimension.fillToConstraints
                }
        )
        // wrapContentSize lets the box take the switch's own size, and linking only top, bottom
        // and end centres it vertically against the right edge.
        Box(
                modifier = Modifier
                        .wrapContentSize()
                        .constrainAs(switch) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            end.linkTo(parent.end, margin = 20.dp)
                        }
        ) {
            commonSwitchButton(
                    checked = checked,
                    testId = testId,
                    onCheckedChange = onChanged
            )
        }
        // Linked only at start and bottom, so the divider sits on the row's bottom edge.
        Divider(
                color = colorResource(id = R.color.splashColor),
                modifier = Modifier
                        .fillMaxWidth()
                        .width(1.dp)
                        .constrainAs(divider) {
                            start.linkTo(parent.start)
                            bottom.linkTo(parent.bottom)
                        }
        )
    }
}
