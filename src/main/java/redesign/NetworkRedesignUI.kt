/*
 * Lays out the network screen inside a Scaffold whose bottom bar is a fixed four-tab bar, with one
 * scrolling column of networks, equipment and optional actions above it. It holds no state: each
 * row passes its item to a callback, and each button passes its click. A tab tap goes to
 * onLaunchActionIntent with the tapped TabModel. The loader, the satellite button and the info row
 * are each shown only when their flags allow it, and those flags are read on every composition.
 */
package redesign

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model2.Network2
import app.network.ui.ViewEquipmentUiModel
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.loader.IndeterministicLoader
import com.jalrizo.smarthome.R
import tabbar.TabBar
import tabbar.TabModel

/**
 * The redesigned My Network page: the Wi-Fi networks and the equipment, each row opening its
 * sheet, the add-network and add-satellite actions, and the bottom tabs. isUpdating shows the
 * loader like isLoading; versionInfo and showUpdateIcon add the gateway-mode info row.
 */
@Composable
fun NetworkRedesignUI(
    equipments: List<ViewEquipmentUiModel>,
    isLoading: Boolean,
    isSatelliteAvailable: Boolean,
    isPavlov: Boolean,
    isDark: Boolean,
    networks: List<Network2>,
    onLaunchActionIntent: (TabModel) -> Unit,
    onAddNetwork: () -> Unit,
    onSatelliteClick: () -> Unit,
    onShowRouterClick: (Network2) -> Unit,
    onShowEquipmentClick: (ViewEquipmentUiModel) -> Unit,
    onGatewayModeInfoClick: () -> Unit,
    isUpdating: Boolean,
    versionInfo: Boolean,
    showUpdateIcon: Boolean,
) {
    // The tab list is rebuilt on every composition in the order home, networks, people, things.
    // The second TabModel argument is the selected flag, and activityName holds the action string
    // for each tab.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        bottomBar = {
            // The network tab is the active one and starts nothing.
            TabBar.TopNavBar(
                listOf(
                    TabModel(stringResource(R.string.homeTab), false, icon = R.drawable.ic_home_unselected, activeIcon = R.drawable.ic_home_selected, activityName = "com.bradavo.home.HOME_PAGE"),
                    TabModel(stringResource(R.string.networksTab), true, icon = R.drawable.ic_my_networks, activeIcon = R.drawable.ic_my_networks_selected, activityName = ""),
                    TabModel(stringResource(R.string.peopleTab), false, icon = R.drawable.ic_people_unselected, activeIcon = R.drawable.ic_people_selected, activityName = "com.bradavo.peopleui.PEOPLE_ACTIVITY"),
                    TabModel(stringResource(R.string.thingsTab), false, icon = R.drawable.ic_things_unselected, activeIcon = R.drawable.ic_things_selected, activityName = "com.bradavo.thingsui.THINGS_PAGE"),
                ),
                onLaunchActionIntent
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // Either flag shows the indeterminate loader at the top. The lists below still render
            // while it is showing.
            if (isLoading || isUpdating) {
                IndeterministicLoader(Modifier.fillMaxWidth(), true)
            }
            // The section headings reuse the tab label strings.
            Text(text = stringResource(R.string.networksTab))
            // Each network row hands the whole Network2 to onShowRouterClick. An empty networks
            // list leaves just the heading and the add button.
            networks.forEach { network ->
                Text(
                    text = network.name,
                    modifier = Modifier.fillMaxWidth().clickable { onShowRouterClick(network) }.padding(vertical = 12.dp)
                )
            }
            // The add-network button is always shown and always enabled, whatever the loading
            // flags are.
            FullWidthButton(
                text = stringResource(R.string.add_network_title),
                iconPlacement = IconPlacement.NONE,
                variant = ButtonVariant.TEXT,
                state = ComponentState.ENABLED,
                onClick = onAddNetwork
            )
            Spacer(Modifier.height(24.dp))
            Text(text = stringResource(R.string.equipmentTab))
            // The row label is routerName from buildDeviceDetailUi(), but the click passes the
            // original ViewEquipmentUiModel, not the built detail.
            equipments.forEach { equipment ->
                Text(
                    text = equipment.buildDeviceDetailUi().routerName,
                    modifier = Modifier.fillMaxWidth().clickable { onShowEquipmentClick(equipment) }.padding(vertical = 12.dp)
                )
            }
            // The satellite action is the only button whose visibility depends on a flag; it
            // appears only when isSatelliteAvailable is true.
            if (isSatelliteAvailable) {
                FullWidthButton(
                    text = stringResource(R.string.satelliteItemTitle),
                    iconPlacement = IconPlacement.NONE,
                    variant = ButtonVariant.TEXT,
                    state = ComponentState.ENABLED,
                    onClick = onSatelliteClick
                )
            }
            // Either flag on its own is enough to show this row. Its tap calls
            // onGatewayModeInfoClick with no argument, so the caller has to know which gateway the
            // row refers to.
            if (versionInfo || showUpdateIcon) {
                Text(
                    text = stringResource(R.string.networkDetailTitle),
                    modifier = Modifier.fillMaxWidth().clickable { onGatewayModeInfoClick() }.padding(vertical = 12.dp)
                )
            }
        }
    }
}
