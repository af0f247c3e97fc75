/*
 * Lays out a form page's header as one column: the cancel/save row, tinted with a color built from
 * a packed ARGB Long, then a large title and, when given, a smaller secondary subtitle.
 */
package ui.basic

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.LocalAppColors

/**
 * The head of a form page: the left (cancel) and right (save) buttons in selectedcolor, then the
 * title and the subtitle. A tap on a button runs its handler.
 */
@Composable
fun PrimaryButton(
    selectedcolor: Long,
    isAddNetwork: Boolean = false,
    leftButtonText: String,
    rightButtonText: String,
    titleText: String,
    subTitleText: String = "",
    onClickHandlerLeft: () -> Unit = {},
    onClickHandlerRight: () -> Unit = {},
) {
    Column {
        // Both buttons' test ids are their own labels, so changing a label string also changes the
        // id that UI tests look up.
        HeaderWithCancelSave(
            color = Color(selectedcolor),
            showSave = true,
            cancelLabel = leftButtonText,
            saveLabel = rightButtonText,
            testId = leftButtonText,
            saveTestId = rightButtonText,
            onCancel = onClickHandlerLeft,
            onSave = onClickHandlerRight
        )
        // Colors come from LocalAppColors at composition, so the title follows whatever theme
        // provides them above this composable.
        Text(titleText, modifier = Modifier.padding(horizontal = 16.dp), color = LocalAppColors.current.textPrimary, fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
        // The default empty subtitle draws nothing, so no padded blank line appears under the
        // title.
        if (subTitleText.isNotEmpty()) {
            Text(subTitleText, modifier = Modifier.padding(horizontal = 16.dp), color = LocalAppColors.current.textSecondary, fontSize = 14.sp)
        }
    }
}
