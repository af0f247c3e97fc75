/*
 * Renders one network device as a padded list row. ContentRenderer draws the leading icon, and the
 * label and caption come from the device's name and description. A click runs ClearValueActionB,
 * which sets the shared state's value to null.
 */
package networkui.recompose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import avatars.IconStyle
import priorities.model.DeviceNetwork

class ButtonRenderer(
    private val device: DeviceNetwork,
    private val state: MutableState<Any?>
) {
    @Composable
    operator fun invoke() {
        // Each composition builds a new ListData and a new ClearValueActionB around the same
        // state, so a click clears whatever that state holds at that moment.
        ListWithPadding(
            listData = ListData(
                leftContainer = { ContentRenderer(device)() },
                label = "${device.name}",
                caption = "${device.description}",
                status = IconStyle.NONE
            ),
            contentType = ContentType2.ICON_CONTAINER,
            leadingType = ItemLeadingType.NONE,
            captionMode = CaptionMode.FALSE,
            onClick = ClearValueActionB(state)
        )
    }
}
