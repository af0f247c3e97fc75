package textfield.standard

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import app.res.dimens.DrawableIds
import textfield.TextFieldType

/**
 * Content, appearance and test ids of a standard text field.
 */
data class TextFieldStandardData(
    var content: String = "",
    var state: TextFieldState = TextFieldState.ENABLED,
    var textFieldType: TextFieldType = TextFieldType.TEXT,
    var hasLeadingIcon: Boolean = false,
    var hasTrailingIcon: Boolean = false,
    var label: String = "",
    @DrawableRes var drawableTrailingIcon: Int = DrawableIds.defaultIcon,
    var trailingIconTint: Color = Color.Unspecified,
    var leadingIconTint: Color = Color.Unspecified,
    var editable: Boolean = true,
    @DrawableRes var drawableLeadingIcon: Int = DrawableIds.defaultIcon,
    var testFieldStandardLayTestId: String = "",
    var testFieldStandardLabelTestId: String = "",
    var testFieldStandardLeadingIconTestId: String = "",
    var testFieldStandardTrailIconTestId: String = "",
    var passwordVisibleAndInvisible: Boolean = false,
)
