package listitem

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * What one list row shows and does. The row composables read the fields their content and
 * trailing types need; kinds from the screens' own enums (status, states, variants) are kept as
 * they are given.
 */
class ListItemData(
    val title: String = "",
    val label: String = "",
    val subtitle: CharSequence = "",
    val value: String = "",
    val caption: String = "",
    val description: String = "",
    val deleteText: String = "",
    val actionText: String = "",
    val badgeText: String = "",
    val linkText: String = "",
    val initials: String = "",
    val avatarUrl: String = "",
    val leadingText: String = "",
    val status: Any? = null,
    val connectionStatus: Any? = null,
    val avatarStatus: Any? = null,
    val avatarBadge: Any? = null,
    val linkState: Any? = null,
    val radioButtonColor: Any? = null,
    val type: Any? = null,
    val buttonVariant: Any? = null,
    val actionStyle: Any? = null,
    val icon: Int? = null,
    val iconRes: Int? = null,
    val statusIcon: Int? = null,
    val leadingIcon: Int? = null,
    val iconTint: Color? = null,
    val subtitleColor: Color? = null,
    val statusColor: Color? = null,
    val leadingIconColor: Color? = null,
    val isChecked: Boolean = false,
    val isSelected: Boolean = false,
    val isHighlighted: Boolean = false,
    val showAction: Boolean = false,
    val showActionButton: Boolean = false,
    val showBadge: Boolean = false,
    val removeButtonVisibility: Boolean = false,
    val leadingContent: (@Composable () -> Unit)? = null,
    val onCheckedChange: (Boolean) -> Unit = {},
    val onClick: () -> Unit = {},
    val onActionClick: () -> Unit = {},
    val onButtonClick: () -> Unit = {},
    val onIconClick: () -> Unit = {},
    val onLinkClick: () -> Unit = {},
    val onRadioButtonClicked: () -> Unit = {},
    val onTrailingClick: () -> Unit = {}
)
