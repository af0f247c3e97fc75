/*
 * Wraps a single-line outlined text field whose text belongs to the caller. query is shown exactly
 * as passed, so an edit appears only after onQueryChange feeds it back.
 */
package search

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction

/** A one-line search box; each edit goes to onQueryChange, and the keyboard's search key calls onSearch. */
@Composable
fun SearchField(
    query: String,
    label: String,
    onSearch: () -> Unit = {},
    onQueryChange: (String) -> Unit = {}
) {
    // onSearch takes no argument, so callers read the query they already hold. Both callbacks
    // default to doing nothing.
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        modifier = Modifier.fillMaxWidth()
    )
}
