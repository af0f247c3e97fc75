/*
 * Draws the Home Office IQ page from flags and data the caller holds, with every action sent back
 * through a callback; it keeps no state beyond the scroll position. Top to bottom it shows the
 * back button and title, progress and offline or subscription notices, the set-up entry or the
 * first hotspot's settings, the last apply result, the gateway IP entry and the menu links.
 */
package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalrizo.smarthome.R
import devices.DeviceModel
import hotspot.ApplyStatus
import hotspot.HotspotResponse
import navigation.DeepLink
import uistate.HomeOfficeMenuItem

/**
 * The Home Office IQ page: the work hotspot with its bands, device restriction and allowed
 * devices, or the set-up entry when there is none. Band 2 is 2.4 GHz, band 5 is 5 GHz.
 */
@Composable
fun HomeOfficeIQScreen(
    hasLoaded: Boolean,
    hasHotspots: Boolean,
    showUnavailable: Boolean,
    homeOfficeAvailable: Boolean,
    saving: Boolean,
    loading: Boolean,
    showBanner: Boolean,
    isTablet: Boolean,
    darkTheme: Boolean,
    hotspotResponse: HotspotResponse?,
    applyStatus: ApplyStatus?,
    selectionRequested: Boolean,
    menuItems: List<HomeOfficeMenuItem>,
    connectedDevices: List<DeviceModel>,
    onRemoveDevice: (String, Boolean) -> Unit,
    onScanNetworks: () -> Unit,
    onDisableService: () -> Unit,
    onBrowseNetworks: () -> Unit,
    onAddDevices: () -> Unit,
    onOpenLink: (DeepLink) -> Unit,
    onBack: () -> Unit,
    onEditService: () -> Unit,
    onRestrictionToggle: (Boolean) -> Unit,
    routerOnline: Boolean,
    subscribed: Boolean,
    onBandToggle: (Int, Boolean) -> Unit,
    onShowGatewayIp: () -> Unit
) {
    // Only the first hotspot is used; a null response, null list or empty list gives null, which
    // hides the hotspot section.
    val hotspot = hotspotResponse?.hotspots?.getOrNull(0)
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onBack) { Text(stringResource(R.string.hoiq_back)) }
                Text(stringResource(R.string.hoiq_title))
            }
            // One bar covers both loading and saving; the controls below stay enabled while it
            // shows.
            if (loading || saving) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            if (!routerOnline) {
                Text(stringResource(R.string.hoiq_router_offline))
            }
            if (!subscribed) {
                Text(stringResource(R.string.hoiq_not_subscribed))
            }
            // The set-up entry shows when the caller forces it or once loading finished without
            // hotspots; before hasLoaded an empty result shows neither section, and with
            // showUnavailable set both sections can show at once.
            if (showUnavailable || (hasLoaded && !hasHotspots)) {
                Text(stringResource(R.string.hoiq_unavailable))
                Button(onClick = onEditService) { Text(stringResource(R.string.hoiq_set_up)) }
                TextButton(onClick = onBrowseNetworks) { Text(stringResource(R.string.hoiq_nearby_networks)) }
            }
            // hasHotspots alone isn't enough: with no first hotspot this section stays hidden.
            if (hasHotspots && hotspot != null) {
                Text(stringResource(R.string.hoiq_ssid, hotspot.ssid))
                Button(onClick = onEditService) { Text(stringResource(R.string.hoiq_edit)) }
                TextButton(onClick = onScanNetworks) { Text(stringResource(R.string.hoiq_nearby_networks)) }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.hoiq_band_24))
                    // A null radioBands or band value reads as off. The band goes out by number
                    // with the new state, so switching on 5 GHz calls onBandToggle(5, true).
                    Switch(checked = hotspot.radioBands?.band24 == true, onCheckedChange = { onBandToggle(2, it) })
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.hoiq_band_5))
                    Switch(checked = hotspot.radioBands?.band5 == true, onCheckedChange = { onBandToggle(5, it) })
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.hoiq_restrict_devices))
                    Switch(checked = hotspot.deviceRestricted, onCheckedChange = onRestrictionToggle)
                }
                // The allowed list also shows while restriction is off if selectionRequested is
                // set; each remove passes the MAC with the current restriction flag.
                if (hotspot.deviceRestricted || selectionRequested) {
                    Text(stringResource(R.string.hoiq_allowed_devices))
                    hotspot.allowedDevices.forEach { mac ->
                        TextButton(onClick = { onRemoveDevice(mac, hotspot.deviceRestricted) }) {
                            Text(stringResource(R.string.hoiq_remove, mac))
                        }
                    }
                    Button(onClick = onAddDevices) { Text(stringResource(R.string.addDevices)) }
                }
                TextButton(onClick = onDisableService) { Text(stringResource(R.string.hoiq_disable_service)) }
            }
            // Only the exact string "success" counts as applied; any other status, such as
            // "SUCCESS", shows the failure text.
            if (applyStatus != null) {
                Text(
                    stringResource(
                        if (applyStatus.status == "success") R.string.hoiq_apply_success else R.string.hoiq_apply_failed
                    )
                )
            }
            TextButton(onClick = onShowGatewayIp) { Text(stringResource(R.string.hoiq_gateway_ip)) }
            // Each menu item opens its own link through onOpenLink; an empty list adds nothing.
            menuItems.forEach { item ->
                TextButton(onClick = { onOpenLink(item.link) }) { Text(item.title) }
            }
        }
    }
}
