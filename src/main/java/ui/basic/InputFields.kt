/*
 * Renders a label above a single-line text field with a transparent background, white text, white
 * cursor and white underline, plus an optional trailing icon. The caller owns the text: value is
 * shown as given, and each edit only goes to onValueChange, so the field changes only when the
 * caller passes the new text back in. The field's width is taken from what BoxWithConstraints
 * reports.
 */
package ui.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.Icon
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.DrawableIds
import theme.appFontFamily

/**
 * testId has no default and becomes the field's test tag; with the default no-op onValueChange,
 * typing has no visible effect.
 */
@Composable
fun InputFields(
    label: String,
    value: String = "",
    showIcon: Boolean = false,
    testId: String,
    onValueChange: (String) -> Unit = {}
) {
    // The column is at least 80.dp tall even when the label and field need less, so each entry in
    // a form of these takes at least that height.
    Column(
        modifier = Modifier.heightIn(min = 80.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        InputLabel(label)
        // clipToBounds cuts off whatever part of the wider field falls outside this box's bounds.
        BoxWithConstraints(
            modifier = Modifier.clipToBounds()
        ) {
            // maxWidth is the largest width the parent allows; at 300.dp, for example, the field
            // is required to be 316.dp wide.
            val boxWidth = this.maxWidth
            val textStyle =  TextStyle(
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = appFontFamily,
                textDecoration = TextDecoration.None
            )
            // The field is widened by 16.dp and shifted left by 8.dp to cancel the text field's inner padding
            TextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .requiredWidth(boxWidth + 16.dp)
                    .offset(x = (-8).dp)
                    .background(Color.Transparent)
                    .semantics(mergeDescendants = false) {
                        // Tests find the field by this tag; mergeDescendants = false means this
                        // node does not pull its children's semantics into itself.
                        testTag = testId
                    },
                singleLine = true,
                textStyle = textStyle,
                trailingIcon = {
                    if (showIcon) {
                        // The icon is composed only when showIcon is true; it has no content
                        // description and is always 20.dp square.
                        Icon(
                            painter = painterResource(id = DrawableIds.icon),
                            contentDescription = null,
                            modifier = Modifier
                                .height(20.dp)
                                .width(20.dp)
                                .align(Alignment.CenterEnd),
                            tint = colorResource(ColorIds.iconTint)
                        )
                    }
                },
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    disabledContainerColor = Color.Transparent,
                    cursorColor = Color.White,
                    selectionColors = TextSelectionColors(
                        handleColor = Color.White,
                        backgroundColor = colorResource(id = ColorIds.selectionHandle)
                    ),
                    focusedIndicatorColor = Color.White,
                    unfocusedIndicatorColor = Color.White
                )
            )
        }
    }
}
