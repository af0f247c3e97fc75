package header

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.LocalAppColors
import app.ui.component.IconPlacement
import app.ui.component.ComponentState
import com.jalrizo.smarthome.R

/** The end button of a [HeaderBar]: an icon (text as its description) or, without one, the text. */
data class HeaderButton(
    val visible: Boolean = false,
    val icon: Int? = null,
    val text: String = "",
    val type: IconPlacement? = null,
    val tint: Color = Color.Unspecified,
    val state: ComponentState = ComponentState.ENABLED,
)

/** What a [HeaderBar] shows: the start checkbox (primaryIcon checked, secondaryIcon not) and the button. */
data class HeaderConfig(
    val primaryIcon: Int? = null,
    val secondaryIcon: Int? = null,
    val button: HeaderButton = HeaderButton(),
    val isChecked: Boolean = false,
    val showCheckbox: Boolean = false,
)

/**
 * A page header: at the start the back arrow (showBackIcon) or the checkbox (config.showCheckbox),
 * whose tap runs onStartIconClick; the title; at the end the config's button where showButton is
 * set, whose tap runs onButtonClick unless the button is DISABLED.
 */
@Composable
fun HeaderBar(
    title: String = "",
    type: HeaderType? = null,
    showBackIcon: Boolean = false,
    alignment: HeaderAlignment = HeaderAlignment.NONE,
    showButton: Boolean = false,
    config: HeaderConfig = HeaderConfig(),
    style: HeaderStyle = HeaderStyle.DEFAULT,
    onStartIconClick: () -> Unit = {},
    onEndIconClick: () -> Unit = {},
    onButtonClick: () -> Unit = {},
) {
    val colors = LocalAppColors.current
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp).padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val startIcon = when {
            showBackIcon -> R.drawable.back_arrow
            config.showCheckbox -> if (config.isChecked) config.primaryIcon else config.secondaryIcon
            else -> null
        }
        if (startIcon != null) {
            Icon(painterResource(startIcon), contentDescription = null, modifier = Modifier.size(24.dp).clickable { onStartIconClick() })
            Spacer(Modifier.width(16.dp))
        }
        Text(title, modifier = Modifier.weight(1f), color = colors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        val button = config.button
        if (showButton && button.visible) {
            val enabled = button.state != ComponentState.DISABLED
            if (button.icon != null) {
                Icon(
                    painterResource(button.icon), contentDescription = button.text, tint = button.tint,
                    modifier = Modifier.size(24.dp).clickable(enabled = enabled) { onButtonClick() }
                )
            } else {
                TextButton(onClick = onButtonClick, enabled = enabled) { Text(button.text) }
            }
        }
    }
}
