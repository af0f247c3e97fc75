package networkui.recompose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.device.model.PriorityDeviceWithStatus
import listitem.AppListItem
import listitem.ItemDividerState
import listitem.ListContentType
import listitem.ListItemData
import status.ConnectionStatus

/** The front of a prioritised device's row: its name over its MAC address. A tap closes any row swiped open. */
@Composable
fun PriorityDeviceRow(device: PriorityDeviceWithStatus, swipedItemIndex: MutableState<Int?>) {
    AppListItem(
        data = ListItemData(
            title = device.name ?: "",
            subtitle = device.macAddr ?: "",
            status = ConnectionStatus.OFFLINE
        ),
        contentType = ListContentType.TEXT,
        dividerState = ItemDividerState.TRUE,
        onClick = { swipedItemIndex.value = null }
    )
}
