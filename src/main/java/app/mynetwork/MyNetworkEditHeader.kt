/*
 * Builds the header of the network edit page: a cancel and save row above a title block.
 * MyNetworkEditHeader stacks EditHeader over Header in a Column and hands its text, colour and
 * click callbacks down. Both callbacks default to no-ops.
 */
package app.mynetwork

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import theme.appFontFamily

/**
 * Lays out a 45 dp row with cancel at the start and save at the end, because SpaceBetween pushes
 * the two labels apart. Each label is a clickable Text that calls its callback on tap and carries
 * a test tag for UI tests.
 */
@Composable
fun EditHeader(
    cancel: String,
    save: String,
    saveColor: Color,
    testCancelId: String,
    testSaveId: String,
    onCancel: () -> Unit = {},
    onSave: () -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(45.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The cancel label always uses the text_default colour resource. Only the save label takes
        // its colour from the caller.
        Text(
            text = cancel,
            modifier = Modifier
                .clickable { onCancel() }
                .semantics { testTag = testCancelId },
            style = TextStyle(
                color = colorResource(R.color.text_default),
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily
            )
        )
        Text(
            text = save,
            modifier = Modifier
                .clickable { onSave() }
                .semantics { testTag = testSaveId },
            style = TextStyle(
                color = saveColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily
            )
        )
    }
}

/** The edit page header: the cancel and save row of EditHeader above the page title and subtitle. */
@Composable
fun MyNetworkEditHeader(
    title: String,
    subtitle: String,
    color: Color,
    cancelText: String,
    saveText: String,
    onCancelClick: () -> Unit = {},
    onSaveClick: () -> Unit = {}
) {
    Column {
        // The arguments are positional, so cancelText and saveText serve as both the visible
        // labels and the test tags. The same color tints the save label and is also passed to
        // Header.
        EditHeader(cancelText, saveText, color, cancelText, saveText, onCancelClick, onSaveClick)
        Header(color = color, title = title, subtitle = subtitle)
    }
}
