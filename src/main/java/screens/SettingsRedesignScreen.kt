/*
 * Draws a header with a back button, an optional offline notice and one list of menu rows. The
 * screen holds no state and only maps each tap to a callback. A tap reaches the caller in one of
 * two ways, either through a callback of its own or through onMenuSelect with an index, so a row's
 * index cannot be inferred from its position. The set of visible rows changes with primaryUser,
 * demoMode and showSubscription, and the list width changes with isTablet.
 */
package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.settings.SettingScreenLayouts
import com.jalrizo.smarthome.R
import commonres.CommonStrings
import navigation.BackIconButton
import settingsres.SettingsStrings

/**
 * The settings menu. Rows without a callback of their own go to onMenuSelect with their index:
 * 0 my account, 1 language, 2 alerts, 3 try with Alexa, 4 contact support, 5 about, 6 theme,
 * 7 set up router.
 * The admin rows depend on primaryUser; manage services is hidden in demo mode and the service
 * alerts row shows only with a subscription. onShown runs once when the menu is first shown.
 * isDarkTheme is not read: the rows take their colours from the app theme.
 */
@Composable
fun SettingsRedesignScreen(
    primaryUser: Boolean,
    demoMode: Boolean,
    onMenuSelect: (Int) -> Unit,
    isTablet: Boolean,
    isDarkTheme: Boolean,
    isNetworkAvailable: Boolean,
    onBack: () -> Unit,
    onNotificationsClick: () -> Unit,
    onHelpClick: () -> Unit,
    onTermsClick: () -> Unit,
    onFeedbackClick: () -> Unit,
    onServicesClick: () -> Unit,
    onAddAdminClick: () -> Unit,
    showSubscription: Boolean,
    onServiceAlertsClick: () -> Unit,
    onLogoutClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    onSecurityClick: () -> Unit,
    onRouterInfoClick: () -> Unit,
    onAutoLockClick: () -> Unit,
    onAccountClick: () -> Unit,
    onShown: () -> Unit,
    onSecondaryAdminClick: () -> Unit
) {
    // Keyed on Unit, the effect does not rerun on recomposition. It runs again only if the screen
    // leaves composition and comes back.
    LaunchedEffect(Unit) { onShown() }
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BackIconButton(onClick = onBack)
            Text(stringResource(R.string.settings_title), fontSize = 20.sp)
        }
        // The offline text is only a notice; every row stays clickable without a network.
        if (!isNetworkAvailable) {
            Text(
                stringResource(CommonStrings.no_internet_connection),
                Modifier.padding(horizontal = 18.dp)
            )
        }
        // On tablets the list is capped at 600 dp and centred by the Column's horizontal
        // alignment. On phones it fills the width.
        LazyColumn(
            Modifier
                .align(Alignment.CenterHorizontally)
                .then(if (isTablet) Modifier.widthIn(max = 600.dp) else Modifier.fillMaxWidth())
        ) {
            // All rows sit in one lazy item, so they are composed together and the LazyColumn
            // gives no per-row laziness.
            item {
                // Indexes do not follow display order. For example, language (1) comes after set
                // up router (7), so moving a row must keep its index unchanged.
                MenuRow(title = stringResource(R.string.settings_my_account)) { onMenuSelect(0) }
                MenuRow(title = stringResource(SettingsStrings.account_admin_title), onClick = onAccountClick)
                // A primary user gets the add-admin row and anyone else gets the secondary-admin
                // row, so exactly one of the two is shown.
                if (primaryUser) {
                    MenuRow(title = stringResource(R.string.settings_add_admin), onClick = onAddAdminClick)
                } else {
                    MenuRow(title = stringResource(R.string.settings_secondary_admin), onClick = onSecondaryAdminClick)
                }
                MenuRow(title = stringResource(SettingsStrings.security_title), onClick = onSecurityClick)
                MenuRow(title = stringResource(R.string.settings_auto_lock), onClick = onAutoLockClick)
                MenuRow(title = stringResource(R.string.settings_notifications), onClick = onNotificationsClick)
                MenuRow(title = stringResource(R.string.settings_alerts)) { onMenuSelect(2) }
                if (showSubscription) {
                    MenuRow(title = stringResource(R.string.settings_service_alerts), onClick = onServiceAlertsClick)
                }
                // Manage services needs both a primary user and a session that is not in demo
                // mode.
                if (primaryUser && !demoMode) {
                    MenuRow(title = stringResource(R.string.settings_services), onClick = onServicesClick)
                }
                MenuRow(title = stringResource(SettingsStrings.router_info_title), onClick = onRouterInfoClick)
                // Only a primary user sees set up router, which reports index 7.
                if (primaryUser) {
                    MenuRow(title = stringResource(R.string.settings_setup_router)) { onMenuSelect(7) }
                }
                MenuRow(title = stringResource(R.string.settings_language)) { onMenuSelect(1) }
                MenuRow(title = stringResource(R.string.settings_theme)) { onMenuSelect(6) }
                MenuRow(title = stringResource(R.string.settings_alexa)) { onMenuSelect(3) }
                MenuRow(title = stringResource(R.string.settings_help), onClick = onHelpClick)
                MenuRow(title = stringResource(R.string.settings_support)) { onMenuSelect(4) }
                MenuRow(title = stringResource(R.string.settings_feedback), onClick = onFeedbackClick)
                MenuRow(title = stringResource(R.string.settings_terms), onClick = onTermsClick)
                MenuRow(title = stringResource(R.string.settings_privacy), onClick = onPrivacyClick)
                MenuRow(title = stringResource(R.string.settings_about)) { onMenuSelect(5) }
                MenuRow(title = stringResource(SettingsStrings.logout_title), onClick = onLogoutClick)
            }
        }
    }
}

// One menu row; its label is also its test tag.
@Composable
private fun MenuRow(title: String, onClick: () -> Unit) = SettingScreenLayouts(title, title, onClick)
