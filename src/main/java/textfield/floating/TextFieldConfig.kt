package textfield.floating

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import app.res.dimens.DrawableIds
import textfield.TextFieldType

/**
 * Content, state and icons of a floating label text field.
 */
data class TextFieldConfig(
    var value: String = "",
    var label: String = "",
    var state: FieldState = FieldState.ENABLED,
    var type: TextFieldType = TextFieldType.TEXT,
    var isError: Boolean = false,
    var errorMessage: String = "",
    var isDisabled: Boolean = false,
    var isFormatted: Boolean = false,
    var showLeadingIcon: Boolean = false,
    var showTrailingIcon: Boolean = false,
    @DrawableRes var leadingIcon: Int = DrawableIds.defaultIcon,
    @DrawableRes var trailingIcon: Int = DrawableIds.defaultIcon,
    var leadingIconTint: Color = Color.Unspecified,
    var trailingIconTint: Color = Color.Unspecified,
)
