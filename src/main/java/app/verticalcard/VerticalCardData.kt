package app.verticalcard

import androidx.compose.ui.graphics.Color

/**
 * VerticalCardData
 *
 * Represents the **model** for the content used by the VerticalCard component.
 *
 * This data class defines the visual elements displayed inside a vertical card, such as
 * icons, texts, badges, and buttons. It also includes optional test tags for UI automation.
 *
 * @property icon Drawable resource ID for the main illustration or icon shown in the card.
 * @property iconTint Optional color tint applied to the icon.
 * @property title Primary title text.
 * @property content Secondary description or body text.
 * @property buttonLabel Label for the primary action button.
 * @property badgeLabel Text displayed inside the optional badge.
 *
 * -- Test Tags --
 * @property verticalCardLayTestId Test tag for the root layout.
 * @property verticalCardImageTestId Test tag attached to the main icon/image.
 * @property verticalCardHeaderTextTestId Test tag for the header/title text.
 * @property verticalCardSubTextTestId Test tag for the content/subtext.
 * @property verticalCardRightIconTestId Test tag for the right-side icon.
 * @property verticalCardCloseIconId Test tag for the close icon.
 */
data class VerticalCardData(
    // Content
    val title: String = "",
    val content: String = "",
    val buttonLabel: String = "",
    val badgeLabel: String = "",

    // Visual
    val icon: Int = 0,
    val iconTint: Color = Color.Unspecified,

    // Test tags
    val verticalCardLayTestId: String = "",
    val verticalCardImageTestId: String = "",
    val verticalCardHeaderTextTestId: String = "",
    val verticalCardSubTextTestId: String = "",
    val verticalCardRightIconTestId: String = "",
    val verticalCardCloseIconId: String = ""
)
