package app.ui.searchbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.AppDimens
import app.theme.LocalAppColors
import ui.searchbar.SearchBar

/**
 * Gives the shared search bar a full-width themed background with rounded corners and centers it
 * vertically.
 */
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
        SearchBar(
            value = value,
            hint = hint,
            onClick = onClick,
            onValueChange = onValueChange,
            enabled = enabled
        )
    }
}

/**
 * Public entry point. By default the hint is empty, both callbacks do nothing and the bar is
 * enabled.
 */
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
