/*
 * Builds a scrollable place-detail screen from a place model, a device list and a router list. A
 * top bar routes its back and edit clicks to the two primary/secondary callbacks. Below it come
 * the place header and then up to two counted sections, devices first and routers second. Each
 * section is skipped entirely when its list is empty. Device rows report clicks and toggles
 * upward, while router rows are display-only.
 */
package places.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model2.PlaceDeviceThings
import app.mynetwork.EquipmentListModel
import app.mynetwork.ShareNetworkHeader
import app.places.PlaceDetailUiModel
import app.ui.places.PlaceDetailInfo
import app.ui.places.PlaceDeviceListContent
import app.ui.places.EquipmentListItemPlace
import res.StringsRes
import ui.basic.CustomDivider
import ui.basic.sectionBreakTitle

/**
 * Callbacks default to no-ops, so callers can omit any they don't handle. The same color is
 * shared by the place header and every router row.
 */
@Composable
fun PlaceDetailUi(
    placeDetailUiModel: PlaceDetailUiModel,
    userInfo: List<PlaceDeviceThings>,
    routerList: List<EquipmentListModel>,
    color: Color,
    onPrimaryClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
    onItemClick: (PlaceDeviceThings) -> Unit = {},
    onToggle: (Int, Boolean, PlaceDeviceThings) -> Unit = { _, _, _ -> }
) {
    // The system-bar insets are applied outside the Scaffold, and the Scaffold's own innerPadding
    // is applied to the Column so content starts below the top bar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            ShareNetworkHeader(
                label = stringResource(StringsRes.place_detail_title),
                onBackClick = onPrimaryClick,
                testIdEditBtn = stringResource(StringsRes.place_detail_secondary_action),
                onEditClick = onSecondaryClick,
                testIdBackBtn = stringResource(StringsRes.place_detail_check_action)
            )
        },
        containerColor = Color.White,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Address, name and the shared color all come from the caller, so this header holds no
            // state of its own.
            PlaceDetailInfo(
                placeDetailUiModel.placeAddress,
                placeDetailUiModel.placeName,
                color,
                stringResource(StringsRes.place_info_title),
                stringResource(StringsRes.place_info_subtitle)
            )
            // The fixed 18dp gap separates the header from the first section, whichever section
            // that turns out to be.
            Spacer(modifier = Modifier.height(18.dp))

            // Section titles show the number of entries in the list
            if (userInfo.isNotEmpty()) {
                // The count is appended to the localized title, so a list of 3 devices yields the
                // title text followed by " (3)".
                sectionBreakTitle(
                    stringResource(StringsRes.devices_section_title) + " (" + userInfo.size + ")",
                    stringResource(StringsRes.section_subtitle)
                )
                // This is a plain Column inside a verticalScroll parent rather than a lazy list,
                // so every row is composed at once, however long the list is.
                Column {
                    // Both click slots call onItemClick with the same item. The switch's value is
                    // read from item.isChecked, and toggling only forwards the list index, the new
                    // value and the item to onToggle, so nothing here changes the item itself.
                    userInfo.forEachIndexed { index, item ->
                        PlaceDeviceListContent(
                            item,
                            placeDetailUiModel.hasFeatures,
                            true,
                            stringResource(StringsRes.device_item_primary_text),
                            stringResource(StringsRes.device_item_secondary_text),
                            stringResource(StringsRes.device_item_tertiary_text),
                            placeDetailUiModel.ipAddress,
                            { onItemClick(item) },
                            { onItemClick(item) },
                            item.isChecked,
                            { checked -> onToggle(index, checked, item) }
                        )
                        // A divider follows every row, including the last one.
                        CustomDivider()
                    }
                }
            }

            // This section uses the same subtitle resource as the device section.
            if (routerList.isNotEmpty()) {
                sectionBreakTitle(
                    stringResource(StringsRes.routers_section_title) + " (" + routerList.size + ")",
                    stringResource(StringsRes.section_subtitle)
                )
                // This is again a non-lazy Column, so all router rows are composed together.
                Column {
                    // The index is discarded here, unlike in the device loop.
                    routerList.forEachIndexed { _, router ->
                        EquipmentListItemPlace(
                            color,
                            router,
                            stringResource(StringsRes.equipment_item_text),
                            {},
                            {}
                        )
                        // A divider follows every router row, the last included.
                        CustomDivider()
                    }
                }
            }

        }
    }
}
