/*
 * Draws a header row with a tappable cancel label on the left and, only when showSave is true, a
 * tappable save label on the right. The row fills the width, pads 16dp on each side and is at
 * least 58dp tall. Each label sits in its own box carrying a test tag and a click handler that
 * calls onCancel or onSave. The caller decides what cancel and save do.
 */
package ui.basic

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import resources.ColorIds
import app.res.dimens.StringIds
import theme.appFontFamily

/**
 * The label defaults read string resources, so they resolve during composition and follow the
 * current locale. Only color and testId must always be supplied.
 */
@Composable
fun HeaderWithCancelSave(
    color: Color,
    showSave: Boolean = false,
    cancelLabel: String = stringResource(id = StringIds.cancel),
    saveLabel: String = stringResource(id = StringIds.save),
    testId: String,
    saveTestId: String = "",
    onCancel: () -> Unit = {},
    onSave: () -> Unit = {}
) {
    // SpaceBetween pushes the two boxes to opposite edges. When save is hidden, the lone cancel
    // box stays at the start.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16F.dp)
            .defaultMinSize(minHeight = 58F.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 58dp minimum height matches the row, so the tap area covers the full header height
        // rather than just the text.
        Box(
            modifier = Modifier
                .defaultMinSize(minHeight = 58F.dp)
                .wrapContentWidth()
                .semantics { testTag = testId }
                .clickable {
                    onCancel.invoke()
                },
            contentAlignment = Alignment.Center,
        ) {

            Text(
                text = cancelLabel,
                textAlign = TextAlign.Start,
                style = TextStyle(
                    color = colorResource(id = ColorIds.cancelText),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily()
                )
            )
        }
        // With showSave false, no save box is composed, so onSave can never fire.
        if (showSave) {
            Box(
                modifier = Modifier
                    .defaultMinSize(minHeight = 58F.dp)
                    .wrapContentWidth()
                    .semantics { testTag = saveTestId }
                    .clickable {
                        onSave.invoke()
                    },
                contentAlignment = Alignment.Center,
            ) {

                // Unlike cancel, which always uses the fixed cancel color resource, the save text
                // takes the caller's color.
                Text(
                    text = saveLabel,
                    textAlign = TextAlign.End,
                    style = TextStyle(
                        color = color,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = appFontFamily()
                    )
                )
            }
        }
    }
}
