package button

import androidx.compose.runtime.Composable
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement

/**
 * Full-width button named by its type (hierarchy) and icon placement. The content description
 * doubles as the button's tag, so it defaults to the label.
 */
@Composable
fun AppButton(
    text: String,
    contentDescription: String = text,
    icon: IconPlacement = IconPlacement.NONE,
    type: ButtonVariant = ButtonVariant.PRIMARY,
    state: ComponentState = ComponentState.ENABLED,
    onClick: () -> Unit = {}
) {
    FullWidthButton(
        text = text,
        iconPlacement = icon,
        variant = type,
        state = state,
        onClick = onClick,
        testTag = contentDescription
    )
}
