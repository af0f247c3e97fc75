package textfield.floating

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import app.res.dimens.DrawableIds
import textfield.TextFieldType

/**
 * Content, state and icons of a floating label text field.
 */
data class TextFieldConfig(
    var text: String = "",
    var label: String = "",
    var fieldState: FieldState = FieldState.ENABLED,
    var textFieldType: TextFieldType = TextFieldType.TEXT,
    var isError: Boolean = false,
    var errorMessage: String = "",
    var isDisabled: Boolean = false,
    var isFormatted: Boolean = false,
    var showLeadingIcon: Boolean = false,
    var showTrailingIcon: Boolean = false,
    @DrawableRes var leadingIconRes: Int = DrawableIds.defaultIcon,
    @DrawableRes var trailingIconRes: Int = DrawableIds.defaultIcon,
    var leadingIconTint: Color = Color.Unspecified,
    var trailingIconTint: Color = Color.Unspecified,
)
