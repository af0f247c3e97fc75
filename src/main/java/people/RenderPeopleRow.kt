/*
 * Renders one removable entry with a confirm-before-delete flow held entirely in local state. The
 * row and its confirm dialog are both emitted by this function.
 */
package people

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.model2.ThingsListItemModel
import theme.appFontFamily

/**
 * One thing of a person on the edit screen: its name, then the edit and remove actions when shown.
 * Remove asks first with the given dialog texts; only the confirm button runs onDeleteClick.
 */
@Composable
fun RenderPeopleRow(
    person: ThingsListItemModel,
    showEdit: Boolean,
    showRemove: Boolean,
    editText: String,
    removeText: String,
    dialogTitle: String,
    dialogMessage: String,
    dialogConfirm: String,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit
) {
    // Visibility is kept with remember, so it survives recomposition but resets to hidden if this
    // row leaves the composition.
    var confirmVisible by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the name all the leftover width, so the buttons keep their natural size
        // at the end of the row.
        Text(text = person.name, modifier = Modifier.weight(1f), fontFamily = appFontFamily)
        if (showEdit) TextButton(onClick = onEditClick) { Text(text = editText, fontFamily = appFontFamily) }
        // Remove only opens the dialog, and nothing is deleted at this step.
        if (showRemove) TextButton(onClick = { confirmVisible = true }) { Text(text = removeText, fontFamily = appFontFamily) }
    }
    if (confirmVisible) {
        // Dismissing with a tap outside or with back only hides the dialog. Confirm hides it
        // before calling onDeleteClick, so visibility is already reset when the callback runs.
        AlertDialog(
            onDismissRequest = { confirmVisible = false },
            title = { Text(text = dialogTitle) },
            text = { Text(text = dialogMessage) },
            confirmButton = {
                TextButton(onClick = {
                    confirmVisible = false
                    onDeleteClick()
                }) { Text(text = dialogConfirm) }
            }
        )
    }
}
