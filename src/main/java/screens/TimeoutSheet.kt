/*
 * Shows a modal list of fixed auto-lock durations as radio rows and marks the one equal to
 * lockTimeout. The sheet keeps no selection of its own: a tap only reports the minutes, and the
 * mark moves when the caller passes the new lockTimeout back. Dismissing the sheet calls
 * onDismiss, and isDarkTheme is not read.
 */
package screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import com.jalrizo.smarthome.R

// The auto-lock choices in minutes; 0 never locks.
private val timeoutMinutes = listOf(0, 1, 5, 15, 30)

/**
 * The auto-lock timeout picker. lockTimeout is the stored choice, shown selected; a tap hands the
 * chosen minutes to onSelect and leaves the sheet open.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimeoutSheet(
    lockTimeout: Int,
    isTablet: Boolean,
    isDarkTheme: Boolean,
    onDismiss: () -> Unit,
    sheetState: SheetState,
    onSelect: (Int) -> Unit
) {
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        Column(
            Modifier
                .navigationBarsPadding()
                .then(if (isTablet) Modifier.widthIn(max = 600.dp) else Modifier.fillMaxWidth())
        ) {
            Text(stringResource(R.string.settings_auto_lock), Modifier.padding(18.dp))
            // If lockTimeout is not one of timeoutMinutes, no row is selected.
            for (minutes in timeoutMinutes) {
                // 0 gets the never label. Any other value is formatted into the minutes string, so
                // 15 fills that string with 15.
                val label = if (minutes == 0) {
                    stringResource(R.string.auto_lock_never)
                } else {
                    stringResource(R.string.auto_lock_minutes, minutes)
                }
                // Both the row and its radio button call onSelect, so a tap anywhere on the row
                // selects it. The test tag is the localized label, so tests that look up these
                // rows depend on the device language.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable { onSelect(minutes) }
                        .semantics { testTag = label }
                        .padding(horizontal = 18.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(selected = minutes == lockTimeout, onClick = { onSelect(minutes) })
                    Text(label)
                }
            }
        }
    }
}
