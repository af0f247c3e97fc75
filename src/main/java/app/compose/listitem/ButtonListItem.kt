/*
 * Lays out one list row from ListItemData. A weighted text column sits at the start, and for the
 * BUTTON accessory an OutlinedButton at the end carries data.value. The value's colour is picked
 * from the variant and the error flag before the row is drawn.
 */
package app.compose.listitem

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant
import listitem.ListItemData

/**
 * A row whose value sits in a button at the end: title and subtitle at the start, data.value on the
 * button, and a tap on the button runs data.onClick. A DESTRUCTIVE buttonVariant, or error TRUE,
 * draws the value in the error colour.
 */
@Composable
fun ButtonListItem(
    data: ListItemData,
    type: ListItemType = ListItemType.TEXT,
    accessory: ListItemAccessory = ListItemAccessory.BUTTON,
    error: ListItemFlag = ListItemFlag.FALSE,
) {
    val colors = LocalAppColors.current
    // Either condition is enough, so a PRIMARY variant with error TRUE still shows in the error
    // colour.
    val valueColor = if (data.buttonVariant == ButtonVariant.DESTRUCTIVE || error == ListItemFlag.TRUE) colors.error else colors.textPrimary
    // A 56dp minimum height keeps rows with no subtitle as tall as the others.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 56.dp)
            .padding(horizontal = AppDimens.horizontalPadding, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the text take the free width, which keeps the button at the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = data.title, style = TextStyle(color = colors.textPrimary, fontSize = AppDimens.bodyFontSize, fontFamily = AppDimens.fontFamily))
            // Copied into a local so that the is-check below can smart-cast it to AnnotatedString.
            val subtitle = data.subtitle
            // An empty subtitle draws no second line, leaving the title alone.
            if (subtitle.isNotEmpty()) {
                // An AnnotatedString keeps its styled spans; any other CharSequence is flattened
                // by toString.
                if (subtitle is AnnotatedString) Text(text = subtitle, fontSize = AppDimens.captionFontSize)
                else Text(text = subtitle.toString(), fontSize = AppDimens.captionFontSize)
            }
        }
        // The ICON accessory draws nothing at the end of the row.
        if (accessory == ListItemAccessory.BUTTON) {
            OutlinedButton(onClick = data.onClick) {
                Text(text = data.value, style = TextStyle(color = valueColor, fontSize = AppDimens.bodyFontSize, fontFamily = AppDimens.fontFamily))
            }
        }
    }
}
