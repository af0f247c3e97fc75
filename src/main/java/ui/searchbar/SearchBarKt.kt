/*
 * Draws a single-line search field in a row with a leading icon, a clear icon and a voice icon.
 * The public SearchBar passes its arguments unchanged to the private CustomSearchBar. Remembered
 * focus state, set by the text field, decides which icon the leading slot shows and whether the
 * clear and voice icons appear. The caller owns the text: edits go out through onValueChange, and
 * the field shows whatever value the caller passes back on the next recomposition.
 */
package ui.searchbar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.theme.ThemeTokens
import sdk.pendo.io.pendoTag

/**
 * Lays out, from start to end, the leading icon, the text field taking the remaining width through
 * weight(1f), and then the conditional icons, spaced 16dp apart.
 */
@Composable
private fun CustomSearchBar(
    value: String,
    placeholder: String,
    showVoice: Boolean,
    hideBackIcon: Boolean,
    clearOnClick: () -> Unit, // Clear click callback
    onValueChange: (String) -> Unit
) {
    // Remembered so focus survives recomposition. It starts false, so a new bar shows the search
    // icon and, if enabled, the voice icon.
    var isFocused by remember { mutableStateOf(false) }
    // A plain local rather than remembered state, so every recomposition resets it to value, and
    // writes to it inside callbacks do not by themselves cause a redraw.
    var searchBarValue = value // Internal copy of the value
    val focusManager = LocalFocusManager.current

    Row(
        modifier = Modifier
            .heightIn(min = 48.dp)
            .padding(start = 16.dp, end = 16.dp)
            .background(Color.Transparent, RoundedCornerShape(AppDimens.search_bar_corner_radius))
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The same label serves as both the analytics tag and the test tag of the leading icon.
        val searchLabel = stringResource(StringIds.search_bar_label)

        // Back Search Icon
        Image(
            painter = painterResource(
                if (isFocused && !hideBackIcon) DrawableIds.back_icon else DrawableIds.search_icon
            ),
            contentDescription = "Back icon Search",
            modifier = Modifier
                .padding(1.dp)
                .width(20.dp)
                .height(20.dp)
                .clickable {
                    // Clearing focus makes onFocusChanged set isFocused to false, which swaps the
                    // back icon back to the search icon. While unfocused, a click does nothing.
                    if (isFocused) {
                        focusManager.clearFocus()
                    }
                }
                .pendoTag(searchLabel)
                .semantics { testTag = searchLabel },
            colorFilter = ColorFilter.tint(LocalAppColors.current.text)
        )

        // Reads the same string resource as searchLabel, so the icon and the field carry the same
        // tag.
        val fieldLabel = stringResource(StringIds.search_bar_label)

        // BasicTextField handles the input and placeholder visibility
        BasicTextField(
            value = searchBarValue, // Use internal value
            onValueChange = {
                searchBarValue = it // Update internal value
                onValueChange(it) // Pass updated value back to parent via callback
            },
            modifier = Modifier
                .heightIn(min = 16.dp)
                .weight(1f)
                .onFocusChanged { isFocused = it.isFocused }
                .pendoTag(fieldLabel)
                .semantics { testTag = fieldLabel },
            textStyle = TextStyle(
                color = LocalAppColors.current.text,
                fontSize = AppDimens.search_bar_font_size,
                fontFamily = ThemeTokens.getLightTokens()
            ),
            singleLine = true,
            cursorBrush = SolidColor(LocalAppColors.current.text),
            decorationBox = { innerTextField ->
                if (searchBarValue.isEmpty()) { // Use internal value for placeholder visibility
                    // Emitted before innerTextField, so the field is drawn over the placeholder.
                    // The placeholder appears only while the text is empty, for example value ""
                    // with placeholder "Search".
                    Text(
                        text = placeholder,
                        style = TextStyle(
                            color = LocalAppColors.current.hint,
                            fontSize = AppDimens.search_bar_font_size,
                            fontFamily = ThemeTokens.getLightTokens()
                        )
                    )
                }
                innerTextField()
            }
        )

        // Clear (Cross) Icon Visibility when focused
        if (searchBarValue.isNotEmpty() && isFocused) {
            // Shown only when the text is non-empty and the field is focused. Typing "a" into a
            // focused field shows it, and losing focus hides it again.
            Image(
                painter = painterResource(DrawableIds.clear_icon),
                contentDescription = "Clear Icon search",
                modifier = Modifier
                    .padding(1.dp)
                    .width(16.dp)
                    .height(16.dp)
                    .clickable {
                        // The parent is expected to reset its own value in clearOnClick, since the
                        // local reset is overwritten on the next recomposition.
                        searchBarValue = ""
                        clearOnClick() // Trigger custom clear logic using the provided lambda
                    },
                colorFilter = ColorFilter.tint(LocalAppColors.current.text)
            )
        }

        // Voice icon
        if (!isFocused && showVoice && searchBarValue.isEmpty()) {
            // Appears only when the field is unfocused, showVoice is true and the text is empty.
            // With the default showVoice of false, it never appears.
            Image(
                painter = painterResource(DrawableIds.voice_icon),
                contentDescription = "Voice Icon",
                modifier = Modifier
                    .padding(1.dp)
                    .width(24.dp)
                    .height(24.dp)
                    .clickable { searchBarValue = "" }, // Reset value when voice icon is clicked
                colorFilter = ColorFilter.tint(LocalAppColors.current.text)
            )
        }
    }
}
/**
 * With the default hideBackIcon of true, the leading icon stays the search icon even while
 * focused. With the default onValueChange, edits are never reported, so a caller that wants typing
 * to show must update value itself.
 */
@Composable
fun SearchBar(
    value: String,
    placeholder: String = "",
    showVoice: Boolean = false,
    clearOnClick: () -> Unit = {},  // Default to no-op if not provided
    onValueChange: (String) -> Unit = {}, // Keep onValueChange with a default listener
    hideBackIcon: Boolean = true
) {
    CustomSearchBar(
        value = value,
        placeholder = placeholder,
        showVoice = showVoice,
        hideBackIcon = hideBackIcon,
        clearOnClick = clearOnClick,
        onValueChange = onValueChange
    )
}
