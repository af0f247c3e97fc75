/*
 * Renders a detail screen for one service inside a Scaffold. The screen has a top bar with a back
 * action, a service header block, and a list of routers shown as switch rows. The caller holds all
 * state: each row's checked value comes from items, and a toggle reports the whole
 * RGServiceListModel through onItemSelected without changing anything locally. The color parameter
 * tints the service header, except when the key name is alexa.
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
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Divider
import ui.basic.RgServiceRowItem
import ui.basic.headerLayout
import ui.basic.StartedText_400_15
import resources.ColorIds
import resources.Strings
import app.mynetwork.Header

/**
 * serviceDisplayName and serviceKeyName have no defaults and must be passed. With the default
 * empty items, the screen still shows the list heading but has no rows.
 */
@Composable
fun RGServiceDetailUi(
    color: Color = colorResource(ColorIds.serviceDefault),
    onBack: () -> Unit = {},
    serviceDisplayName: String,
    serviceKeyName: String,
    items: List<RGServiceListModel> = emptyList(),
    onItemSelected: (RGServiceListModel) -> Unit = {},
) {
    // The system-bar insets pad the whole Scaffold. The innerPadding below then keeps the content
    // clear of the top bar.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),

        topBar = {
            headerLayout(
                showMenu = false,
                title = stringResource(Strings.serviceDetailTitle),
                subtitle = stringResource(Strings.serviceDetailSubtitle),
                onBack = onBack

            )
        },
        containerColor = Color.White,

        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .background(Color.White)
            ) {

                Column(
                    modifier = Modifier
                ) {
                    // Header
                    Column(
                        modifier = Modifier
                            .padding(start = 16.dp)
                    ) {
                        // Alexa keeps the header's default color
                        if (serviceKeyName.equals("alexa", ignoreCase = true)){
                            // The match ignores case, so "ALEXA" or "Alexa" also takes this
                            // branch. The color argument is omitted here, so the color parameter
                            // has no effect for this service.
                            Header(
                                title = serviceDisplayName,
                                subtitle = serviceKeyName,
                                primaryText = stringResource(Strings.serviceHeaderPrimary),
                                secondaryText = stringResource(Strings.serviceHeaderSecondary)
                            )


                        }else {
                            Header(
                                color = color,
                                title = serviceDisplayName,
                                subtitle = serviceKeyName,
                                primaryText = stringResource(Strings.serviceHeaderPrimary),
                                secondaryText = stringResource(Strings.serviceHeaderSecondary)
                            )
                        }

                    }

                    // List
                    Column(
                        modifier = Modifier
                    ) {
                        // The 30 dp gap separates the service header from the router list heading.
                        Spacer(modifier = Modifier.height(30.dp))
                        StartedText_400_15(stringResource(Strings.routerListHeading))

                        // Rows follow the order of items. A Divider comes after every row,
                        // including the last one.
                        for (item in items) {
                            // checked is read straight from item.status. The lambda ignores the
                            // new switch value and passes the item, so the caller must supply an
                            // updated list for the switch to change.
                            RgServiceRowItem(
                                switchButtonCaption = item.routerName,
                                checked = item.status,

                                onCheckChange = {
                                    onItemSelected.invoke(item)
                                },
                                switchText = stringResource(Strings.routerRowSubtitle),
                                textTestId = stringResource(Strings.routerRowDetail)
                            )

                            Divider()
                        }
                    }
                }
            }
        },
    )
}
