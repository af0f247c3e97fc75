/*
 * Builds the alerts screen in Compose: a fixed header above a scrolling list of swipeable alert
 * rows. The caller owns the alert list, the count text, the filters and the query, and every user
 * action goes back out through a callback, so the screen shows state and reports events. Two
 * pieces of local state link the parts. One is a menu-open flag shared between the filter bar and
 * the row highlight. The other is a nullable selection index shared by every row and cleared by
 * background taps and by every row action.
 */
package alertdetails

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import swipe.AlertItem
import app.notification.DeleteIconNotificationItem
import app.notification.SwipeListItem
import theme.appFontFamily
import app.model2.AlertItemModel
import app.model2.AlertsFilterModel
import app.mynetwork.ButtonItem
import app.resources.R
import app.theme.R as ThemeR
import app.ui.dividers.BandwidthDivider
import ui.basic.AlertsFilterAndOptionsBar
import ui.basic.HeaderWithBackAndSettings

/**
 * Most callbacks default to no-ops, so a caller wires only the events it handles. The color
 * parameter is passed to the filter bar and to every AlertItem, and it also sets the highlight
 * tint.
 */
@Composable
fun AlertsUi(
    color: Color,
    enabled: Boolean = true,
    alertsList: List<AlertItemModel>,
    alertCount: String,
    onClearClick: () -> Unit = { },
    onSettingsClick: () -> Unit = { },
    query: String = "",
    filtersList: List<AlertsFilterModel>,
    onFilterSelected: (String) -> Unit = {},
    onQueryChange: (String) -> Unit = {},
    onFilterRemove: (String) -> Unit = {},
    onDismissClick: () -> Unit = {},
    onRetryClick: () -> Unit = {},
    onItemClick: (String) -> Unit = {},
    showFilterBar: Boolean = false,
    showMenu: Boolean = false
) {

    // The flag is passed as a MutableState, so AlertsFilterAndOptionsBar can both read it and
    // change it. The row background below reads the same object, so rows recompose when the menu
    // opens or closes.
    val isMenuOpen = remember { mutableStateOf(false) }

    // The string is resolved here because stringResource is composable and cannot be called inside
    // the non-composable semantics block where it is used.
    val alertCountDescription = stringResource(R.string.alert_count_description)

    // Padding by the system bar insets keeps the whole Scaffold, header included, out from under
    // the status and navigation bars.
    val modifier = Modifier
        .windowInsetsPadding(WindowInsets.systemBars)

    Scaffold(
        modifier = modifier,
        topBar = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top
            ) {
                HeaderWithBackAndSettings(
                    stringResource(R.string.alerts_header_title),
                    stringResource(R.string.alerts_header_subtitle),
                    onClearClick,
                    onSettingsClick
                )
                ButtonItem(
                    stringResource(R.string.alerts_section_title),
                    testId = stringResource(R.string.alerts_section_action),
                    onClick = {}
                )
                Spacer(modifier = Modifier.height(5.dp))
                // The count arrives as a ready-made string. The semantics block gives screen
                // readers the fixed description from alertCountDescription as well.
                Text(
                    text = alertCount,
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .semantics { contentDescription = alertCountDescription },
                    style = TextStyle(
                        color = colorResource(ThemeR.color.alert_count_text),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Thin,
                        fontFamily = appFontFamily
                    )
                )
                Spacer(modifier = Modifier.height(15.dp))
                // The arguments are positional, so their order must match the filter bar's
                // parameter order. Swapping the two lambdas that share a type, such as
                // onDismissClick and onRetryClick, would still compile.
                AlertsFilterAndOptionsBar(
                    color,
                    query,
                    isMenuOpen,
                    filtersList,
                    showFilterBar,
                    showMenu,
                    onDismissClick,
                    onRetryClick,
                    onFilterSelected,
                    stringResource(R.string.alerts_filter_hint)
                )
            }
        },
        containerColor = Color.White,
        content = { paddingValues: PaddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .background(Color.White)
            ) {
                // The selection is remembered inside the content lambda and is not hoisted, so the
                // caller never sees which row is selected. The same state object goes to every
                // SwipeListItem, so all rows share one selection.
                val selectedAlertData = remember { mutableStateOf<Int?>(null) }

                // Tapping outside an item clears the current selection
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            selectedAlertData.value = null
                        }
                ) {
                    // The list sits inside the clickable Box, so only taps that reach the Box
                    // reset the selection. The Box uses no ripple, through its null indication,
                    // and its own interaction source.
                    LazyColumn {
                        // Rows are keyed only by position, and each one passes its index with the
                        // shared selection state to SwipeListItem.
                        itemsIndexed(alertsList) { index, alert ->
                            SwipeListItem(
                                index,
                                {
                                    // The tint shows only when both showFilterBar and the menu
                                    // flag are true. For example, a fully opaque color gives a
                                    // background at 6% of its opacity. Otherwise the row stays
                                    // white.
                                    AlertItem(
                                        color,
                                        Modifier.background(
                                            // Highlight items while the menu is open
                                            if (showFilterBar && isMenuOpen.value) color.copy(alpha = 0.06f) else Color.White
                                        ),
                                        alert.timestamp,
                                        alert.message,
                                        alert.isRead,
                                        {
                                            // Each row action forwards the alert's notificationId
                                            // and then resets the selection, so no row stays
                                            // selected after its action has been handled.
                                            onFilterRemove(alert.notificationId)
                                            selectedAlertData.value = null
                                        },
                                        {
                                            onItemClick(alert.notificationId)
                                            selectedAlertData.value = null
                                        }
                                    )
                                },
                                { itemModifier: Modifier ->
                                    DeleteIconNotificationItem(
                                        itemModifier,
                                        {
                                            // The trailing delete content also forwards the
                                            // notificationId and then clears the selection, the
                                            // same as the two AlertItem actions.
                                            onQueryChange(alert.notificationId)
                                            selectedAlertData.value = null
                                        },
                                        stringResource(R.string.alert_action_label)
                                    )
                                },
                                selectedAlertData
                            )
                        }
                    }
                }

                // Box draws its children in order and aligns them to the top start by default, so
                // this divider is drawn over the top edge of the list.
                BandwidthDivider()
            }
        }
    )
}
