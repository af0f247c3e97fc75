/*
 * Builds column blocks for a popup: subtitle over sub text, a red action button over its
 * explanation, and a primary over a cancel button, each with a 10dp gap.
 */
package components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ui.basic.PopUpCancelBtn
import ui.basic.PopupSubTitleTextStart
import ui.basic.PopupSubmitButton

/**
 * The popup's subtitle with its sub text under it.
 */
@Composable
fun popupSubTitleText(text: String, subText: String) {
    Column {
        // The second argument is a test tag; each text and button gets its own fixed one.
        PopupSubTitleTextStart(text, "popupSubTitle")
        Spacer(modifier = Modifier.height(10.dp))
        PopupSubTitleTextStart(subText, "popupSubText")
    }
}

/**
 * The first text is the action the popup offers; the second one explains it.
 */
@Composable
fun popupActionText(firstButtonText: String, secondButtonText: String, onClick: () -> Unit) {
    Column {
        // Red is fixed here, whatever the popup's theme.
        PopupSubmitButton(color = Color.Red, label = firstButtonText, saveBtnTestId = "popupAction", onClick = onClick)
        Spacer(modifier = Modifier.height(10.dp))
        PopupSubTitleTextStart(secondButtonText, "popupActionText")
    }
}

/**
 * Both buttons close the popup.
 */
@Composable
fun popupButtons(nextbuttonColor: Long, nextText: String, skipButtonText: String, onClickCreate: () -> Unit) {
    Column {
        // nextbuttonColor is a packed ARGB Long, e.g. 0xFF0000FF for opaque blue; both buttons
        // call onClickCreate.
        PopupSubmitButton(color = Color(nextbuttonColor), label = nextText, saveBtnTestId = "popupNext", onClick = onClickCreate)
        Spacer(modifier = Modifier.height(10.dp))
        PopUpCancelBtn(label = skipButtonText, cancelBtnTestId = "popupSkip", onClick = onClickCreate)
    }
}
