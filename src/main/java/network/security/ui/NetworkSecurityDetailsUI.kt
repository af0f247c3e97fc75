/*
 * Renders a security details screen: a header with a back action, a button, and a scrolling list
 * with one row per entry in detailsList. Each NetworkSecurityDetailsUiModel becomes a RouterInfo,
 * with heading as the title and apiValue as the subtitle, and is drawn by SecurityDetailsListView.
 * The caller handles navigation through onBackClick, and rows appear in list order.
 */
package network.security.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.mynetwork.ButtonItem
import app.model2.RouterInfo
import app.security.model.NetworkSecurityDetailsUiModel
import app.security.ui.SecurityDetailsListView
import resources.ColorIds
import app.res.dimens.StringIds
import ui.basic.headerLayout

@Composable
fun NetworkSecurityDetailsUI(
        id:Long,
        detailsList: MutableList<NetworkSecurityDetailsUiModel>,
        onBackClick: () -> Unit
) {
    // Padding for the system bar insets keeps the header and content clear of the status and
    // navigation bars.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout (
                hasProfile = false,
                title = stringResource(StringIds.detailsTitle),
                description = stringResource(StringIds.detailsDescription),
                backButtonClick = onBackClick
            )
        },
        containerColor =  Color.White
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White)
        ) {
            // Stacks the button, the gap and the list from the top, centred horizontally.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ButtonItem (
                    title = stringResource(StringIds.buttonText),
                    infoTooltip = stringResource(StringIds.buttonHint),
                    testId = "",
                    onClick = {}
                )

                // Fixed 20dp gap between the button and the list.
                Spacer(modifier = Modifier .height(20.dp))

                // LazyColumn composes only the rows that are on screen, so long lists do not build
                // every row at once.
                LazyColumn {
                    // itemsIndexed gives zero-based indices, so in a five-item list, indices 0 to
                    // 2 get topRowColor and indices 3 and 4 get rowColor.
                    itemsIndexed(detailsList) { index, item ->
                        SecurityDetailsListView (
                            // The first three rows use a separate color
                            textColor = colorResource(if (index <= 2) ColorIds.topRowColor else ColorIds.rowColor),
                            routerInfo = RouterInfo(
                                title = item.heading,
                                subtitle = item.apiValue
                            )
                        )
                    }
                }
            }
        }
    }
}
