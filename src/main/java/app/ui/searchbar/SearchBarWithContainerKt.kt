/*
 * Wraps the shared SearchBar in a full-width row with a rounded, theme-colored background.
 * SearchBarWithContainer forwards to the private CustomSearchBar, which swaps in no-op callbacks
 * when disabled. searchBarWithContainer merges several alternative parameter names into one call
 * by precedence, while customSearchBar calls SearchBar directly without the container.
 */
package app.ui.searchbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ui.searchbar.SearchBar
import app.theme.AppDimens
import app.theme.LocalAppColors
import ui.searchbar.SearchBar

@Composable
private fun CustomSearchBar(
    value: String,
    hint: String,
    onClick: () -> Unit,
    onValueChange: (String) -> Unit,
    enabled: Boolean,
) {
    Row(
        modifier = Modifier
            .background(LocalAppColors.current.containerBackground, RoundedCornerShape(AppDimens.cornerRadius))
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When disabled, the clear and change callbacks become no-ops, so typing and clearing
        // never reach the caller, while value is still shown as passed.
        SearchBar(
            value = value,
            placeholder = hint,
            clearOnClick = if (enabled) onClick else ({}),
            onValueChange = if (enabled) onValueChange else ({ _: String -> })
        )
    }
}

@Composable
fun SearchBarWithContainer(
    value: String,
    hint: String = "",
    onClick: () -> Unit = {},
    onValueChange: (String) -> Unit = {},
    enabled: Boolean = true,
) {
    CustomSearchBar(
        value,
        hint,
        onClick,
        onValueChange,
        enabled
    )
}

/**
 * The search field in its container as the screens call it: the text, the hint, a clear action
 * and the text-change handler, named in several ways.
 */
@Composable
fun searchBarWithContainer(
    value: String = "",
    hint: String = "",
    onClear: () -> Unit = {},
    onSearchTextChanged: (String) -> Unit = {},
    searchText: String = "",
    headerText: String = "",
    hintText: String = "",
    textChanged: ((String) -> Unit)? = null,
    onValueChange: ((String) -> Unit)? = null,
    action: (() -> Unit)? = null
) {
    SearchBarWithContainer(
        value = value.ifEmpty { searchText.ifEmpty { headerText } },
        hint = hint.ifEmpty { hintText },
        onClick = action ?: onClear,
        onValueChange = textChanged ?: onValueChange ?: onSearchTextChanged
    )
}

/** The search field: the text, its placeholder, a clear or add action and the text-change handler. */
@Composable
fun customSearchBar(
    text: String = "",
    placeholder: String = "",
    addActionClick: () -> Unit = {},
    onValueChange: (String) -> Unit = {}
) {
    // No container background or enabled handling here; the callbacks go straight to SearchBar.
    SearchBar(value = text, placeholder = placeholder, clearOnClick = addActionClick, onValueChange = onValueChange)
}
