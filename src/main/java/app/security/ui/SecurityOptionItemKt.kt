/*
 * Draws one clickable settings row at least 70 dp tall, with a label over a smaller sub-label on
 * the left and a 16 dp trailing icon on the right. The row's ConstraintLayout places the text box
 * through TextConstraintBlock and the icon through IconConstraintBlock. The text block takes
 * iconRef, so both references come from the same createRefs call. The test tag and the click
 * handler cover the whole row.
 */
package app.security.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.compose.material3.Divider
import resources.ColorIds
import app.res.dimens.DrawableIds
import theme.appFontFamily

@Composable
fun SecurityOptionItem(label: String, subLabel: String, testId: String, onClick: () -> Unit) = ConstraintLayout(
    Modifier
        .heightIn(min = 70.dp)
        .fillMaxWidth()
        .semantics {
            // Sets testId as the semantics test tag, which UI tests can use to find this row; a
            // tap anywhere in the row calls onClick.
            testTag = testId
        }
        .clickable { onClick() }
) {
    // The text's end edge links to iconRef, so that reference must exist before the text Box is
    // constrained.
    val (textRef, iconRef, spareRef) = createRefs()
    Box(
        modifier = Modifier.constrainAs(textRef) {
            // A fresh TextConstraintBlock is built on each constraint pass, carrying iconRef so
            // the text ends 20 dp before the icon's start.
            TextConstraintBlock(iconRef).applyConstraints(this)
        }
    ) {
        // The label sits on top in 17 sp primary colour, and the sub-label sits beneath it in 15
        // sp secondary colour.
        Column(verticalArrangement = Arrangement.Top) {
            Text(
                text = label,
                color = colorResource(id = ColorIds.primaryText),
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily
            )
            Row(horizontalArrangement = Arrangement.Start) {
                Text(
                    text = subLabel,
                    color = colorResource(id = ColorIds.secondaryText),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily
                )
            }
        }
    }
    Box(
        modifier = Modifier.wrapContentSize().constrainAs(iconRef) {
            // IconConstraintBlock is an object, so every row uses the same single instance for its
            // icon constraints.
            IconConstraintBlock.applyConstraints(this)
        }
    ) {
        // Tint is left unspecified so the drawable keeps its own colours
        Icon(
            painter = painterResource(id = DrawableIds.trailingIcon),
            contentDescription = null,
            modifier = Modifier.size(16.dp, 16.dp),
            tint = Color.Unspecified
        )
    }
    // The Divider has no constrainAs block, so neither constraint helper positions it.
    Divider()
}
