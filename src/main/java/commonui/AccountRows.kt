package commonui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.LocalAppColors
import com.jalrizo.smarthome.R
import header.HeaderEndType
import header.SheetHeader

/** A page header: the back arrow (onBackClick), the title, the end label (onEditClick), the subtitle below. */
@Composable
fun HeaderBar(
    title: String,
    subtitle: String,
    endLabel: String,
    onBackClick: () -> Unit,
    onEditClick: () -> Unit,
) {
    Column {
        SheetHeader(
            title = title,
            iconRes = R.drawable.back_arrow,
            endType = HeaderEndType.LABEL,
            endLabel = endLabel,
            onIconClick = onBackClick,
            onEndClick = onEditClick
        )
        if (subtitle.isNotEmpty()) {
            Text(text = subtitle, modifier = Modifier.padding(horizontal = 16.dp), color = LocalAppColors.current.textSecondary, fontSize = 14.sp)
        }
    }
}

/**
 * A label over its value, a note below them where given, and a trailing text button (onButtonClick)
 * where buttonText is given. InfoRow, PasswordRow and userui.AdminUserCard draw through it.
 */
@Composable
fun LabelValueRow(label: String, value: String, note: String = "", buttonText: String = "", onButtonClick: () -> Unit = {}) {
    val colors = LocalAppColors.current
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(label, color = colors.textSecondary, fontSize = 14.sp)
            Text(value, color = colors.textPrimary, fontSize = 16.sp)
            if (note.isNotEmpty()) Text(note, color = colors.textSecondary, fontSize = 12.sp)
        }
        if (buttonText.isNotEmpty()) TextButton(onClick = onButtonClick) { Text(buttonText) }
    }
}

/** A labelled value with a hint below it. */
@Composable
fun InfoRow(label: String, value: String, hint: String) = LabelValueRow(label, value, hint)

/**
 * The password, in plain text while isVisible is set and masked otherwise, with a show/hide button
 * whose tap runs onToggle.
 */
@Composable
fun PasswordRow(
    label: String,
    password: String,
    showText: String,
    hideText: String,
    isVisible: Boolean,
    onToggle: () -> Unit,
) = LabelValueRow(
    label,
    if (isVisible) password else "\u2022".repeat(password.length),
    buttonText = if (isVisible) hideText else showText,
    onButtonClick = onToggle
)
