package app.compose.listitem

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.action.TrailingAction

/**
 * One row of a checkable list: a leading slot, the title with a coloured subtitle, and the check
 * state reported through onCheckedChange (it receives the state before the tap).
 */
data class ListItemModel(
    val leadingContent: @Composable () -> Unit = {},
    val title: String = "",
    val subtitle: String = "",
    val subtitleColor: Color = Color.Unspecified,
    val trailingAction: TrailingAction = TrailingAction.NONE,
    val isChecked: Boolean = false,
    val onCheckedChange: (Boolean) -> Unit = {}
)

/** Draws [model] with a checkbox at its end and a divider below it. */
@Composable
fun ListItem(
    model: ListItemModel,
    leadingType: ListItemLeadingType,
    trailingType: ListItemTrailingType,
    onClick: () -> Unit = {},
    dividerOption: DividerOption = DividerOption.TRUE
) {
    Column {
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = 66.dp).clickable(onClick = onClick).padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            model.leadingContent()
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(text = model.title)
                Text(text = model.subtitle, color = model.subtitleColor)
            }
            Checkbox(checked = model.isChecked, onCheckedChange = { model.onCheckedChange(model.isChecked) })
        }
        HorizontalDivider()
    }
}
