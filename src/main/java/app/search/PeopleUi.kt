/*
 * Renders the people screen: a bottom tab bar, either a header or a search row, an optional
 * deletion alert, and a scrolling list of profiles split into active and archived groups. PeopleUi
 * holds no state of its own. Every value it shows comes from its parameters, and every click or
 * text change goes back to the caller through a callback. The caller must therefore update those
 * parameters, for example by clearing showAlert or isSearchMode, before the screen changes.
 * getStatusText turns a profile's flags into the caption under each name, PeopleUi compares that
 * caption with the blocked strings to pick the status indicator, and isArchived decides which
 * group a profile joins.
 */
package app.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import links.ButtonHierarchy
import app.ui.component.IconPlacement as ButtonIcon
import links.ButtonLinks as ButtonLink
import app.ui.component.ComponentState as ButtonState
import app.compose.listitem.ItemDivider
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ItemTrailingType
import listitem.ListItem
import listitem.ListItemData
import app.ui.modifier.blockInteraction as applyLoadingState
import app.ui.loader.IndeterministicLoader
import app.compose.status.ProfileStatus
import app.model2.ProfileListWithAvatar
import app.people.PeopleListUiModel
import resources.StringRes
import app.res.dimens.DrawableResources
import resources.StringResources
import app.strings.SharedStrings
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.dividers2.DividerStyle
import app.ui.dividers2.HorizontalDivider
import app.ui.header.HeaderLeadingType
import app.ui.header.HeaderTrailingType
import header.PageHeader
import ui.navbar.labelled.Badge as BadgeType
import app.ui.progressbar.ProgressBar
import app.ui.searchbar.customSearchBar
import snackbar.AlertSnackBar
import snackbar.AlertType
import tabbar.TabModel
import tabbar.TopNavBar

/**
 * isLoading drives two things: the applyLoadingState modifier on the scaffold and the loader above
 * the tab bar. Parameters with defaults can be left out by callers.
 */
@Composable
fun PeopleUi(
    isLoading: Boolean = false,
    refreshTime: Long,
    showServiceRedesignTab: Boolean = true,
    showEmptyScreen: Boolean = true,
    showProgressBar: Boolean = false,
    isProgressActive: Boolean = false,
    selectedTab: Int,
    onAddClick: () -> Unit,
    showAlert: Boolean,
    deletedProfileName: String,
    onAlertClose: () -> Unit,
    onSearchClick: () -> Unit,
    isSearchMode: Boolean,
    searchText: String,
    onSearchTextChanged: (String) -> Unit,
    onSearchTextClear: () -> Unit,
    onSearchCancel: () -> Unit,
    peopleListUiModel: PeopleListUiModel,
    onNavigateToProfileDetails: (String) -> Unit = {},
    peopleList: List<ProfileListWithAvatar>,
    onNavigateToTab: (TabModel) -> Unit = {},
    onNavigateToProfileComposable: (ProfileListWithAvatar) -> Unit = {},
    CIEPcustomName: String,
    isCustomNameEnabled: Boolean,
) {
    // Filter profiles
    val activeProfiles = peopleList.filter { !isArchived(it) }
    // Both groups come from the same list, keep its order, and are rebuilt on each recomposition.
    // A profile lands in exactly one group only if isArchived gives the same answer in both
    // filters.
    val archivedProfiles = peopleList.filter { isArchived(it) }

    // The system bar insets keep the scaffold clear of the status and navigation bars, and
    // applyLoadingState receives the same isLoading flag that shows the loader below.
    val scaffoldModifier = Modifier
        .windowInsetsPadding(WindowInsets.systemBars)
        .applyLoadingState(isLoading)

    val colors = LocalAppColors.current

    Scaffold(
        modifier = scaffoldModifier,
        bottomBar = {
            Column {
                // The loader is composed only while isLoading is true, spans the full width, and
                // sits above the tab bar inside the bottom bar column.
                if (isLoading) IndeterministicLoader(Modifier.fillMaxWidth(), true)
                // The tab list is rebuilt on each recomposition of the bottom bar. People is the
                // only entry created with isActive true, so it is the highlighted tab. Each
                // activityName only travels inside its TabModel, and what a click does with it is
                // left to onNavigateToTab.
                val tabItems = mutableListOf(
                    TabModel(
                        label = stringResource(StringResources.tab_home),
                        isActive = false,
                        activeIcon = DrawableResources.ic_home_selected,
                        icon = DrawableResources.ic_home_unselected,
                        activityName = "com.bradavo.home.HOME_PAGE",
                    ),
                    TabModel(
                        label = stringResource(StringResources.tab_my_networks),
                        isActive = false,
                        badge = BadgeType.NONE,
                        activeIcon = DrawableResources.ic_networks_selected,
                        icon = DrawableResources.ic_networks_unselected,
                        activityName = "com.bradavo.networksui.MY_NETWORKS_PAGE",
                    ),
                    TabModel(
                        label = stringResource(StringResources.tab_things),
                        isActive = false,
                        badge = BadgeType.NONE,
                        activeIcon = DrawableResources.ic_things_selected,
                        icon = DrawableResources.ic_things_unselected,
                        activityName = "com.bradavo.thingsui.THINGS_PAGE"
                    ),
                    TabModel(
                        label = stringResource(StringResources.tab_people),
                        isActive = true,
                        badge = BadgeType.NONE,
                        activeIcon = DrawableResources.ic_people_selected,
                        icon = DrawableResources.ic_people_unselected,
                        activityName = "",
                    ),
                )
                // With the flag set the bar holds five tabs, with services last; without it, four.
                if (showServiceRedesignTab) {
                    tabItems.add(
                        TabModel(
                            label = stringResource(StringResources.tab_services),
                            isActive = false,
                            badge = BadgeType.NONE,
                            activeIcon = DrawableResources.ic_services_selected,
                            icon = DrawableResources.ic_services_unselected,
                            activityName = "com.bradavo.networksui.SERVICE_REDESIGN"
                        )
                    )
                }
                // toList gives TopNavBar a read-only copy, so the mutable builder list is not
                // shared with it.
                TopNavBar(
                    tabModelList = tabItems.toList(),
                    onClick = {
                        onNavigateToTab(it)
                    },
                )
            }
        },
        containerColor = colors.background,
        content = { innerPadding ->
            Box(
                modifier = Modifier.Companion
                    .fillMaxSize()
                    .padding(innerPadding)
            ) {
                // The top area and the list stack vertically. In search mode the search row fully
                // replaces the progress bar and header, so the add action cannot be reached until
                // the caller clears isSearchMode.
                Column {
                    // Show Search Bar in search mode
                    if (isSearchMode) {
                        Box(
                            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // weight(1f) gives the search bar all width left over after the
                                // cancel link, and the end padding keeps 8dp between them.
                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .padding(end = 8.dp)
                                ) {
                                    // The bar shows searchText from the caller, so typed text only
                                    // appears once onSearchTextChanged feeds it back. The clear
                                    // lambda is passed before the change lambda, and this
                                    // positional order has to match customSearchBar's parameters.
                                    customSearchBar(
                                        searchText,
                                        stringResource(StringRes.search_placeholder),
                                        { onSearchTextClear() },
                                        { onSearchTextChanged(it) }
                                    )
                                }

                                // Cancel is always enabled and only reports through
                                // onSearchCancel; leaving search mode is up to the caller.
                                ButtonLink(
                                    hasIcon = ButtonIcon.NONE,
                                    text = stringResource(StringRes.cancel),
                                    hierarchy = ButtonHierarchy.TEXT,
                                    state = ButtonState.ENABLED,
                                    onClick = { onSearchCancel() }
                                )
                            }
                        }
                    } else {
                        // Show progress bar and header in normal mode
                        Column {
                            // showProgressBar decides whether the bar is composed at all, while
                            // isProgressActive is only passed through to it.
                            if (showProgressBar) {
                                ProgressBar(
                                    showLabel = false,
                                    showPercentage = false,
                                    isCancelable = false,
                                    isActive = isProgressActive
                                )
                            }

                            // The leading icon starts search through onSearchClick and the
                            // trailing icon triggers onAddClick. Both tints come from the app
                            // color set.
                            PageHeader(
                                title = stringResource(StringRes.people_title),
                                actionDescription = "Action",
                                leadingType = HeaderLeadingType.ICON,
                                trailingType = HeaderTrailingType.ICON,
                                icon = DrawableResources.ic_header_action,
                                actionTint = LocalAppColors.current.iconTint,
                                iconTint = LocalAppColors.current.iconTint,
                                showTrailingIcon = true,
                                showBackButton = false,
                                onLeadingIconClick = onSearchClick,
                                onTrailingIconClick = onAddClick
                            )
                        }
                    }

                    // Profiles List
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                    ) {
                        // Show success alert if profile was deleted
                        if (showAlert) {
                            // The horizontal padding lines the alert up with the list content.
                            Box(
                                modifier = Modifier.padding(
                                    start = AppDimens.horizontalPadding,
                                    end = AppDimens.horizontalPadding
                                )
                            ) {
                                // The message is a formatted resource with deletedProfileName as
                                // its argument. It is read through the Android Context rather than
                                // stringResource.
                                val msg = LocalContext.current.getString(
                                    StringRes.profile_deleted_message,
                                    deletedProfileName
                                )
                                // The alert does not dismiss itself, so it stays until the close icon
                                // calls onAlertClose. The caller has to clear showAlert there, or
                                // the alert shows again on every recomposition.
                                AlertSnackBar(
                                    title = "",
                                    message = msg,
                                    type = AlertType.SUCCESS,
                                    hasTitle = false,
                                    hasButton = false,
                                    hasIcon = true,
                                    hasClose = true,
                                    onClose = { onAlertClose() }
                                )
                            }
                            // This 10dp gap exists only while the alert shows. The 6dp spacer
                            // below is always added, so the first row sits 16dp under the alert,
                            // or 6dp under the top area without it.
                            Spacer(modifier = Modifier.height(10.dp))
                        }

                        Spacer(modifier = Modifier.height(6.dp))

                        // The empty check tests the full list, not the active group. In search
                        // mode an empty list shows nothing, with no message. Outside search mode
                        // the message depends on peopleListUiModel.isDashboardAvailable.
                        if (peopleList.isEmpty()) {
                            if (!isSearchMode) {
                                Text(
                                    text = if (peopleListUiModel.isDashboardAvailable()) {
                                        stringResource(StringRes.empty_list_dashboard)
                                    } else {
                                        stringResource(StringRes.empty_list)
                                    },
                                    modifier = Modifier.padding(horizontal = AppDimens.textPadding),
                                    style = TextStyle(
                                        textAlign = TextAlign.Center,
                                        fontSize = AppDimens.bodyFontSize,
                                        fontFamily = AppDimens.bodyFontFamily,
                                        fontWeight = FontWeight(AppDimens.bodyFontWeight),
                                        color = LocalAppColors.current.secondaryText
                                    )
                                )
                            }
                        } else {
                            // Each active profile becomes a row. A null name gives an empty label
                            // and empty initials; otherwise the initials are the first character
                            // uppercased, so "anna" shows "A". Both the row click and the data
                            // onClick open details by profileId, and the trailing pause icon
                            // passes the whole profile to onNavigateToProfileComposable.
                            activeProfiles.forEach { profile ->
                                ListItem(
                                    leadingType = ItemLeadingType.AVATAR,
                                    trailingType = ItemTrailingType.ICON,
                                    dividerState = ItemDivider.TRUE,
                                    data = ListItemData(
                                        label = profile.name ?: "",
                                        initials = (profile.name?.firstOrNull()?.uppercase() ?: "").toString(),
                                        caption = getStatusText(profile),
                                        leadingIconColor = LocalAppColors.current.iconTint,
                                        leadingIcon = DrawableResources.ic_list_item,
                                        status = if (getStatusText(profile) != stringResource(StringRes.status_blocked) &&
                                            getStatusText(profile) != stringResource(StringRes.status_scheduled_blocked)
                                        ) {
                                            // When the caption is neither blocked string, isOnline
                                            // alone picks ONLINE or OFFLINE, so a profile with
                                            // isOnline false shows OFFLINE even if lastSeen is
                                            // empty.
                                            if (!profile.isOnline) ProfileStatus.OFFLINE else ProfileStatus.ONLINE
                                        } else {
                                            // Either blocked caption maps to PAUSED. A profile
                                            // that is both blocked and online gets the blocked
                                            // caption, because getStatusText checks isBlocked
                                            // first, and so shows PAUSED rather than ONLINE.
                                            ProfileStatus.PAUSED
                                        },
                                        avatarUrl = profile.avatarUrl ?: "",
                                        onClick = {
                                            onNavigateToProfileDetails(profile.profileId)
                                        },
                                        onTrailingClick = { onNavigateToProfileComposable(profile) }
                                    ),
                                    trailingIcon = DrawableResources.ic_pause,
                                    onItemClick = {
                                        onNavigateToProfileDetails(profile.profileId)
                                    }
                                )
                            }
                        }

                        // The divider appears only when both groups are non-empty, so a list made
                        // only of archived profiles starts without one.
                        if (archivedProfiles.isNotEmpty()) {
                            if (activeProfiles.isNotEmpty()) {
                                HorizontalDivider(DividerStyle.FULL_WIDTH_THIN)
                            }
                            // Archived rows always show OFFLINE, whatever isOnline or the caption
                            // says. They set no trailing icon or trailing click, so opening
                            // details is the only action they offer.
                            archivedProfiles.forEach { profile ->
                                ListItem(
                                    leadingType = ItemLeadingType.AVATAR,
                                    trailingType = ItemTrailingType.ICON,
                                    dividerState = ItemDivider.TRUE,
                                    data = ListItemData(
                                        label = profile.name ?: "",
                                        initials = (profile.name?.firstOrNull()?.uppercase() ?: "").toString(),
                                        caption = getStatusText(profile),
                                        leadingIconColor = LocalAppColors.current.iconTint,
                                        leadingIcon = DrawableResources.ic_list_item,
                                        status = ProfileStatus.OFFLINE,
                                        avatarUrl = profile.avatarUrl ?: "",
                                        onClick = {
                                            onNavigateToProfileDetails(profile.profileId)
                                        }
                                    ),
                                    onItemClick = {
                                        onNavigateToProfileDetails(profile.profileId)
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    )
}

@Composable
fun getStatusText(profile: ProfileListWithAvatar): String {
    // Branches are checked in order, so isBlocked outranks isScheduledBlocked, and both outrank
    // the online state.
    return when {
        profile.isBlocked -> stringResource(StringRes.status_blocked)
        profile.isScheduledBlocked -> stringResource(StringRes.status_scheduled_blocked)
        // lastSeen is added after a separator only when it is non-empty; an empty lastSeen yields
        // the bare offline string. The offline string comes from SharedStrings, while the other
        // captions come from StringRes.
        !profile.isOnline -> stringResource(SharedStrings.status_offline) +
                if (profile.lastSeen.isNotEmpty()) "\u00a0\u2022\u00a0" + profile.lastSeen
                else ""

        else -> stringResource(StringRes.status_online)
    }
}

// No profile is currently treated as archived
fun isArchived(profile: ProfileListWithAvatar): Boolean {
    // PeopleUi calls this in two filters and negates it in one. It must return the same value for
    // a profile in both calls, or that profile would appear in both groups or in neither.
    return false
}
