/*
 * Draws a full-width header row with a title and, optionally, a tappable info icon to its right.
 * ConstraintLayout pins the title to the parent's top-left and links the icon's start to the
 * title's end, so the icon moves with the title's width. The icon appears only for a non-empty
 * contentDescription, which also becomes its accessibility label and pendoTag.
 */
package ui.addnetwork

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import sdk.pendo.io.pendoTag
import theme.appFontFamily
import resources.ColorIds
import app.res.dimens.DrawableIds

/**
 * testId tags only the title text; onClick is wired solely to the icon, so it never fires when
 * contentDescription is empty.
 */
@Composable
fun AddNetWorkHeaderText(title: String, modifier: Modifier = Modifier, contentDescription: String = "", testId: String, onClick: () -> Unit = {}) {
    ConstraintLayout(modifier = modifier
        .fillMaxWidth()) {
        val (txtTitle, bttnInfo) = createRefs()
        // Despite the name, the weight is FontWeight.Normal at 30.sp.
        val boldTextStyle = TextStyle(
            color = colorResource(id = ColorIds.titleText),
            fontSize = 30.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = appFontFamily
        )

        Text(
            text = title, style = boldTextStyle, modifier = Modifier
                .constrainAs(txtTitle) {
                    start.linkTo(parent.start, margin = 0.dp)
                    top.linkTo(parent.top, margin = 0.dp)
                }
                .semantics(mergeDescendants = false) {
                    testTag = testId
                })

        // The info icon is only shown when it has a description
        if (contentDescription.isNotEmpty()) {
            // Remembered so the same source survives recomposition; with indication = null below,
            // taps show no ripple.
            val interactionSource = remember {
                MutableInteractionSource()
            }
            // Padding is applied after the fixed size, so the painted icon gets 26 - 10 = 16dp
            // width and 38 - 22 = 16dp height.
            Image(
                painter = painterResource(id = DrawableIds.infoIcon),
                contentDescription = contentDescription,
                modifier = Modifier
                    .height(38.dp)
                    .width(26.dp)
                    .padding(start = 10.dp, top = 22.dp)
                    .pendoTag(contentDescription)
                    .clickable(interactionSource = interactionSource, indication = null, onClick = { onClick() })
                    .constrainAs(bttnInfo) {
                        start.linkTo(txtTitle.end, margin = 0.dp)
                        // The icon shares the title's top edge, and its 22dp top padding drops the
                        // glyph lower.
                        top.linkTo(parent.top, margin = 0.dp)
                    })
        }
    }
}
