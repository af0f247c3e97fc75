/*
 * Builds a sheet header from whichever texts are set. One name is chosen by fallback, and the
 * other non-empty texts are stacked below SheetHeader.
 */
package personordevice

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import header.SheetHeader

/**
 * The top bar of a person or device sheet: its icon at the start (a tap goes back), the name and,
 * below, the supporting text.
 */
@Composable
fun PersonOrDeviceTopBarWithText(
    title: String = "",
    text: String = "",
    topBarName: String = "",
    alertTitleText: String = "",
    numSubGroupText: String = "",
    type: Any? = null,
    personOrDevice: Any? = null,
    icon: Int? = null,
    periodIcon: Int? = null,
    iconId: Any? = null,
    periodColor: Any? = null,
    backgroundColor: Color = Color.Unspecified,
    isMissingSubGroup: Boolean = false,
    showPeriodIcon: Boolean = true,
    showNotificationBall: Boolean = false,
    arrowVisibility: Boolean = true,
    isEditable: Boolean = false,
    showInfoIcon: Boolean = false,
    showlastTimeSyncLabel: Boolean = false,
    showSubtitleIcon: Boolean = false,
    showActionIcon: Boolean = false,
    onBackAction: (() -> Unit)? = null,
    onBackClick: (() -> Unit)? = null
) {
    // The name is the first non-empty value of title, text and topBarName. For example, title ""
    // and text "Kitchen" give "Kitchen".
    val name = title.ifEmpty { text.ifEmpty { topBarName } }
    // text is listed below only when title is set, since otherwise it may already be the name.
    // Empty entries are dropped, so if every text is empty only the header shows.
    val support = listOf(alertTitleText, numSubGroupText, if (title.isNotEmpty()) text else "").filter { it.isNotEmpty() }
    Column(modifier = Modifier.background(backgroundColor)) {
        // The icon is the first non-null of icon, periodIcon and iconId (iconId only when it is an
        // Int), or none when showPeriodIcon is false. onBackAction takes precedence over
        // onBackClick.
        SheetHeader(
            title = name,
            iconRes = if (showPeriodIcon) icon ?: periodIcon ?: iconId as? Int else null,
            onIconClick = onBackAction ?: onBackClick
        )
        support.forEach {
            Text(text = it, modifier = Modifier.padding(horizontal = 16.dp), fontSize = 14.sp)
        }
    }
}
