/*
 * Lays out the dashboard as a single scrolling column inside a pull-to-refresh box. All data
 * arrives as parameters and every tap is handed back through a callback, so the composable keeps
 * no state of its own beyond the remembered scroll position. Refresh is driven from outside: the
 * indicator follows isRefreshing, and onRefresh fires when the user pulls. Sections draw in a
 * fixed order, from the greeting down to the bottom menu.
 */
package home.recompose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.bridge.HomeAction
import app.resources.ResourceIds2
import dashboard.NotificationBellWithBadge
import app.model2.Network
import app.ui.horizontalcard.HorizontalCardData
import people.model.Profile
import ui.basic.BottomMenuItem
import ui.basic.BottomView

/** A favourite app tile of the dashboard. */
data class DashboardApp(val title: String, val subtitle: String, val link: String)

/**
 * The dashboard page: greeting and router status, the quick actions, the people card with each
 * person's internet switch, the networks, the app tiles and the bottom menu. Pulling down refreshes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardUI(
    greeting: String,
    isElasticConnected: Boolean,
    showNetworkSwitch: Boolean,
    isDarkTheme: Boolean,
    dialogMessage: String,
    logo: Int,
    offlineHint: String,
    subtitle: String,
    isRouterOnline: Boolean,
    count: String,
    quickActions: List<HomeAction>,
    banners: List<Any>,
    peopleCard: HorizontalCardData,
    people: List<Profile>,
    featureTiles: List<Any>,
    networkCards: List<Network>,
    onMenuItemClick: (BottomMenuItem) -> Unit,
    onNetworkChange: (Network) -> Unit,
    onPeopleClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onAlertsClick: () -> Unit,
    onInternetToggle: (String, Boolean) -> Unit,
    onActionClick: (String) -> Unit,
    onDismissPeopleRequest: () -> Unit,
    onAppClick: (DashboardApp) -> Unit,
    onAppLinkClick: (DashboardApp) -> Unit,
    primaryNetworkName: String,
    secondaryNetworkName: String,
    hasActiveServices: Boolean,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    onUpgradeClick: () -> Unit,
    isSubscriptionActive: Boolean,
    notificationCount: Int = 0
) {
    /**
     * The indicator shows while isRefreshing is true. The caller must set it back to false once
     * onRefresh's work ends, or the indicator stays.
     */
    PullToRefreshBox(isRefreshing = isRefreshing, onRefresh = onRefresh, modifier = Modifier.fillMaxSize()) {
        // verticalScroll makes the whole page, bottom menu included, one scroll. The padding after
        // it pads the content inside the scroll.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            Text(greeting)
            Text(subtitle)
            // The alerts bell with the unread count; it opens the alerts page.
            NotificationBellWithBadge(
                count = notificationCount,
                notificationIconTestId = stringResource(ResourceIds2.notificationsTitle),
                notificationCountTestId = stringResource(ResourceIds2.notificationsMessage)
            ) { onAlertsClick() }
            // The offline hint shows only when it is non-empty.
            if (offlineHint.isNotEmpty()) Text(offlineHint)
            Text(count)
            // Each quick action's tap reports the action's route, not the action itself.
            quickActions.forEach { action ->
                Text(
                    stringResource(action.titleRes),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onActionClick(action.route) }
                        .padding(vertical = 8.dp)
                )
            }
            // The card title is plain text; both the content line and the button label open the
            // people page.
            Text(peopleCard.title)
            Text(peopleCard.content, modifier = Modifier.clickable { onPeopleClick() })
            Text(peopleCard.buttonLabel, modifier = Modifier.clickable { onPeopleClick() })
            // The switch is on while the person's internet runs; turning it off pauses it.
            people.forEach { person ->
                Row {
                    // A null name shows as empty text.
                    Text(person.name.orEmpty())
                    // A null isBlocked counts as not blocked, so the switch starts on. The
                    // callback gets the new blocked flag, so switching off sends (profileId,
                    // true), and a null profileId is sent as an empty string.
                    Switch(
                        checked = person.isBlocked != true,
                        onCheckedChange = { on -> onInternetToggle(person.profileId.orEmpty(), !on) }
                    )
                }
            }
            // Network names are tappable only while showNetworkSwitch is true.
            networkCards.forEach { network ->
                Text(
                    network.name,
                    modifier = Modifier.clickable(enabled = showNetworkSwitch) { onNetworkChange(network) }
                )
            }
            // featureTiles holds Any, so only DashboardApp entries draw and any other entry is
            // skipped. The subtitle line, a second tap target for onAppLinkClick, appears only
            // when the app's link is non-empty.
            featureTiles.filterIsInstance<DashboardApp>().forEach { app ->
                Text(app.title, modifier = Modifier.clickable { onAppClick(app) })
                if (app.link.isNotEmpty()) Text(app.subtitle, modifier = Modifier.clickable { onAppLinkClick(app) })
            }
            // The upgrade entry shows only while there is no active subscription.
            if (!isSubscriptionActive) Text(stringResource(settingsres.R.string.upgradeTitle), modifier = Modifier.clickable { onUpgradeClick() })
            // The bottom menu marks HOME as selected. SETTINGS goes to onSettingsClick and every
            // other item goes to onMenuItemClick.
            BottomView(selected = BottomMenuItem.HOME) { item ->
                if (item == BottomMenuItem.SETTINGS) onSettingsClick() else onMenuItemClick(item)
            }
        }
    }
}
