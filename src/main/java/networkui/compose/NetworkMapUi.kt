/*
 * Builds the network map screen in Jetpack Compose: a top bar with a header and button, then a
 * scrollable column holding a router filter dropdown and a tree for one router. Filter choices go
 * out through onFilterChanged, and the caller is expected to send the choice back as
 * selectedRouterId. The screen then picks which router to draw from that id and the routers list.
 * Device taps inside the tree are handed straight to onDeviceClick.
 */
package networkui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model2.RouterMap
import app.mynetwork.ButtonItem
import app.mynetwork.SpinnerWithImageLayout
import app.mynetwork.TreeNodeNew
import app.model2.RouterMapDevice
import networkui.R
import ui.basic.headerLayout

/**
 * The only state kept here is the scroll position; router selection lives with the caller.
 */
@Composable
fun NetworkMapUi(nodeId: Long,
                 onBack: () -> Unit = {},
                 routerTypeList:List<Pair<String, String>>,
                 onFilterChanged: (routerId: String) -> Unit,
                 selectedRouterId: String?="",
                 routers: List<RouterMap>,
                 onDeviceClick: (RouterMapDevice) ->Unit,
                 onRouterClick: () ->Unit
){
    // Padding for the system bars keeps the header and content clear of the status and navigation
    // bars.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                headerLayout(
                    title = stringResource(R.string.network_map_title),
                    onBack = onBack
                )

                ButtonItem(title = stringResource(R.string.button_item_title), testId = stringResource(R.string.button_item_button_text)) {}
            }
        },
        containerColor = Color.White
    ) { paddingValues: PaddingValues ->
        val scrollState = rememberScrollState()
        // Because padding comes after verticalScroll, the Scaffold insets sit inside the scrolled
        // content and scroll away with it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(paddingValues)
        ) {

            Spacer(modifier = Modifier.height(10.dp))
            Box(modifier = Modifier.padding(start=16.dp)) {
                // The index is dropped and the selected pair's second value is passed on as the
                // router id.
                SpinnerWithImageLayout(
                    onSelected = { _: Int, routerId: String ->
                       onFilterChanged(routerId)
                    },
                    dropDownTestId = stringResource(R.string.router_filter_hint),
                    routerTypeList = routerTypeList
                )
            }
            Spacer(modifier = Modifier.height(5.dp))

         // Selected router, or the first one when none matches
         val displayedRouter = routers.find { it.routerId == selectedRouterId } ?: routers.firstOrNull()

            // With an empty routers list there is nothing to draw, so only the dropdown shows. For
            // routers A and B with selectedRouterId "C", the fallback draws A.
            displayedRouter?.let {
                Box(modifier = Modifier.padding(start=2.dp, end=10.dp)) {
                    // TreeNodeNew receives the full routers list along with the chosen router, and
                    // device clicks pass through unchanged.
                    TreeNodeNew(nodeId, it, routers, false, true, onDeviceClick)
                }
            }
        }
    }
}
