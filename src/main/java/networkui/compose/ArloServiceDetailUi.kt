/*
 * Shows the detail screen for one service entry: a header with a back action, then the device
 * name, followed by battery, plan and model rows, each followed by a divider. Values come straight
 * from the ArloServiceListModel fields, except the plan id, which first passes through
 * getPlanIdText to turn known ids into localized names. The onBack callback reaches only the
 * header's back icon and does nothing by default.
 */
package networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.mynetwork.ArloServiceListModel
import app.mynetwork.ButtonItem
import app.res.dimens.StringIds
import resources.Strings
import androidx.compose.material3.Divider
import ui.basic.LabelWithInfo
import ui.basic.headerLayout

@Composable
fun ArloServiceDetailUi(serviceList: ArloServiceListModel, onBack: () -> Unit = {}) {
    // The insets padding keeps the screen clear of the system bars, and the paddingValues applied
    // to the Box below keep the content from sliding under the top bar.
    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                isNavigationBackVisible = true,
                headerTitle = stringResource(id = Strings.arloServiceDetailTitle),
                headerBottomLabel = stringResource(id = Strings.arloServiceDetailSubtitle),
                onBackIconClick = onBack,
            )
        },
        containerColor = Color.White,
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(color = Color.White),
        ) {
            // A composable lambda with a ColumnScope receiver, so it can be handed to the Column
            // below as its content.
            val rowBoxes: @Composable ColumnScope.() -> Unit = {
                ButtonItem(
                    title = serviceList.deviceName,
                    testId = stringResource(id = Strings.arloDeviceNote),
                )
                Column(modifier = Modifier.padding(start = 16.dp)) {
                    // The battery value serves as both the shown text and its accessibility
                    // description, and only this row supplies an icon description.
                    LabelWithInfo(
                        label = stringResource(id = Strings.batteryLabel),
                        description = serviceList.battery,
                        descriptionDescription = serviceList.battery,
                        labelDescription = stringResource(id = Strings.batteryInfo),
                        iconDescription = stringResource(id = Strings.batteryError),
                    )
                }
                Divider()
                Column(modifier = Modifier.padding(start = 16.dp)) {
                    // The plan row shows a mapped name, such as a localized string for
                    // "Arlo-Smart-Elite", instead of the raw id.
                    LabelWithInfo(
                        label = stringResource(id = Strings.planLabel),
                        description = getPlanIdText(serviceList.planId),
                        labelDescription = stringResource(id = Strings.planInfo),
                    )
                }
                Divider()
                Column(modifier = Modifier.padding(start = 16.dp)) {
                    LabelWithInfo(
                        label = stringResource(id = Strings.modelLabel),
                        description = serviceList.modelId,
                        labelDescription = stringResource(id = Strings.modelInfo),
                    )
                }
                Divider()
            }
            Column(
                verticalArrangement = Arrangement.Top,
                content = rowBoxes,
            )
        }
    }
}

@Composable
fun getPlanIdText(planId: String): String {
    return when (planId) {
        "Arlo-Smart-Elite" -> stringResource(id = StringIds.arloSmartElite)
        "Arlo-Smart-Premier" -> stringResource(id = StringIds.arloSmartPremier)
        "Arlo-Secure-Plus-Unlimited-Plan" -> stringResource(id = StringIds.arloSecurePlusUnlimited)
        else -> planId
    }
}
