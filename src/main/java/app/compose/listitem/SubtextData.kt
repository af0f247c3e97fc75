package app.compose.listitem

import androidx.annotation.DrawableRes
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import app.ui.component.IconPlacement as IconPosition
import app.res.dimens.DrawableIds

/**
 * Data to represent a listitem
 *
 * @property modifier  Modifier to apply to the item
 * @property iconResource Resource id to set the icon
 * @property iconTint  Color tinting
 * @property iconContentDescription  Content description
 * @property text Text to show in the item
 * @constructor Create empty Subtext data
 */
data class SubtextData(
    val modifier: Modifier = Modifier,
    val icon: IconPosition = IconPosition.NONE,
    @DrawableRes val iconResource: Int = DrawableIds.defaultIcon,
    val iconTint: Color = Color.Unspecified,
    val iconContentDescription: String = "",
    val text: String = "",
    val annotatedText: AnnotatedString = AnnotatedString(""),
)
