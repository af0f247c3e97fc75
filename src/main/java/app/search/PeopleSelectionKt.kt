/*
 * Shows a full-height modal bottom sheet where the user picks one profile from a list, and maps
 * each profile to a status label that is used both for display and for ordering. The caller owns
 * the data and the events: it passes the profiles and the loading and banner flags, and it
 * receives callbacks for add, dismiss and selection. The sheet keeps only three pieces of
 * remembered state: the search text, the chosen sort label and the dropdown's open flag. On each
 * recomposition the profiles are filtered by the search text, sorted by the selected key with the
 * other key as tie-breaker, and drawn as rows. getProfileType is the one source of status labels,
 * so the sort, the subtitle and the avatar state agree as long as it and statusOrder use the same
 * string resources.
 */
package app.search

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.avatar.AvatarStatus
import app.compose.icon.ButtonIconType
import header.SheetHeader as IconHeader
import avatars.IconStyle
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ItemSelectable
import app.compose.listitem.ItemTrailingType
import listitem.ListItemData as ListData
import listitem.ListItem
import app.ui.loader.IndeterministicLoader
import app.people.R
import app.model2.ProfileListWithAvatar as Profile
import app.theme.AppDimens
import app.theme.LocalAppColors
import theme.appFontFamily
import banner.StatusBanner
import app.ui.component.IconPlacement as ButtonIcon
import app.ui.component.ComponentState as ButtonState
import app.ui.component.ButtonVariant
import app.ui.component.FullWidthButton
import app.ui.modifier.blockInteraction
import app.ui.searchbar.searchBarWithContainer
import navigation.BackIconButton
import app.components.R as ComponentsR
import app.design.R as DesignR

/**
 * With an empty profiles list, the body shows only the no-people text and the bottom bar shows the
 * add-person button. The search bar, the sort row and the list appear only when at least one
 * profile is passed. While isLoading is true, a loader shows in the bottom bar and
 * blockInteraction is applied to the whole sheet.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun PeopleSelectionUI(
    sheetState: SheetState,
    context: Context,
    title: String = "",
    showBanner: Boolean = false,
    bannerHighlighted: Boolean = false,
    profiles: List<Profile> = emptyList(),
    onAddPerson: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onProfileSelected: (Profile) -> Unit = {},
    isLoading: Boolean = false
) {
    // Order in which profiles are grouped when sorting by status
    val statusOrder = listOf(
        stringResource(R.string.status_active),
        stringResource(R.string.status_paused),
        stringResource(R.string.status_blocked)
    )
    // Captured here so that the Scaffold's background tap can clear focus and hide the keyboard.
    // The keyboard controller may be null, which is why the hide call below uses a safe call.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Used for getString inside plain lambdas, such as the sort comparator and the label lookups,
    // where the composable stringResource cannot be called.
    val currentContext = LocalContext.current
    // Holds the visible label text rather than an index. The sort code treats it as name order
    // only when it equals the sort_by_name string, ignoring case. Any other value, including this
    // initial status label, gives status order. The string is read once inside remember, so it
    // keeps the text from the first composition.
    var sortBy by remember { mutableStateOf(currentContext.getString(DesignR.string.sort_by_status)) }
    var searchText by remember { mutableStateOf("") }
    // Option labels for the dropdown. Choosing one copies its text straight into sortBy, so the
    // entries here and the comparison against sort_by_name below must resolve to the same strings.
    val sortOptions = listOf(
        stringResource(DesignR.string.sort_by_status),
        stringResource(R.string.sort_by_name)
    )
    var expanded by remember { mutableStateOf(false) }
    // Used only by the sort toggle box; the Scaffold creates its own source. Both clickables pass
    // indication = null, so taps on them show no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Compares the running app's package name, ignoring case, against one fixed package. When it
    // matches, the sort label and the arrow icon use accentAlt instead of accent.
    val isPartnerApp = LocalContext.current.packageName.equals("com.partner.smarthome", ignoreCase = true)

    // Every dismiss path ends in onDismiss: the outside-tap request, the back button drawn as the
    // drag handle, and the header close icon.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier
            .navigationBarsPadding()
            .blockInteraction(isLoading)
            .semantics { testTagsAsResourceId = true }
            .padding(top = 40.dp)
            .fillMaxSize(),
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
        dragHandle = { BackIconButton(onClick = { onDismiss() }) }
    ) {
        val backgroundColor = LocalAppColors.current.background
        Scaffold(
            // Tapping outside the inputs clears focus and hides the keyboard
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                },
            topBar = {
                Column {
                    // Drawn above the header only when showBanner is set. Title, subtitle and
                    // action are all hidden, so bannerHighlighted is the only caller input that
                    // changes it.
                    if (showBanner) {
                        StatusBanner(
                            showTitle = false,
                            showSubtitle = false,
                            showAction = false,
                            highlighted = bannerHighlighted
                        )
                    }
                    // Only this close icon resets searchText before dismissing. The drag-handle
                    // button and onDismissRequest call onDismiss without touching the search text.
                    IconHeader(
                        title = title,
                        iconType = ButtonIconType.ICON,
                        iconRes = R.drawable.ic_close,
                        onIconClick = {
                            searchText = ""
                            onDismiss()
                        }
                    )
                }
            },
            bottomBar = {
                Column {
                    // The add-person button exists only when the list is empty, matching the
                    // empty-state text in the body. With one or more profiles, this bar offers no
                    // add action.
                    if (profiles.isEmpty()) {
                        Box(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                            FullWidthButton(
                                text = stringResource(R.string.add_person),
                                iconPlacement = ButtonIcon.NONE,
                                variant = ButtonVariant.PRIMARY,
                                state = ButtonState.ENABLED,
                                onClick = onAddPerson
                            )
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                    // Independent of the empty check, so an empty list shown while loading
                    // displays both the button and the loader.
                    if (isLoading) {
                        IndeterministicLoader(modifier = Modifier.fillMaxWidth())
                    }
                }
            },
            containerColor = backgroundColor
        ) { innerPadding ->
            Column(modifier = Modifier.padding(innerPadding)) {
                if (profiles.isEmpty()) {
                    Text(
                        text = stringResource(R.string.no_people_found),
                        modifier = Modifier.padding(horizontal = AppDimens.paddingLarge),
                        style = TextStyle(
                            color = LocalAppColors.current.textSecondary,
                            fontSize = AppDimens.textSizeBody,
                            fontWeight = FontWeight(AppDimens.fontWeightRegular),
                            fontFamily = AppDimens.fontFamily,
                            textAlign = TextAlign.Center
                        )
                    )
                } else {
                    Box(modifier = Modifier.padding(horizontal = AppDimens.paddingMedium)) {
                        // The arguments are passed by position: the current text, the placeholder,
                        // a clear action that empties searchText, and a change action that stores
                        // each new value. Storing the value re-runs the filter below on the next
                        // recomposition.
                        searchBarWithContainer(
                            searchText,
                            stringResource(R.string.search_people),
                            { searchText = "" },
                            { searchText = it }
                        )
                    }
                    Row(
                        modifier = Modifier.padding(horizontal = AppDimens.paddingMedium),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(ComponentsR.string.sort_by),
                            style = TextStyle(
                                color = LocalAppColors.current.textPrimary,
                                fontSize = AppDimens.textSizeBody,
                                fontWeight = FontWeight(AppDimens.fontWeightMedium),
                                fontFamily = AppDimens.fontFamily,
                                lineHeight = 17.6.sp
                            )
                        )
                        // Tapping toggles expanded, so a second tap while the menu is open closes
                        // it. The menu's own onDismissRequest also sets expanded to false. The 52
                        // dp minimum height keeps the tap target tall even though the label is
                        // small.
                        Box(
                            modifier = Modifier
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null
                                ) { expanded = !expanded }
                                .defaultMinSize(minHeight = 52.dp)
                                .padding(start = 5.dp)
                                .background(LocalAppColors.current.background),
                            contentAlignment = Alignment.Center
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                val selectedStyle = TextStyle(
                                    fontWeight = FontWeight(AppDimens.fontWeightMedium),
                                    fontFamily = AppDimens.fontFamily
                                )
                                Text(
                                    text = sortBy,
                                    color = if (isPartnerApp) {
                                        LocalAppColors.current.accentAlt
                                    } else {
                                        LocalAppColors.current.accent
                                    },
                                    fontSize = AppDimens.textSizeBody,
                                    style = selectedStyle
                                )
                                Icon(
                                    painter = painterResource(DesignR.drawable.ic_arrow_down),
                                    contentDescription = "Dropdown Icon",
                                    modifier = Modifier.width(16.dp).height(16.dp),
                                    tint = if (isPartnerApp) {
                                        LocalAppColors.current.accentAlt
                                    } else {
                                        LocalAppColors.current.accent
                                    }
                                )
                            }
                            // The menu is composed only while expanded is true, and it is also
                            // handed expanded, so the two conditions always agree here.
                            if (expanded) {
                                Box(
                                    modifier = Modifier
                                        .background(LocalAppColors.current.background)
                                        .wrapContentWidth()
                                ) {
                                    DropdownMenu(
                                        expanded = expanded,
                                        onDismissRequest = { expanded = false },
                                        modifier = Modifier
                                            .background(LocalAppColors.current.background)
                                            .wrapContentSize()
                                            .align(Alignment.TopStart)
                                    ) {
                                        // The index is ignored. Each option's row sets sortBy to
                                        // its own text and closes the menu in the same click. The
                                        // MaterialTheme wrapper overrides the extraSmall shape
                                        // only for what is composed inside it.
                                        sortOptions.forEachIndexed { _, option ->
                                            MaterialTheme(
                                                shapes = MaterialTheme.shapes.copy(
                                                    extraSmall = RoundedCornerShape(16.dp)
                                                )
                                            ) {
                                                DropdownMenuItem(
                                                    text = {
                                                        Text(
                                                            text = option,
                                                            style = TextStyle(
                                                                color = LocalAppColors.current.textPrimary,
                                                                fontSize = 15.sp,
                                                                fontWeight = FontWeight.Normal,
                                                                fontFamily = appFontFamily
                                                            )
                                                        )
                                                    },
                                                    onClick = {
                                                        sortBy = option
                                                        expanded = false
                                                    }
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A plain scrolling Column, not a lazy list, so every profile that passes the
                    // filter is composed, and the filter and sort run inline on each
                    // recomposition.
                    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                        // With empty searchText every profile passes. Otherwise only names that
                        // contain the text, ignoring case, are kept, so a profile with a null name
                        // drops out as soon as any text is typed. Example: the search "al" keeps
                        // "Alice" and "Sally" but not "Bob".
                        profiles
                            .filter { profile ->
                                searchText.isEmpty() ||
                                    profile.name?.contains(searchText, ignoreCase = true) == true
                            }
                            .sortedWith(
                                // The selected option decides the primary key, the other one breaks ties
                                compareBy<Profile> { profile ->
                                    if (sortBy.equals(currentContext.getString(R.string.sort_by_name), ignoreCase = true)) {
                                        // sortBy does not change during one sort, so every key
                                        // this selector returns has the same type: String? in this
                                        // branch or Int in the other. That lets compareBy compare
                                        // them. Null names sort before any non-null name.
                                        profile.name?.lowercase()
                                    } else {
                                        // Active maps to index 0, paused to 1 and blocked to 2; a
                                        // label not found in statusOrder yields -1 and sorts ahead
                                        // of active. Example in status order: Bob paused, alice
                                        // active and Carl active give alice, Carl, then Bob, with
                                        // the two actives ordered by the tie-breaker. In name
                                        // order the same three give alice, Bob, Carl.
                                        statusOrder.indexOf(getProfileType(profile, currentContext))
                                    }
                                }.thenBy { profile ->
                                    if (sortBy.equals(currentContext.getString(R.string.sort_by_name), ignoreCase = true)) {
                                        // Tie-breaker in name order: two profiles whose lowercase
                                        // names match are ordered active, then paused, then
                                        // blocked.
                                        statusOrder.indexOf(getProfileType(profile, currentContext))
                                    } else {
                                        // Tie-breaker in status order: names are compared in
                                        // lowercase, so "alice" and "Alice" tie. Because
                                        // sortedWith is stable, they keep their input order.
                                        profile.name?.lowercase()
                                    }
                                }
                            )
                            .forEachIndexed { _, profile ->
                                ListItem(
                                    data = ListData(
                                        title = profile.name ?: "",
                                        initials = (profile.name?.firstOrNull() ?: "").toString(),
                                        subtitle = getProfileType(profile, currentContext),
                                        iconRes = ComponentsR.drawable.ic_person_placeholder,
                                        iconTint = LocalAppColors.current.textPrimary,
                                        status = if (getProfileType(profile, currentContext) != stringResource(R.string.status_paused) &&
                                            getProfileType(profile, currentContext) != stringResource(R.string.status_blocked)
                                        ) {
                                            // Only the active label gives ONLINE; paused and
                                            // schedule-blocked profiles both get the PAUSED avatar
                                            // state. The check compares against the same labels
                                            // that getProfileType returns. A null name gives an
                                            // empty title and empty initials, and the initial is
                                            // the name's first character exactly as written, not
                                            // uppercased.
                                            AvatarStatus.ONLINE
                                        } else {
                                            AvatarStatus.PAUSED
                                        },
                                        avatarUrl = profile.avatarUrl ?: "",
                                        onClick = { onProfileSelected(profile) }
                                    ),
                                    leadingType = ItemLeadingType.AVATAR,
                                    trailingType = ItemTrailingType.ICON,
                                    onClick = { onProfileSelected(profile) }
                                )
                                // A fixed 8 dp gap follows each row, including the last one. Both
                                // the row data and the list item forward clicks to
                                // onProfileSelected with the same profile.
                                Spacer(modifier = Modifier.height(8.dp))
                            }
                    }
                }
            }
        }
    }
}

/**
 * Returns the localized status label that the list sorts on. isBlocked (paused) is checked first,
 * so a profile that is both paused and schedule-blocked counts as paused. Any profile that is
 * neither is active.
 * The returned strings must stay the same resources as statusOrder, or indexOf falls back to -1.
 */
fun getProfileType(profile: Profile, context: Context): String {
    if (profile.isBlocked) {
        return context.getString(R.string.status_paused)
    }
    if (profile.isScheduledBlocked) {
        return context.getString(R.string.status_blocked)
    }
    // Reached only when both isBlocked and isScheduledBlocked are false.
    return context.getString(R.string.status_active)
}
