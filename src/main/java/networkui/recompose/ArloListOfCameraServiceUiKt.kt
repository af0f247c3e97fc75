/*
 * Renders, with Compose Material3, an account's camera service plans on one Scaffold screen,
 * driven entirely by its parameters and callbacks. The top bar stacks an optional logo bar over an
 * icon bar whose icon calls onAddClick. The bottom bar holds an action button wired to
 * onMenuClick, a loader shown while isLoading is set, and a tab bar that reports clicks through
 * onItemClick. The body shows a title, the account number row and, only when plans exist, a header
 * with a refresh button followed by a scrolling row for each plan. Each row's icon and tint come
 * from the plan's battery string, and getPlanIdText turns the plan id into display text.
 */
package networkui.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.compose.progress.drawTopBarLogo
import app.mynetwork.ArloServiceListModel
import app.theme.AppDimens
import app.theme.LocalAppColors
import ui.navbar.labelled.Badge
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.tabAware
import divider.DividerType
import app.button.SectionHeader
import app.button.ButtonStyle
import app.ui.sectionheader.SectionHeaderLeading
import app.compose.icon.ButtonVariant as TopBarIconType
import app.compose.icon.drawTopBar
import common.R as CommonR
import navigation.R as NavigationR
import networkui.R
import tabbar.TabBar
import tabbar.TabModel

/**
 * Screen listing the Arlo camera services of an account: a top bar, a bottom bar with an
 * action button and the navigation tabs, and the account number followed by the plans.
 */
@Composable
fun ArloListOfCameraServiceUi(
    showHeader: Boolean = false,
    headerColor: Color = colorResource(CommonR.color.header_background),
    serviceDisplayName: String,
    accountNumber: String,
    isLoading: Boolean = false,
    showPeopleAction: Boolean = false,
    planList: List<ArloServiceListModel> = emptyList(),
    onAddClick: () -> Unit = {},
    onItemClick: (TabModel) -> Unit = {},
    onMenuClick: () -> Unit = {},
    showBadge: Boolean = true,
    shouldShowServicesTitle: Boolean = true,
    onRefresh: () -> Unit = {},
    isForTab: Boolean = false
) {

    // The colors are read once here for the Scaffold container; the content Box reads the same
    // composition local again, so both backgrounds resolve to the same theme value within one
    // composition.
    val colors = LocalAppColors.current
    val bg = colors.background

    // The system-bar insets padding comes after tabAware in the chain, so the Scaffold and both of
    // its bars are kept clear of the status and navigation bar areas.
    Scaffold(
        modifier = Modifier
            .tabAware(isForTab)
            .windowInsetsPadding(WindowInsets.systemBars),

        topBar = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The logo bar is drawn only when showHeader is set, and it stacks above the icon bar
                // rather than replacing it. Its logout slot follows showPeopleAction.
                if (showHeader) {
                    drawTopBarLogo(
                        showBackButton = false,
                        showTitle = false,
                        showMenu = false,
                        showLogout = showPeopleAction
                    )
                }
                // The icon bar is always drawn, with or without the logo bar, and its icon click
                // is routed to onAddClick rather than to a callback of its own.
                drawTopBar(serviceDisplayName,
                    iconType = TopBarIconType.ICON,
                    onIconClick = onAddClick)
            }
        },
        bottomBar = {
            Column {
                // The button is built with a fixed enabled state, so it stays tappable even while
                // isLoading is true, and each tap invokes onMenuClick.
                Box(modifier = Modifier.padding(AppDimens.paddingMedium)) {
                    FullWidthButton(
                        text = stringResource(R.string.arlo_action),
                        iconPlacement = IconPlacement.NONE,
                        variant = ButtonVariant.PRIMARY,
                        state = ComponentState.ENABLED,
                        onClick = onMenuClick
                    )
                }
                // The loader sits between the button and the tabs and appears only while isLoading
                // is true; the list content is neither hidden nor blocked while it shows.
                if (isLoading) {
                    IndeterministicLoader(Modifier.fillMaxWidth(), true)
                }
                // The people tab is only offered when both flags are set; the last tab is this page.
                val tabs = listOf(
                    TabModel(
                        stringResource(NavigationR.string.home),
                        false,
                        unselectedIcon = NavigationR.drawable.ic_home,
                        selectedIcon = NavigationR.drawable.ic_home_selected,
                        route = "com.bradavo.home.HOME_PAGE"
                    ),
                    TabModel(
                        stringResource(NavigationR.string.my_networks),
                        false,
                        Badge.NONE,
                        NavigationR.drawable.ic_my_networks,
                        NavigationR.drawable.ic_my_networks_selected,
                        "com.bradavo.networksui.MY_NETWORKS_PAGE"
                    ),
                    TabModel(
                        stringResource(NavigationR.string.things),
                        false,
                        Badge.NONE,
                        NavigationR.drawable.ic_things,
                        NavigationR.drawable.ic_things_selected,
                        "com.bradavo.thingsui.THINGS_PAGE"
                    )
                ) + (if (showBadge && shouldShowServicesTitle) {
                    // When both flags are true, the people tab is inserted as the fourth entry.
                    // With showBadge true and shouldShowServicesTitle false, the bar has four
                    // tabs: home, networks, things and services.
                    listOf(
                        TabModel(
                            stringResource(NavigationR.string.people),
                            false,
                            Badge.NONE,
                            NavigationR.drawable.ic_people,
                            NavigationR.drawable.ic_people_selected,
                            "com.bradavo.peopleui.PEOPLE_ACTIVITY"
                        )
                    )
                } else {
                    // An empty list keeps the concatenation valid, so the tab list always has
                    // either four or five entries, with services last.
                    emptyList()
                }) + listOf(
                    TabModel(
                        stringResource(NavigationR.string.services),
                        true,
                        Badge.NONE,
                        NavigationR.drawable.ic_services,
                        NavigationR.drawable.ic_services_selected,
                        ""
                    )
                )
                // Each click passes the tapped TabModel, including its route string, to
                // onItemClick. The services tab is the only one built with true as its second
                // argument and the only one with an empty route.
                TabBar(tabs) { onItemClick(it) }
            }
        },
        containerColor = bg
    ) { contentPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .background(LocalAppColors.current.background)
        ) {
            // This Column does not scroll. Only the inner plan column scrolls, so the title, the
            // account row and the section header stay in place above it.
            Column {
                Text(
                    text = stringResource(R.string.services_title),
                    modifier = Modifier.padding(horizontal = AppDimens.paddingMedium),
                    style = TextStyle(
                        color = LocalAppColors.current.textPrimary,
                        fontSize = AppDimens.titleFontSize,
                        fontWeight = FontWeight(AppDimens.titleFontWeight),
                        fontFamily = AppDimens.fontFamily
                    )
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The account row takes its label from a string resource and shows accountNumber
                // as the subtitle, using the FLIPPED caption mode where plan rows use TRUE.
                ListWithPadding(
                    ListData(
                        subtitle = accountNumber,
                        title = stringResource(CommonR.string.account_number)
                    ),
                    ContentType2.TEXT,
                    leadingType = ItemLeadingType.NONE,
                    captionMode = CaptionMode.FLIPPED
                )
                Spacer(modifier = Modifier.height(4.dp))
                // With an empty planList, neither the section header nor its refresh button is
                // composed, so onRefresh cannot be triggered from this screen until plans arrive.
                if (planList.isNotEmpty()) {
                    SectionHeader(
                        title = stringResource(R.string.camera_services),
                        showDivider = false,
                        dividerStyle = DividerType.THIN,
                        buttonIconRes = R.drawable.ic_refresh,
                        buttonIcon = IconPlacement.LEADING,
                        style = ButtonStyle.BUTTON,
                        onButtonClick = { onRefresh() }
                    )
                    // rememberScrollState keeps the scroll position across recompositions. The for
                    // loop composes every plan row at once, not lazily, so a long list composes
                    // all of its rows.
                    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                        for (plan in planList) {
                            // The battery value is matched without regard to case, so "LOW" and
                            // "low" both select the low icon. Any other value, including an empty
                            // string, falls through to the default icon.
                            val statusIcon = when {
                                plan.battery.equals("Low", ignoreCase = true) -> NavigationR.drawable.ic_status_low
                                plan.battery.equals("Ok", ignoreCase = true) -> NavigationR.drawable.ic_status_ok
                                else -> NavigationR.drawable.ic_status_default
                            }
                            // The tint cases mirror the icon cases in the same order: Low gives
                            // warning, Ok gives success, and anything else gives error. Both when
                            // blocks must change together to keep each icon paired with its color.
                            val statusColor = when {
                                plan.battery.equals("Low", ignoreCase = true) -> LocalAppColors.current.warning
                                plan.battery.equals("Ok", ignoreCase = true) -> LocalAppColors.current.success
                                else -> LocalAppColors.current.error
                            }
                            val title = plan.deviceName
                            // The subtitle is two lines. For planId "Arlo-Smart-Elite" and status
                            // "Active", it is that plan's resource name, a newline, then the
                            // subscription-status label, ": " and "Active".
                            val subtitle = getPlanIdText(plan.planId) + "\n" +
                                stringResource(R.string.subscription_status) + ": " + plan.subscriptionStatus
                            // The status icon and its tint are passed together, so each row's icon
                            // color follows the battery case chosen above.
                            ListWithPadding(
                                ListData(subtitle = subtitle, title = title),
                                ContentType2.TEXT,
                                leadingType = ItemLeadingType.NONE,
                                iconRes = statusIcon,
                                iconTint = statusColor,
                                captionMode = CaptionMode.TRUE
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Returns the display name of a known Arlo plan id, or the id itself when it is not known.
 */
@Composable
fun getPlanIdText(planId: String): String{
  // The id must match one of the three strings exactly, including case. Any other id, such as
  // "Arlo-Basic", is returned unchanged as the display text. The function is composable because
  // stringResource needs a composition.
  return when (planId) {
    "Arlo-Secure-Plus-Unlimited-Plan" -> stringResource(CommonR.string.arlo_secure_plus_unlimited)
    "Arlo-Smart-Premier" -> stringResource(CommonR.string.arlo_smart_premier)
    "Arlo-Smart-Elite" -> stringResource(CommonR.string.arlo_smart_elite)
    else -> planId
  }
}
