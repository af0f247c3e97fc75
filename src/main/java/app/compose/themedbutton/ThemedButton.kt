/*
 * Adapts ThemedButton's own enums onto UiButton's types. Icon position and state are converted by
 * constant name, and the style is converted by a PRIMARY check.
 */
package app.compose.themedbutton

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import app.compose.button.UiButton
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.IconPlacement

/**
 * These names must match IconPlacement's constants, because valueOf looks them up by name and
 * throws when one is missing.
 */
enum class ThemedButtonIconPosition {
    LEADING,
    TRAILING,
    ICON_ONLY,
    NONE
}

/**
 * These names must match ComponentState's constants, because valueOf converts by name.
 */
enum class ThemedButtonState {
    ENABLED,
    DISABLED,
    LOADING
}

enum class ThemedButtonStyle {
    PRIMARY,
    SECONDARY
}

/**
 * The button as drawn in the dark theme: the same button with the theme's own variants.
 */
@Composable
fun ThemedButton(
    @DrawableRes icon: Int,
    text: String,
    iconPosition: ThemedButtonIconPosition,
    style: ThemedButtonStyle,
    state: ThemedButtonState,
    onClick: () -> Unit,
) {
    // Any style other than PRIMARY becomes SECONDARY, which UiButton draws as an outlined button.
    UiButton(
        text = text,
        iconPosition = IconPlacement.valueOf(iconPosition.name),
        style = if (style == ThemedButtonStyle.PRIMARY) ButtonVariant.PRIMARY else ButtonVariant.SECONDARY,
        state = ComponentState.valueOf(state.name),
        icon = icon,
        onClick = onClick
    )
}
