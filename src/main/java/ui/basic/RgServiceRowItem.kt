/*
 * Lays out a settings row with a caption on the left and a SwitchForPasscode on the right, padded
 * 16dp at both ends and centered vertically. The caller owns the switch state: checked is passed
 * in, and each toggle goes back through onCheckChange. Two optional test ids tag the caption and
 * the switch for UI tests.
 */
package ui.basic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import androidx.compose.ui.res.colorResource
import theme.appFontFamily as defaultFontFamily
import app.ui.settings.SwitchForPasscode

@Composable
fun RgServiceRowItem(
    color: Color = colorResource(ColorIds.buttonColor),
    switchButtonCaption: String,
    checked: Boolean,
    onCheckChange: (Boolean) -> Unit,
    switchText: String = "",
    textTestId: String = "",
) {
    Row (
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ){
        // A weight of 1 gives the caption column all the width left after the switch, so a long
        // caption wraps instead of pushing the switch off the row.
        Column(
            modifier = Modifier
                .weight(1f).wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = switchButtonCaption,
                modifier = Modifier.semantics {
                    // textTestId tags the caption text so that tests can find it.
                    testTag = textTestId
                } ,
                style = TextStyle(
                    color = colorResource(ColorIds.bodyTextColor),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = defaultFontFamily()
                )
            )
        }
        // switchText is passed on as the switch's test id, not as visible text.
        SwitchForPasscode(checked = checked, onCheckedChange = onCheckChange, testId = switchText)
    }
}
