/*
 * Shows the account's alert types in a modal bottom sheet, one row with a switch per type. The
 * sheet keeps no state of its own: each switch shows the isEnabled value passed in, and a
 * permitted tap goes to onChange as a copy of the setting with the new value.
 */
package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.settings.SwitchForPasscode
import com.jalrizo.smarthome.R
import settings.model.AlertEnabledResponse
import settings.model.AlertTypesSettings

/**
 * The alert types of the account with a switch each. Only an admin can switch them; a switch hands
 * the type with its new state to onChange, and the list shows the state the caller passes back in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlertSettingsSheet(
    sheetState: SheetState,
    isAdmin: Boolean,
    onDismiss: () -> Unit,
    isLoading: Boolean,
    isTablet: Boolean,
    isDarkTheme: Boolean,
    alertSettings: AlertEnabledResponse?,
    onChange: (AlertTypesSettings) -> Unit
) {
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        // On a tablet the column is at most 600 dp wide; otherwise it fills the width.
        Column(
            Modifier
                .navigationBarsPadding()
                .then(if (isTablet) Modifier.widthIn(max = 600.dp) else Modifier.fillMaxWidth())
        ) {
            Text(stringResource(R.string.settings_service_alerts), Modifier.padding(18.dp))
            LazyColumn {
                // A null alertSettings or a null response list both give an empty list, so the
                // sheet shows only its title.
                items(alertSettings?.response.orEmpty()) { setting ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 18.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // displayName also serves as the switch's test id, so two types with the
                        // same name share one id.
                        Text(setting.displayName, Modifier.weight(1f))
                        // A tap from a non-admin or while loading is dropped; since the switch
                        // follows setting.isEnabled, it also stays put until the caller passes new
                        // alertSettings with the changed value.
                        SwitchForPasscode(
                            checked = setting.isEnabled,
                            onCheckedChange = { if (isAdmin && !isLoading) onChange(setting.copy(isEnabled = it)) },
                            testId = setting.displayName
                        )
                    }
                }
            }
        }
    }
}
