/*
 * Renders a modal bottom sheet for editing an account. It has name, email and password fields, a
 * grid of avatar choices, an optional admin section and a save button.
 * EditAccountAndAdminBottomSheet keeps no form values of its own: every value comes from formState
 * and the flag parameters, and every edit, click and dismissal goes back out through a callback.
 * The caller must therefore update formState and the flags for any change to appear. ImageGrid is
 * called once from the sheet with the same formState and the selected avatar. It lays out rows of
 * six cells: the first one or two cells show the profile avatar, and the rest show the selectable
 * avatar drawables.
 */
package settingsui.recompose

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.zIndex
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import avatars.Avatars as Avatar
import avatars.AvatarContent
import avatars.AvatarSize
import app.compose.avatar.AvatarStatus
import app.ui.component.ButtonVariant as ButtonHierarchy
import app.ui.component.IconPlacement as ButtonIcon
import app.ui.component.ComponentState as ButtonState
import app.ui.component.FullWidthButton
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.IconPlacement
import designsystem.R as DesignR
import app.ui.dividers2.DividerStyle
import divider.SectionDivider
import navigation.BackIconButton
import app.settings.EditAdminFormState
import header.HeaderLeading
import header.HeaderTrailing
import header.SheetHeader
import listitem.AppListItem
import listitem.ListItemData
import listitem.ListLayout
import listitem.ListLeading
import listitem.ListTrailing
import app.ui.loader.IndeterministicLoader
import app.menu.PopupMenu
import app.menu.PopupMenuItem
import settings.model.AdminGetResponse
import settings.model.AdminAddResponse as AdminInfo
import app.ui.modifier.blockInteraction
import resources.R
import app.button.SectionHeader
import app.button.SectionHeaderType
import app.button.ButtonStyle
import textfield.floating.TextFieldFloatingLabel as FloatingLabelTextField
import textfield.floating.TextFieldConfig
import textfield.floating.FieldState
import textfield.TextFieldType
import app.theme.AppDimens
import app.theme.LocalAppColors
import topbar.SheetTopBar
import androidx.compose.animation.core.MutableTransitionState

/**
 * Builds the whole sheet on each recomposition from its parameters. Only the parameters that are
 * read below affect the output. The popup menu's expansion comes from isEditable and its presence
 * from isAdmin. The admin section depends on both showBottomSheet and showRemoveAccount. The
 * avatar selection round-trips through onProfileImageSelect and imageSelected. The caller owns
 * sheetState and must keep showing the sheet until it handles onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditAccountAndAdminBottomSheet(
    title: String,
    showMenu: Boolean = false,
    showExpandMenu: Boolean = false,
    userInfo: AdminGetResponse = AdminGetResponse(),
    onMenuClick: () -> Unit,
    isAdmin: Boolean,
    isEditable: Boolean,
    onExpandMenuClick: () -> Unit,
    formState: EditAdminFormState,
    firstnameChange: (String) -> Unit,
    lastnameChange: (String) -> Unit,
    emailChange: (String) -> Unit,
    passwordvalidate: (String) -> Unit,
    onProfileImageSelect: (Int) -> Unit,
    imageSelected: Int,
    showPasswordFlag: Boolean,
    onProfilePicSelect: () -> Unit,
    isPasswordVisible: Boolean,
    onDeleteUser: () -> Unit,
    isPasswordShown: Boolean,
    onTogglePasswordVisibility: () -> Unit,
    onAddAdminClick: () -> Unit,
    onDismiss: () -> Unit,
    onSaveClick: () -> Unit,
    showRemoveAccount: Boolean = true,
    showBottomSheet: Boolean,
    onClickRemoveAccount: (AdminInfo) -> Unit,
    sheetState: SheetState,
    isSaving: Boolean = false,
) {
    // The popup's expanded state is read straight from isEditable on every recomposition and
    // nothing in this function changes it. The menu therefore opens or closes only when the caller
    // passes a different isEditable.
    var menuExpanded = isEditable
    // Whether the popup exists at all follows isAdmin. For non-admins the trailing header icon
    // still calls onMenuClick, but no menu is composed.
    var menuVisible = isAdmin
    val sheetVisibility = remember { MutableTransitionState(true) }
    LaunchedEffect(Unit) {
        sheetVisibility.targetState = true
    }
    val coroutineScope = rememberCoroutineScope()

    // The header close icon, the drag handle and a sheet dismissal request all go to onDismiss, so
    // the caller must stop showing the sheet there. System bar padding is applied on the sheet
    // modifier, and contentWindowInsets is zeroed so the content adds no inset padding of its own.
    // isSaving reaches both blockInteraction and the loader below.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier.blockInteraction(isSaving).systemBarsPadding(),
        sheetState = sheetState,
        containerColor = LocalAppColors.current.background,
        dragHandle = { BackIconButton(onClick = { onDismiss() }) },
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
    ) {
        // The outer Column and centred Box hold the header, the scrolling form and the loader as
        // one vertical stack.
        Column {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                Column {
                    // The top bar is shown only when showMenu is true, and its title, subtitle and
                    // close button are all turned off. In that case only its expanded look, taken
                    // from showExpandMenu, comes from the caller.
                    if (showMenu) {
                        SheetTopBar(
                            showTitle = false,
                            showSubtitle = false,
                            showClose = false,
                            isExpanded = showExpandMenu,
                        )
                    }
                    // The leading close icon and the trailing more icon both act only through
                    // callbacks. The more icon does not open the popup itself; it relies on the
                    // caller changing isEditable after onMenuClick.
                    SheetHeader(
                        title = title,
                        leadingType = HeaderLeading.ICON,
                        trailingType = HeaderTrailing.ICON,
                        leadingIcon = DesignR.drawable.ic_close,
                        trailingIcon = R.drawable.ic_more,
                        showDivider = true,
                        onLeadingClick = { onDismiss() },
                        onTrailingClick = { onMenuClick() },
                    )
                    // The full-width box with TopEnd alignment anchors the popup under the
                    // trailing edge of the header, where the more icon sits.
                    if (menuVisible) {
                        Box(modifier = Modifier.fillMaxWidth().wrapContentSize(Alignment.TopEnd)) {
                            // The popup has a single remove-user item. Dismissing the popup calls
                            // onMenuClick, the same callback as the header icon, while choosing
                            // the item calls onDeleteUser.
                            PopupMenu(
                                expanded = menuExpanded,
                                menuList = listOf(
                                    PopupMenuItem(
                                        painterResource(R.drawable.ic_trash),
                                        stringResource(R.string.remove_user),
                                        LocalAppColors.current.iconTint,
                                    )
                                ),
                                onDismissRequest = { onMenuClick() },
                                onItemClick = { onDeleteUser() },
                            )
                        }
                    }
                    // Gap between the header and the form fields.
                    Spacer(modifier = Modifier.height(24.dp))
                    // weight(1f) gives this column the height left over after the header and
                    // loader, and verticalScroll lets the fields, avatar grid, admin section and
                    // save button scroll inside that space. The save button is inside this column,
                    // so it scrolls with the content rather than staying pinned.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .verticalScroll(rememberScrollState()),
                    ) {
                        // The text fields share a 16 dp horizontal inset. Each field shows the
                        // value held in formState and passes raw input to its callback, so typed
                        // text appears only after the caller writes it back into formState.
                        Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                            // First name field. isError becomes true only when firstNameError
                            // resolves to a non-empty string. A null error or an empty message
                            // both leave the field in its normal state.
                            FloatingLabelTextField(
                                config = TextFieldConfig(
                                    value = formState.firstName,
                                    label = stringResource(R.string.first_name),
                                    state = FieldState.ENABLED,
                                    type = TextFieldType.NAME,
                                    isError = !formState.firstNameError?.asString().isNullOrEmpty(),
                                    errorMessage = formState.firstNameError?.asString().toString(),
                                    leadingIcon = R.drawable.ic_person,
                                    leadingIconTint = LocalAppColors.current.iconTint,
                                ),
                                onValueChange = { firstnameChange(it) },
                            )
                            // Equal 24 dp gaps separate the four fields.
                            Spacer(modifier = Modifier.height(24.dp))
                            // Last name field. Its error handling matches the first name field but
                            // reads lastNameError.
                            FloatingLabelTextField(
                                config = TextFieldConfig(
                                    value = formState.lastName,
                                    label = stringResource(R.string.last_name),
                                    state = FieldState.ENABLED,
                                    type = TextFieldType.NAME,
                                    isError = !formState.lastNameError?.asString().isNullOrEmpty(),
                                    errorMessage = formState.lastNameError?.asString().toString(),
                                    leadingIcon = R.drawable.ic_person,
                                    leadingIconTint = LocalAppColors.current.iconTint,
                                ),
                                onValueChange = { lastnameChange(it) },
                            )
                            Spacer(modifier = Modifier.height(24.dp))
                            // Email field. It uses the EMAIL type and its error comes from
                            // emailError.
                            FloatingLabelTextField(
                                config = TextFieldConfig(
                                    value = formState.email,
                                    label = stringResource(R.string.email),
                                    state = FieldState.ENABLED,
                                    type = TextFieldType.EMAIL,
                                    isError = !formState.emailError?.asString().isNullOrEmpty(),
                                    errorMessage = formState.emailError?.asString().toString(),
                                    leadingIcon = R.drawable.ic_mail,
                                    leadingIconTint = LocalAppColors.current.iconTint,
                                ),
                                onValueChange = { emailChange(it) },
                            )
                            Spacer(modifier = Modifier.height(24.dp))
                            // Password field. Of the password-related parameters, only
                            // isPasswordShown is read here, and it picks the trailing icon.
                            // Tapping that icon calls onTogglePasswordVisibility, so the icon
                            // changes only after the caller flips isPasswordShown.
                            FloatingLabelTextField(
                                config = TextFieldConfig(
                                    value = formState.password,
                                    label = stringResource(R.string.password),
                                    state = FieldState.ENABLED,
                                    type = TextFieldType.PASSWORD,
                                    showTrailingIcon = true,
                                    isError = !formState.passwordError?.asString().isNullOrEmpty(),
                                    errorMessage = formState.passwordError?.asString().toString(),
                                    trailingIcon = if (isPasswordShown) R.drawable.ic_password_visible else R.drawable.ic_password_hidden,
                                    trailingIconTint = LocalAppColors.current.iconTint,
                                    leadingIcon = R.drawable.ic_lock,
                                    leadingIconTint = LocalAppColors.current.iconTint,
                                ),
                                onValueChange = { passwordvalidate(it) },
                                onTrailingIconClick = onTogglePasswordVisibility,
                            )
                        }
                        // Gap between the text fields and the avatar grid.
                        Spacer(modifier = Modifier.height(16.dp))
                        // The row is inset 16 dp on each side and centres its content
                        // horizontally. ImageGrid is its only child, so the 35 dp spacedBy value
                        // does not come into play.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(start = 16.dp, end = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(35.dp, Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The 24 avatar drawables are passed in a fixed order, and that order
                            // decides which grid cell each one takes. A tap passes the drawable
                            // resource ID, not a list position, to onProfileImageSelect. The
                            // caller is expected to hand it back as imageSelected, where ImageGrid
                            // treats -1 as no selection.
                            ImageGrid(
                                imageUrls = listOf(
                                    DesignR.drawable.avatar_1, DesignR.drawable.avatar_2, DesignR.drawable.avatar_3,
                                    DesignR.drawable.avatar_4, DesignR.drawable.avatar_5, DesignR.drawable.avatar_6,
                                    DesignR.drawable.avatar_7, DesignR.drawable.avatar_8, DesignR.drawable.avatar_9,
                                    DesignR.drawable.avatar_10, DesignR.drawable.avatar_11, DesignR.drawable.avatar_12,
                                    DesignR.drawable.avatar_13, DesignR.drawable.avatar_14, DesignR.drawable.avatar_15,
                                    DesignR.drawable.avatar_16, DesignR.drawable.avatar_17, DesignR.drawable.avatar_18,
                                    DesignR.drawable.avatar_19, DesignR.drawable.avatar_20, DesignR.drawable.avatar_21,
                                    DesignR.drawable.avatar_22, DesignR.drawable.avatar_23, DesignR.drawable.avatar_24,
                                ),
                                imageIndex = imageSelected,
                                formState = formState,
                                onImageSelect = { onProfileImageSelect(it) },
                                onProfilePicSelect = { onProfilePicSelect() },
                            )
                        }
                        // Gap before the optional admin section.
                        Spacer(modifier = Modifier.height(24.dp))
                        // The admin section, with its divider, header and admin row, is composed
                        // only when showBottomSheet and showRemoveAccount are both true.
                        // showRemoveAccount defaults to true.
                        if (showBottomSheet && showRemoveAccount) {
                            SectionDivider(style = DividerStyle.FULL_WIDTH_THICK)
                            // Both the subtitle and the button state test users?.isEmpty() ==
                            // true. For example, an empty list gives the empty description and an
                            // enabled add button. A non-empty list gives the normal description
                            // and a disabled button. A null users list also makes the test false,
                            // so null is treated like an existing admin here.
                            SectionHeader(
                                title = stringResource(R.string.admin),
                                subtitle = if (userInfo.users?.isEmpty() == true) {
                                    stringResource(R.string.admin_empty_description)
                                } else {
                                    stringResource(R.string.admin_description)
                                },
                                text = stringResource(R.string.add_admin),
                                style = ButtonStyle.BUTTON,
                                buttonIcon = IconPlacement.LEADING,
                                buttonState = if (userInfo.users?.isEmpty() == true) ComponentState.ENABLED else ComponentState.DISABLED,
                                buttonHierarchy = links.ButtonHierarchy.TEXT,
                                buttonIconRes = DesignR.drawable.ic_add,
                                onButtonClick = {
                                    if (userInfo.users?.isEmpty() == true) {
                                        // The click handler repeats the empty-list check, so
                                        // onAddAdminClick runs only when the list is empty. This
                                        // holds whatever the button does with the DISABLED state.
                                        onAddAdminClick()
                                    }
                                },
                            )
                            // isNullOrEmpty skips the listing for both null and empty lists. Only
                            // when at least one admin exists does the loop below run.
                            if (!userInfo.users.isNullOrEmpty()) {
                                userInfo.users?.forEachIndexed { index, admin ->
                                    // Only the first admin is listed
                                    if (index == 0) {
                                        // Takes the first character of the first name in upper
                                        // case, for example "anna" becomes "A". An empty first
                                        // name gives an empty string instead of throwing.
                                        val initial = admin.firstName.firstOrNull()?.toString()?.uppercase() ?: ""
                                        // The row shows the full name and the admin caption. Its
                                        // trailing delete icon passes this admin's object to
                                        // onClickRemoveAccount, so the caller learns which account
                                        // to remove without an index.
                                        AppListItem(
                                            data = ListItemData(
                                                leadingIcon = R.drawable.ic_admin,
                                                leadingIconColor = LocalAppColors.current.avatarBackground,
                                                leadingText = initial,
                                                title = "${admin.firstName} ${admin.lastName}",
                                                caption = stringResource(R.string.admin),
                                                avatarStatus = AvatarStatus.NONE,
                                                onTrailingClick = { onClickRemoveAccount(admin) },
                                            ),
                                            leading = ListLeading.AVATAR,
                                            trailing = ListTrailing.ICON,
                                            trailingIcon = DesignR.drawable.ic_delete,
                                            layout = ListLayout.FLIPPED,
                                        )
                                    }
                                }
                            }
                        }
                        // The save button follows the admin section, or the avatar grid when that
                        // section is hidden.
                        Spacer(modifier = Modifier.height(8.dp))
                        // The padding keeps the save button 16 dp from the sides and bottom.
                        Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp)) {
                            // The button is always composed in the ENABLED state, and it calls
                            // onSaveClick directly. Blocking repeat presses while saving depends
                            // on the blockInteraction modifier on the sheet, which receives the
                            // same isSaving flag.
                            FullWidthButton(
                                text = stringResource(R.string.save),
                                iconPlacement = ButtonIcon.NONE,
                                variant = ButtonHierarchy.PRIMARY,
                                state = ButtonState.ENABLED,
                                onClick = onSaveClick,
                            )
                        }
                    }
                    // The loader is placed after the scrolling column, so it sits below the
                    // content and is shown only while isSaving is true.
                    if (isSaving) {
                        IndeterministicLoader(
                            modifier = Modifier.fillMaxWidth(),
                            disabled = true,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out a grid of six equal square cells per row. The first cells show the current profile
 * avatar, the rest show imageUrls in order, and empty spacers fill the last row. hasProfileImage
 * sets how many leading cells there are, which shifts where each drawable falls. Avatar taps call
 * onProfilePicSelect. Drawable taps call onImageSelect with that drawable's resource ID, which the
 * caller returns as imageIndex, where -1 means none.
 */
@Composable
fun ImageGrid(
    imageUrls: List<Int>,
    imageIndex: Int,
    formState: EditAdminFormState,
    onImageSelect: (Int) -> Unit,
    onProfilePicSelect: () -> Unit,
) {
    // True only when avatarUrl differs from one specific hard-coded URL and either avatarUrl is
    // non-empty or an avatar drawable has been chosen. For example, an empty avatarUrl with
    // imageIndex -1 gives false. The same empty URL with a chosen drawable gives true.
    val hasProfileImage = formState.avatarUrl != "https://avatars.example/avatar/uuid-user-id/images.jpeg" &&
        (formState.avatarUrl.isNotEmpty() || imageIndex != -1)
    // Slots shown before the selectable images: one profile slot, or two when there is no profile image
    val leadingSlots = if (hasProfileImage) 1 else 2
    // Example with the 24 drawables passed by the sheet: a profile image gives 24 + 1 = 25 items,
    // and no profile image gives 24 + 2 = 26 items.
    val totalItems = imageUrls.size + leadingSlots
    // Ceiling division by six. For 25 items, (25 + 5) / 6 = 5 rows, and 26 items also give 5 rows.
    // The last row then holds one or two items, and spacers fill the rest.
    val rowCount = (totalItems + 5) / 6

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AppDimens.gridSpacing),
    ) {
        // A running cell counter shared across all rows. It advances only for real items, which is
        // how each cell finds its content in the when below.
        var itemIndex = 0
        repeat(rowCount) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(AppDimens.gridSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Every row always has six slots, either items or spacers, so each weight(1f) cell
                // gets one sixth of the row width.
                repeat(6) {
                    // Once all items are placed, the remaining slots become spacers instead of
                    // cells.
                    if (itemIndex < totalItems) {
                        // Each cell is square: its width comes from the row weight and
                        // aspectRatio(1f) matches the height to it.
                        Box(modifier = Modifier.weight(1f).aspectRatio(1f)) {
                            // Cell 0 is always the profile slot. Cell 1 is either a second avatar
                            // or the first drawable, depending on hasProfileImage. Every later
                            // cell is a drawable offset by leadingSlots.
                            when (itemIndex) {
                                0 -> {
                                    // Stays empty unless a usable avatar URL is found below, so
                                    // Avatar receives an empty string otherwise.
                                    var imageUrl = ""
                                    if (hasProfileImage) {
                                        Box {
                                            Box(
                                                modifier = Modifier
                                                    .border(3.dp, LocalAppColors.current.primary, CircleShape)
                                                    .clip(CircleShape),
                                            ) {
                                                // When a drawable has been chosen, its resource ID
                                                // becomes the placeholder. Otherwise the generic
                                                // placeholder drawable is used.
                                                val placeholderIcon =
                                                    if (imageIndex != -1) imageIndex else R.drawable.ic_avatar_placeholder
                                                // In this branch hasProfileImage already rules out
                                                // the hard-coded URL, so imageUrl is set exactly
                                                // when avatarUrl is non-empty.
                                                if (formState.avatarUrl.isNotEmpty() &&
                                                    formState.avatarUrl != "https://avatars.example/avatar/uuid-user-id/images.jpeg"
                                                ) {
                                                    imageUrl = formState.avatarUrl
                                                }
                                                // IMAGE is used whenever avatarUrl is non-empty.
                                                // Otherwise hasProfileImage being true means a
                                                // drawable was chosen, and the empty-state icon
                                                // shows that drawable as placeholderRes.
                                                val content = if (formState.avatarUrl.isNotEmpty()) {
                                                    AvatarContent.IMAGE
                                                } else {
                                                    AvatarContent.EMPTY_STATE_ICON
                                                }
                                                // The profile avatar inside the 3 dp
                                                // primary-coloured circular border. Tapping it calls
                                                // onProfilePicSelect.
                                                Avatar(
                                                    size = AvatarSize.MD,
                                                    content = content,
                                                    imageUrl = imageUrl,
                                                    placeholderRes = placeholderIcon,
                                                    onClick = { onProfilePicSelect() },
                                                )
                                            }
                                            // Edit badge over the profile picture
                                            Box(
                                                modifier = Modifier
                                                    .align(Alignment.BottomEnd)
                                                    .offset(4.dp, 2.dp)
                                                    .zIndex(1.0f),
                                            ) {
                                                // The badge is a 16 dp box with a tinted circle
                                                // behind an edit icon. Each image has its own
                                                // clickable with no ripple, so a tap on either one
                                                // calls onProfilePicSelect.
                                                Box(
                                                    modifier = Modifier.size(16.dp),
                                                    contentAlignment = Alignment.Center,
                                                ) {
                                                    // The badge background circle, tinted with the
                                                    // primary colour.
                                                    Image(
                                                        painter = painterResource(R.drawable.ic_circle),
                                                        contentDescription = null,
                                                        modifier = Modifier.clickable(
                                                            interactionSource = remember { MutableInteractionSource() },
                                                            indication = null,
                                                        ) { onProfilePicSelect() },
                                                        colorFilter = ColorFilter.tint(LocalAppColors.current.primary),
                                                    )
                                                    // The edit glyph, tinted with the background colour
                                                    // so it stands out against the primary circle.
                                                    Image(
                                                        painter = painterResource(R.drawable.ic_edit),
                                                        contentDescription = null,
                                                        modifier = Modifier.clickable(
                                                            interactionSource = remember { MutableInteractionSource() },
                                                            indication = null,
                                                        ) { onProfilePicSelect() },
                                                        colorFilter = ColorFilter.tint(LocalAppColors.current.background),
                                                    )
                                                }
                                            }
                                        }
                                    } else {
                                        // With no profile image, cell 0 shows a text avatar built
                                        // from the first name. It has no click handler, so it does
                                        // not react to taps.
                                        Box(
                                            modifier = Modifier
                                                .border(3.dp, LocalAppColors.current.primary, CircleShape)
                                                .clip(CircleShape),
                                        ) {
                                            // Takes the first character of the first name as
                                            // typed, without changing its case. An empty name
                                            // gives an empty string.
                                            val initial = formState.firstName.firstOrNull()?.toString() ?: ""
                                            Avatar(
                                                text = initial,
                                                size = AvatarSize.MD,
                                            )
                                        }
                                    }
                                }
                                // In this layout there are two leading cells, so cell 1 is part of
                                // the profile area rather than a drawable.
                                1 -> {
                                    if (!hasProfileImage) {
                                        val initial = formState.firstName.firstOrNull()?.toString() ?: ""
                                        var imageUrl = ""
                                        // The placeholder uses the chosen drawable when imageIndex
                                        // is not -1, and otherwise the generic placeholder.
                                        val placeholderIcon =
                                            if (imageIndex != -1) imageIndex else R.drawable.ic_avatar_placeholder
                                        if (formState.avatarUrl.isNotEmpty() &&
                                            formState.avatarUrl != "https://avatars.example/avatar/uuid-user-id/images.jpeg"
                                        ) {
                                            imageUrl = formState.avatarUrl
                                        }
                                        // The second leading avatar shows the empty-state icon
                                        // with the placeholder drawable. Tapping it calls
                                        // onProfilePicSelect.
                                        Avatar(
                                            text = initial,
                                            size = AvatarSize.MD,
                                            content = AvatarContent.EMPTY_STATE_ICON,
                                            imageUrl = imageUrl,
                                            placeholderRes = placeholderIcon,
                                            onClick = { onProfilePicSelect() },
                                        )
                                    } else {
                                        // With one leading cell, cell 1 maps to position 0, which
                                        // is the first drawable in imageUrls.
                                        val imagePosition = itemIndex - 1
                                        // The bounds check keeps an empty or short imageUrls list
                                        // from throwing, and leaves the cell blank in that case.
                                        if (imagePosition >= 0 && imagePosition < imageUrls.size) {
                                            val imageRes = imageUrls[imagePosition]
                                            Image(
                                                painter = painterResource(imageRes),
                                                contentDescription = "Image $imagePosition",
                                                modifier = Modifier
                                                    .size(40.dp)
                                                    .clickable { onImageSelect(imageRes) },
                                                contentScale = ContentScale.Crop,
                                            )
                                        }
                                    }
                                }
                                else -> {
                                    // Maps the cell to a list position. For example, cell 7 shows
                                    // imageUrls[6] with a profile image and imageUrls[5] without
                                    // one. In both layouts, the last item cell maps to
                                    // imageUrls[23].
                                    val imagePosition = itemIndex - leadingSlots
                                    if (imagePosition >= 0 && imagePosition < imageUrls.size) {
                                        val imageRes = imageUrls[imagePosition]
                                        // Each drawable is drawn at 40 dp and cropped to fit. A
                                        // tap passes its resource ID, not its position, to
                                        // onImageSelect.
                                        Image(
                                            painter = painterResource(imageRes),
                                            contentDescription = "Image $imagePosition",
                                            modifier = Modifier
                                                .size(40.dp)
                                                .clickable { onImageSelect(imageRes) },
                                            contentScale = ContentScale.Crop,
                                        )
                                    }
                                }
                            }
                        }
                        // The counter is advanced only after a real item is placed.
                        itemIndex++
                    } else {
                        // The spacer takes the same weighted square slot as a cell, so the items
                        // in the last row keep the same column widths and positions as the rows
                        // above.
                        Spacer(modifier = Modifier.weight(1f).aspectRatio(1f))
                    }
                }
            }
        }
    }
}
