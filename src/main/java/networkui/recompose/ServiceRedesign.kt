/*
 * Draws a services screen: a scrollable list of ServiceInfo entries with a header, and a bottom
 * bar holding an optional progress loader above a tab bar. ServiceRedesign is the single entry
 * point; every row interaction is reported through onServiceClicked and every tab press through
 * onTabClick, so the caller owns navigation and the list data. The Boolean flags only switch parts
 * of the layout on or off, and no state is kept here apart from the scroll position and per-row
 * interaction sources.
 */
package networkui.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonIconType
import app.compose.icon.ButtonVariant
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListItem
import app.ui.modifier.conditional
import app.compose.progress.TopBarLogoComposables
import app.network.ui.ServiceInfo
import resources.Strings
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.loader.IndeterministicLoader
import avatars.IconStyle
import tabbar.TabBar
import tabbar.TabModel

/**
 * Stateless composable: the screen redraws from serviceList and the flags on each recomposition.
 * Passing a new list is the only way to change the rows.
 */
@Composable
fun ServiceRedesign(
    serviceList: List<ServiceInfo>,
    onServiceClicked: (ServiceInfo) -> Unit,
    onTabClick: (TabModel) -> Unit = {},
    showLogo: Boolean = false,
    logoHighlight: Boolean = false,
    useAltTint: Boolean = false,
    showPeople: Boolean = true,
    showPeopleList: Boolean = true,
    showTopBarLoader: Boolean = false,
) {
    // The Scaffold hands its inner padding to the content lambda as it. The Box below applies that
    // padding so the list stays clear of the bottom bar.
    Scaffold(
        modifier = Modifier.conditional(showTopBarLoader).windowInsetsPadding(insets = WindowInsets.systemBars),
        bottomBar = {
            Column(
                Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The loader is drawn only while showTopBarLoader is true, and sits above the tabs
                // inside the same bottom-bar column.
                if (showTopBarLoader) {
                    IndeterministicLoader(
                        Modifier.fillMaxWidth(),
                        true
                    )
                }
                // Three fixed tabs, none of them selected. Their labels come from string resources
                // and are rebuilt on every composition.
                val mainTabList = listOf(
                    TabModel(
                        tabName = stringResource(StringIds.homeTab),
                        tabSelected = false,
                        tabNormalIcon = DrawableIds.homeTabIcon,
                        tabSelectedIcon = DrawableIds.homeTabIconSelected,
                        tabIntentClass = "com.bradavo.home.HOME_PAGE",
                    ),
                    TabModel(
                        tabName = stringResource(StringIds.myNetworksTab),
                        tabSelected = false,
                        tabNormalIcon = DrawableIds.myNetworksTabIcon,
                        tabSelectedIcon = DrawableIds.myNetworksTabIconSelected,
                        tabIntentClass = "com.bradavo.networksui.MY_NETWORKS_PAGE",
                    ),
                    TabModel(
                        tabName = stringResource(StringIds.thingsTab),
                        tabSelected = false,
                        tabNormalIcon = DrawableIds.thingsTabIcon,
                        tabSelectedIcon = DrawableIds.thingsTabIconSelected,
                        tabIntentClass = "com.bradavo.thingsui.THINGS_PAGE",
                    ),
                )
                // The people tab appears only when both showPeople and showPeopleList are true.
                // For example, showPeople = true with showPeopleList = false gives an empty list,
                // so no people tab is added.
                val peopleList =
                    if (showPeople && showPeopleList) listOf(
                        TabModel(
                            tabName = stringResource(StringIds.peopleTab),
                            tabSelected = false,
                            tabNormalIcon = DrawableIds.peopleTabIcon,
                            tabSelectedIcon = DrawableIds.peopleTabIconSelected,
                            tabIntentClass = "com.bradavo.peopleui.PEOPLE_ACTIVITY",
                        )
                    ) else emptyList()
                // This is the only tab with tabSelected set to true. It is placed last, so the
                // services entry is the highlighted one in the bar.
                val rightNavButton = listOf(
                    TabModel(
                        tabName = stringResource(StringIds.servicesTab),
                        tabSelected = true,
                        tabNormalIcon = DrawableIds.servicesTabIcon,
                        tabSelectedIcon = DrawableIds.servicesTabIconSelected,
                        tabIntentClass = "",
                    )
                )
                // Tab order is the three main tabs, then the optional people tab, then services.
                // That makes 5 tabs with people shown and 4 without.
                val tabList = mainTabList + peopleList + rightNavButton
                // Tab presses are passed straight to onTabClick. Its default is a no-op, so a
                // caller that leaves it out gets no tab handling.
                TabBar.TopNavBar(tabList) {
                    onTabClick(it)
                }
            }
        }, content = {
            val appColors = LocalAppColors.current
            Box(modifier = Modifier
                .fillMaxSize()
                .background(appColors.background)
                .padding(paddingValues = it)) {
                // Scrolling is on this outer column, so the header and all service rows scroll
                // together rather than the header staying fixed.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Groups the optional logo and the title bar so they stack at the top, ahead
                    // of the list.
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // With showLogo false, only the title bar is shown. When the logo is
                        // shown, avatar, notification and airplane are always off, and only the
                        // highlight follows logoHighlight.
                        if (showLogo) {
                            TopBarLogoComposables.drawTopBarLogo(
                                showAvatar = false,
                                showNotification = false,
                                showAirplane = false,
                                highlight = logoHighlight
                            )
                        }
                        // No action button is requested here (icon type and variant are both
                        // NONE), although an action label is still passed in.
                        CenterAlignedTopBar.drawTopBar(
                            title = stringResource(Strings.servicesTitle),
                            actionLabel = "Action",
                            iconType = ButtonIconType.NONE,
                            variant = ButtonVariant.NONE
                        )
                    }
                    // An empty list shows a single message. forEachIndexed below then emits no
                    // rows, so the message is the only body content.
                    if (serviceList.isEmpty()) Text(
                        text = stringResource(StringIds.noServices),
                        modifier = Modifier.padding(
                            horizontal = AppDimens.listPadding,
                            vertical = 0.dp
                        ),
                        style = TextStyle(
                            color = appColors.textColor,
                            fontSize = AppDimens.titleFontSize,
                            fontWeight = FontWeight(AppDimens.titleFontWeight),
                            fontFamily = AppDimens.titleFontFamily,
                            textAlign = TextAlign.Center,
                        )
                    )
                    // Each row's clickable passes indication = null, so a tap shows no visual
                    // feedback. Row, trailing icon, bottom link and list item all call
                    // onServiceClicked with the same entry, so any tap target on a row gives one
                    // result.
                    serviceList.forEachIndexed { index, serviceInfo ->
                        Row(
                            modifier = Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = { onServiceClicked(serviceList[index]) }
                            ),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Icons of these two services are drawn without a tint
                            val tint = if (serviceInfo.serviceDisplayName != stringResource(Strings.untintedIconService) && serviceInfo.serviceDisplayName != stringResource(Strings.secondUntintedIconService)) {
                                // All other services are tinted with activeTint when useAltTint is
                                // set and with inactiveTint otherwise. The match is an exact,
                                // case-sensitive comparison of the display name with the two
                                // resource strings.
                                if (useAltTint) appColors.activeTint else appColors.inactiveTint
                            } else {
                                // Color.Unspecified tells Icon to apply no tint, so the drawable
                                // keeps its own colors.
                                Color.Unspecified
                            }
                            // serviceInfo.priority is used directly as the drawable resource id,
                            // and the icon is drawn as a 48 dp square, inset from the start edge
                            // by listPadding.
                            Icon(
                                painter = painterResource(id = serviceInfo.priority),
                                contentDescription = "",
                                modifier = Modifier
                                    .padding(start = AppDimens.listPadding, top = 0.dp, end = 0.dp, bottom = 0.dp)
                                    .width(48.dp)
                                    .height(48.dp),
                                tint = tint,
                            )
                            // The status is compared with the active text while ignoring case, so
                            // a value that differs only in letter case still shows the active
                            // label. Any other value, including a blank one, shows the inactive
                            // label.
                            val statusText = if (serviceInfo.status.equals(stringResource(Strings.statusActive), ignoreCase = true)) {
                                stringResource(Strings.statusActive)
                            } else {
                                stringResource(Strings.statusInactive)
                            }
                            // A case-sensitive match on serviceName, not the display name. Only an
                            // exact "bark" turns on the bottom helper link and drops the leading
                            // icon slot.
                            val isBark = serviceInfo.serviceName == "bark"
                            // The status text becomes the label and the display name becomes the
                            // caption. For the bark entry, the bottom link text comes from
                            // serviceHelperText, and it leads to the same onServiceClicked
                            // callback as the row.
                            ListItem(
                                listData = ListData(
                                    rightIcon = DrawableIds.serviceItemIcon,
                                    rightIconColor = LocalAppColors.current.listIconTint,
                                    label = statusText,
                                    caption = serviceInfo.serviceDisplayName,
                                    status = IconStyle.NONE,
                                    rIconClick = { onServiceClicked(serviceList[index]) },
                                    onBottomLinkClick = { onServiceClicked(serviceList[index]) },
                                    showBottomLink = isBark,
                                    bottomLinkText = stringResource(Strings.serviceHelperText),
                                ),
                                contentType = ContentType2.TEXT,
                                leadingType = if (isBark) ItemLeadingType.NONE else ItemLeadingType.ICON,
                                onClick = { onServiceClicked(serviceList[index]) },
                                captionMode = CaptionMode.TRUE
                            )
                        }
                    }
                }
            }
        }
    )
}
