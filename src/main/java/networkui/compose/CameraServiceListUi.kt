/*
 * Draws a camera-service screen inside a Material 3 Scaffold. It has a header bar at the top, a
 * Play Store button with a caption at the bottom, and a body with an account summary. When
 * services are present, a titled list of service rows follows the summary. Every tap is handed out
 * through the three callback parameters, so the caller owns navigation and state, and this
 * composable keeps none of its own. Every visible string and test tag is read from string
 * resources.
 */
package networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.mynetwork.ArloServiceListItem
import app.mynetwork.ArloServiceListModel
import app.mynetwork.StartIconHeader
import app.resources.R
import app.theme.R as ThemeR
import ui.basic.LabelWithInfo
import ui.basic.headerLayout
import ui.basic.playStoreButtonWithCaption
import ui.basic.sectionBreakTitle

/**
 * The header and footer callbacks default to no-ops, and onListAction receives the tapped model
 * itself rather than its position, so the caller needs no lookup into serviceList.
 */
@Composable
fun renderCameraServiceList(
    isSpringboard: Boolean = false,
    background: Color = colorResource(ThemeR.color.background),
    serviceDisplayName: String,
    serviceKeyName: String,
    accountNumber: String,
    serviceList: List<ArloServiceListModel> = emptyList(),
    onHeaderAction: () -> Unit = {},
    onFooterAction: () -> Unit = {},
    onListAction: (ArloServiceListModel) -> Unit = {}
) {
    // The Scaffold is inset by the system bars, and its innerPadding is then applied to the body
    // so the content does not sit under the top or bottom bar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                isSpringboard = isSpringboard, titleText = stringResource(R.string.cameraServiceTitle),
                subTitleText = stringResource(R.string.cameraServiceSubtitle), onClickEvent = onHeaderAction
            )
        },
        bottomBar = {
            playStoreButtonWithCaption(
                playStoreButtonClicked = onFooterAction,
                text = stringResource(R.string.playStoreCaption)
            )
        },
        containerColor = Color.White,
        content = { innerPadding ->
            val modifierPadding = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White)

            Box(
                modifier = modifierPadding,
            ) {
                Column {
                    // Only the account summary is indented by 16 dp; the section title and the
                    // rows below sit outside this column and keep the full width.
                    Column(Modifier.padding(start = 16.dp)) {
                        // The icon and text test ids reuse the status and account-number label
                        // strings, so tests that look up these tags depend on those resource
                        // values.
                        StartIconHeader(
                            color = null,
                            serviceDisplayName = serviceDisplayName,
                            serviceKeyName = serviceKeyName,
                            iconTestId = stringResource(R.string.statusLabel),
                            textTestId = stringResource(R.string.accountNumberLabel)
                        )
                        LabelWithInfo(
                            label = stringResource(R.string.accountNumberLabel),
                            description = accountNumber,
                            labelDescription = stringResource(R.string.learnMoreLabel),
                            iconDescription = stringResource(R.string.helpLabel)
                        )
                    }
                    // With an empty list, which is the default, neither the section title nor any
                    // rows are emitted, so the screen shows only the account summary.
                    if (serviceList.isNotEmpty()) {
                        sectionBreakTitle(
                            stringResource(R.string.sectionTitle),
                            stringResource(R.string.sectionSubtitle)
                        )
                        Column {
                            // Each row tag is the item-id prefix with the zero-based position
                            // appended; for example, the third service gets the prefix plus "2".
                            // The other three tags are identical for every row, so only the row
                            // tag tells items apart, and reordering serviceList moves tags between
                            // items.
                            for ((index, item) in serviceList.withIndex()) {
                                ArloServiceListItem(
                                    serviceItem = item,
                                    onClick = { onListAction(item) },
                                    rowTestTag = stringResource(R.string.itemIdPrefix) + index,
                                    columnTestTag = stringResource(R.string.itemDescription),
                                    planTestTag = stringResource(R.string.itemStatus),
                                    batteryTestTag = stringResource(R.string.itemExtra)
                                )
                            }
                        }
                    }
                }
            }
        }
    )
}
