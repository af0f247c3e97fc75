/*
 * Lays out a caption and a switch in one horizontal row with 16 dp side padding. The caption
 * column takes the remaining width, which pushes the switch to the row's end. This composable
 * keeps no state of its own: checked and onCheckedChange go straight to commonSwitchButton, so the
 * caller holds the switch state. The caption gets its content description from the caller, and the
 * switch gets the caller's test tag.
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.appFontFamily
import ui.R

@Composable
fun TextWithSwitchButton(
    color: Color = colorResource(R.color.switch_default),
    switchButtonCaption: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    testTagSwitchButton: String = "",
    contentDescription: String = ""
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives this column all the width left after the switch is measured, so a long
        // caption wraps instead of pushing the switch out of the row.
        Column(
            modifier = Modifier.weight(1f).wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = switchButtonCaption,
                modifier = Modifier
                    .semantics(mergeDescendants = false) {
                        this.contentDescription = contentDescription
                    },
                style = TextStyle(
                    color = colorResource(R.color.switch_caption_text),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily
                )
            )
        }

        commonSwitchButton(
            checked = checked,
            onCheckedChange = onCheckedChange,
            testId = testTagSwitchButton
        )
    }
}
