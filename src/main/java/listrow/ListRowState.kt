/*
 * Draws a configurable row from a ListRowState plus a few enum choices, and defines those small
 * enums. ListRow builds one Row in fixed order: optional leading icon, optional status icon, title
 * over subtitle, then a spinner or button, then the trailing arrow. The state object owns the
 * content and the button callback, while the row tap goes to the separate onClick parameter. The
 * row keeps no state of its own, so every change arrives as a new ListRowState. isDisabled turns
 * off the row tap and the button together.
 */
package listrow

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.LocalAppColors
import app.ui.component.IconPlacement
import ui.navbar.labelled.Badge
import com.jalrizo.smarthome.R
import rowstate.RowStatus

/**
 * ListRow draws the 24 dp leading icon only for ICON.
 */
enum class RowType {

    ICON
}

/**
 * Single-value option; NONE is the default of ListRow's action parameter.
 */
enum class RowAction {

    NONE
}

/**
 * The arrow is drawn for either value; FLIPPED mirrors it horizontally.
 */
enum class RowArrow {

    TRUE,
    FLIPPED
}

/** What a row of [ListRow] shows; annotatedTitle, where not empty, replaces title. */
data class ListRowState(
    val title: String = "",
    val annotatedTitle: AnnotatedString = AnnotatedString(""),
    val subtitle: String = "",
    val badge: Badge = Badge.NONE,
    val showButton: Boolean = false,
    val buttonText: String = "",
    val onButtonClick: () -> Unit = {},
    val status: RowStatus = RowStatus.ENABLED,
    val iconPosition: IconPlacement = IconPlacement.NONE,
    val statusIcon: Int? = null,
    val statusIconTint: Color = Color.Unspecified,
    val isDisabled: Boolean = false,
)

/**
 * A row: the icon, the status icon where iconPosition is LEADING, the title over the subtitle, a
 * spinner while LOADING or else the button where showButton is set, and the arrow (FLIPPED draws
 * it mirrored). A tap on the row runs onClick unless the row is disabled.
 */
@Composable
fun ListRow(
    state: ListRowState,
    type: RowType,
    action: RowAction = RowAction.NONE,
    icon: Int,
    onClick: () -> Unit = {},
    arrow: RowArrow = RowArrow.TRUE,
) {
    val colors = LocalAppColors.current
    // clickable stays in the chain when disabled and only stops reacting; being before padding, it
    // covers the whole padded row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = !state.isDisabled) { onClick() }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon argument is a resource id and is only read when type is ICON.
        if (type == RowType.ICON) {
            Icon(painterResource(icon), contentDescription = null, modifier = Modifier.size(24.dp), tint = colors.iconTint)
        }
        // Both conditions are required: a LEADING placement with a null statusIcon draws nothing.
        // Because statusIcon is a val, it is smart-cast to Int here.
        if (state.iconPosition == IconPlacement.LEADING && state.statusIcon != null) {
            Icon(painterResource(state.statusIcon), contentDescription = null, modifier = Modifier.size(16.dp), tint = state.statusIconTint)
        }
        Column(modifier = Modifier.weight(1f)) {
            // A non-empty annotatedTitle replaces title; the default AnnotatedString("") is empty,
            // so plain titles need no extra setup.
            if (state.annotatedTitle.isNotEmpty()) Text(state.annotatedTitle, color = colors.textPrimary, fontSize = 16.sp)
            else Text(state.title, color = colors.textPrimary, fontSize = 16.sp)
            if (state.subtitle.isNotEmpty()) Text(state.subtitle, color = colors.textSecondary, fontSize = 14.sp)
        }
        // LOADING takes precedence: the spinner replaces the button even when showButton is true.
        if (state.status == RowStatus.LOADING) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        } else if (state.showButton) {
            // The button is shown for any status but LOADING, yet pressable only when status is
            // ENABLED and the row is not disabled, so other statuses show it inactive.
            TextButton(onClick = state.onButtonClick, enabled = state.status == RowStatus.ENABLED && !state.isDisabled) {
                Text(state.buttonText)
            }
        }
        // Drawn unconditionally; scale(-1f, 1f) mirrors it about its centre for FLIPPED.
        Icon(
            painterResource(R.drawable.alert_trailing_icon),
            contentDescription = null,
            modifier = if (arrow == RowArrow.FLIPPED) Modifier.scale(-1f, 1f) else Modifier,
            tint = colors.arrowIcon
        )
    }
}
