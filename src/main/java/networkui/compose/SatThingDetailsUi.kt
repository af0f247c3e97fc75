/*
 * Builds a details screen: a top header, a single button row, a 20 dp gap, then one
 * EquipmentDetailsListView row for each RouterInfo entry in routerInfo. Scaffold applies the
 * system-bar insets and supplies innerPadding. The Box applies that padding to the content.
 */
package networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.devices.EquipmentDetailsListView
import app.model2.RouterInfo
import app.mynetwork.ButtonItem
import resources.Strings
import ui.basic.headerLayout

@Composable
fun SatThingsDetailsUi(
    showDetails: Boolean = false,
    routerInfo: List<RouterInfo>,
    onBack: () -> Unit = {}
 ) {
    // The Scaffold is padded by the system-bar insets, so neither the header nor the content is
    // drawn under the status or navigation bars.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                title = stringResource(Strings.detailsHeaderTitle),
                subTitle = stringResource(Strings.detailsHeaderSubtitle),
                showEditButton = false,
                editAction = onBack,
            )
        },
        containerColor = Color.White
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White)
        ) {
            Column {
                // The button's testId comes from a string resource, so it follows the app's
                // localized strings.
                ButtonItem(
                    title = stringResource(Strings.detailsButtonPlaceholder),
                    infoTooltip = "",
                    testId = stringResource(Strings.detailsButtonError)
                ) { }

                Spacer(Modifier.height(20.dp))

                // The LazyColumn composes only the rows on screen. With an empty routerInfo it
                // shows no rows, but the header and the button still appear.
                LazyColumn {
                    // Every row gets the same pair of test ids, so rows cannot be told apart by
                    // those ids alone.
                    items(routerInfo) { info ->
                        EquipmentDetailsListView(
                            routerInfo = info,
                            titleTestId = stringResource(Strings.detailsListTitle),
                            subTitleTestId = stringResource(Strings.detailsListTrailing)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Holds three label/value pairs. The WAN value packs several addresses into one string separated
 * by newlines.
 */
private val defaultRouterInfo = listOf(
    RouterInfo("Router Name", "Bedroom Extender"),
    RouterInfo(
        "WAN IP Address(es)",
        "192.168.0.100\n2001:db8:4000:0730::4721\n2001:db8:4000:d730:d276:8fff:fe1c:385"
    ),
    RouterInfo("LAN IP Address(es)", "192.168.1.1")
)
