/*
 * Renders a modal bottom sheet showing the account's name, email and password as read-only fields
 * and, for admin accounts, a section listing admins. Every value shown comes in as a parameter and
 * every user action goes back out through a callback, so the caller owns the password visibility,
 * loading flag and admin data and must pass new values to change what is drawn. Account fields and
 * the primary admin row read from DashboardResponseModel, while the secondary admin row reads from
 * AdminGetResponse. Dismissing the sheet, tapping its drag handle or tapping the top bar close
 * icon all call onDismiss.
 */
package settingsui.recompose

import settings.model.AdminGetResponse
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import avatar.AvatarBadge
import navigation.BackIconButton
import app.ui.component.IconPlacement as ButtonIcon
import app.ui.component.ComponentState as ButtonState
import app.ui.component.ButtonVariant as ButtonType
import app.ui.component.FullWidthButton
import buttonconfig.ActionState
import buttonconfig.ActionStyle
import app.ui.component.IconPlacement
import com.bradavo.home.model.DashboardResponseModel
import designsystem.R as DesignSystemR
import app.ui.dividers2.DividerStyle
import app.ui.dividers2.horizontalDivider
import app.compose.listitem.LeadingContentType
import listitem.ListItem
import listitem.ListItemData
import listitem.TextOrder
import app.compose.listitem.TrailingContentType
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.blockInteraction
import sectionheader.SectionHeaderActionType
import app.button.SectionHeaderDelegate
import sectionheader.SectionHeaderDivider
import settingsui.R
import textfield.standard.TextFieldStandard
import textfield.standard.TextFieldStandardData
import textfield.standard.TextFieldState
import textfield.TextFieldType
import app.theme.LocalAppColors
import app.compose.icon.ButtonVariant
import topbar.TopBar
import java.util.Locale

/**
 * Default arguments build empty DashboardResponseModel and AdminGetResponse values, so the sheet
 * can be drawn before data arrives. isAdminAccount defaults to true, which leaves the admin
 * section controlled by showAdminSection alone unless the caller passes false.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountAndAdminsBottomSheetUi(
    title: String,
    details: DashboardResponseModel = DashboardResponseModel(),
    onDismiss: () -> Unit,
    onTogglePasswordVisibility: () -> Unit,
    isPasswordVisible: Boolean,
    adminsResponse: AdminGetResponse = AdminGetResponse(),
    password: String,
    onAddAdminClick: () -> Unit,
    onEditAccountClick: () -> Unit,
    onResendInviteClick: () -> Unit,
    onSecondaryAdminClick: () -> Unit,
    isAdminAccount: Boolean = true,
    showAdminSection: Boolean,
    isLoading: Boolean = false,
    sheetState: SheetState
) {
    val isSettingsVisible = remember { MutableTransitionState(true) }
    LaunchedEffect(Unit) {
        isSettingsVisible.targetState = true
    }

    // Main Bottom Sheet
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier
            .blockInteraction(isLoading)
            .systemBarsPadding(),
        sheetState = sheetState,
        containerColor = LocalAppColors.current.surface,
        dragHandle = {
            BackIconButton(onClick = { onDismiss() })
        },
        contentWindowInsets = { BottomSheetDefaults.windowInsets },
    )
    {

        // The outer Column and Box fill the sheet's width, and the title bar sits above the
        // scrolling area rather than inside it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Box(modifier = Modifier.fillMaxWidth()) {

                Column {

                    // The top bar is placed outside the verticalScroll column below, so the title
                    // and close icon stay fixed while the account and admin content scrolls under
                    // them.
                    TopBar(
                        title = title,
                        icon = ButtonVariant.ICON,
                        iconRes = DesignSystemR.drawable.ic_close,
                        onClick = {
                            onDismiss()
                        }
                    )

                    // Content
                    Spacer(modifier = Modifier.height(24.dp))
                    // Only this column scrolls, so a long admin section or small screen still
                    // reaches the edit button and loader at the bottom.
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top
                    ) {

                        /*------------- Account Section ------------------*/

                        Column(
                            modifier = Modifier.padding(start = 16.dp, end = 16.dp),
                            verticalArrangement = Arrangement.Top
                        ) {

                            // Builds the display name by joining first and last name with one
                            // space, for example "Ana" and "Diaz" give "Ana Diaz"; with both names
                            // empty the field shows a single space.
                            val userName =
                                details.user.firstName + ' ' + details.user.lastName
                            // DISABLED state makes each account field display-only here; edits go
                            // through onEditAccountClick instead.
                            TextFieldStandard(
                                data = TextFieldStandardData(
                                    content = userName,
                                    state = TextFieldState.DISABLED,
                                    hasLeadingIcon = true,
                                    hasTrailingIcon = false,
                                    drawableLeadingIcon = R.drawable.ic_user,
                                    leadingIconTint = LocalAppColors.current.iconDefault
                                )
                            )

                            Spacer(modifier = Modifier.height(24.dp))

                            // The EMAIL type is set only on this field, while the name field keeps
                            // the default type.
                            TextFieldStandard(
                                data = TextFieldStandardData(
                                    content = details.user.email,
                                    state = TextFieldState.DISABLED,
                                    textFieldType = TextFieldType.EMAIL,
                                    hasLeadingIcon = true,
                                    hasTrailingIcon = false,
                                    drawableLeadingIcon = R.drawable.ic_email,
                                    leadingIconTint = LocalAppColors.current.iconDefault
                                )
                            )

                            Spacer(modifier = Modifier.height(24.dp))


                            // The password is the field's content, masked unless isPasswordVisible.
                            // The trailing icon only reflects isPasswordVisible, and flipping it is
                            // left to the caller through onTogglePasswordVisibility.
                            TextFieldStandard(
                                data = TextFieldStandardData(
                                    content = password,
                                    passwordVisibleAndInvisible = isPasswordVisible,
                                    state = TextFieldState.DISABLED,
                                    textFieldType = TextFieldType.PASSWORD,
                                    hasLeadingIcon = true,
                                    hasTrailingIcon = true,
                                    drawableLeadingIcon = R.drawable.ic_lock,
                                    leadingIconTint = LocalAppColors.current.iconDefault,
                                    trailingIconTint = LocalAppColors.current.iconDefault,
                                    drawableTrailingIcon = if (isPasswordVisible) R.drawable.ic_password_visible else R.drawable.ic_password_hidden
                                ),
                                onTrailingIconClick = onTogglePasswordVisibility
                            )
                        }

                        Spacer(modifier = Modifier.height(24.dp))
                        // The thick divider is drawn whether or not the admin section follows, so
                        // the edit button sits under a divider in both cases.
                        horizontalDivider(style = DividerStyle.FULL_WIDTH_THICK)

                        // Only show the admin section if showAdminSection and isAdminAccount are both true
                        if (showAdminSection && isAdminAccount) {

                            // The add-admin label and leading icon appear only when users is
                            // non-null and empty. A null list, as in the default AdminGetResponse,
                            // gives an empty label and no icon, the same as a list with entries,
                            // even though showAction is always true.
                            SectionHeaderDelegate(
                                title = stringResource(id = R.string.admins),
                                subtitle = stringResource(id = R.string.admins_description),
                                actionLabel = if (adminsResponse.users?.isEmpty() == true) stringResource(id = R.string.add_admin) else "",
                                actionType = SectionHeaderActionType.BUTTON,
                                showAction = true,
                                divider = SectionHeaderDivider.NONE,
                                iconPlacement = if (adminsResponse.users?.isEmpty() == true) IconPlacement.LEADING else IconPlacement.NONE,
                                actionStyle = ActionStyle.TEXT,
                                iconRes = DesignSystemR.drawable.ic_add,
                                onClick = { onAddAdminClick() }
                            )

                            // The primary admin row always describes the current user from
                            // details, never an entry of adminsResponse.
                            val user = details.user
                            // The avatar URL is passed through unless it is empty or equal to one
                            // fixed URL, in which case an empty string is passed. Initials come
                            // from the first letter of firstName uppercased, or an empty string if
                            // firstName is empty.
                            ListItem(
                                data = ListItemData(
                                    subtitle = stringResource(id = R.string.primary_admin),
                                    initials = user.firstName.firstOrNull()?.uppercase() ?: "",
                                    avatarBadge = AvatarBadge.NONE,
                                    avatarUrl = if (user.avatarURL.isNotEmpty() &&
                                        user.avatarURL != "https://cdn.example/avatar/uuid-user-id/images.jpeg"
                                    ) user.avatarURL else "",
                                    title = user.firstName + " " + user.lastName
                                ),
                                leadingType = LeadingContentType.AVATAR,
                                trailingType = TrailingContentType.NONE,
                                iconRes = DesignSystemR.drawable.ic_chevron_right,
                                textOrder = TextOrder.FLIPPED
                            )

                            // users may be null, which the isNullOrEmpty check below treats the
                            // same as an empty list, so no secondary row is drawn.
                            val admins = adminsResponse.users

                            // ↓ Only show invited admin status if available
                            if (!admins.isNullOrEmpty()) {
                                // Only the entry at index 0 produces a row, so a list of three
                                // admins still shows one secondary admin and the rest are skipped.
                                admins.forEachIndexed { index, admin ->
                                    if (index == 0) {
                                        val status = admin.status
                                        // The status is lowercased with the root locale and its
                                        // first character uppercased, so "PENDING" becomes
                                        // "pending" and then "Pending" before it is placed in the
                                        // subtitle.
                                        val statusLabel = status.lowercase(Locale.ROOT)
                                            .replaceFirstChar { it.uppercaseChar() }
                                        val initials = admin.firstName.firstOrNull()?.uppercase() ?: ""
                                        // The status text may arrive localized
                                        val isPending = status.equals("PENDING", true) ||
                                            status.equals("AUSSTEHEND", true) ||
                                            status.replace(" ", "").equals("Enattente", true) ||
                                            status.equals("Pendiente", true)
                                        // Each pending comparison ignores case. Spaces are removed
                                        // only before the third comparison, so a status of "En
                                        // attente" still matches it.
                                        val subtitle = if (isPending) {
                                            // Formats the status label into the
                                            // admin_invite_status string, so a pending invite
                                            // shows its status in the subtitle instead of the
                                            // secondary admin label.
                                            LocalContext.current.getString(R.string.admin_invite_status, statusLabel)
                                        } else {
                                            stringResource(id = R.string.secondary_admin)
                                        }
                                        // A pending admin gets the resend invite link in the
                                        // enabled state. Otherwise the link text is empty and its
                                        // state is DISABLED. Tapping the row, through both the
                                        // data and the ListItem onClick, calls
                                        // onSecondaryAdminClick.
                                        ListItem(
                                            data = ListItemData(
                                                initials = initials,
                                                subtitle = subtitle,
                                                avatarBadge = AvatarBadge.NONE,
                                                title = admin.firstName + " " + admin.lastName,
                                                linkText = if (isPending) stringResource(id = R.string.resend_invite) else "",
                                                linkState = if (isPending) ActionState.ENABLED else ActionState.DISABLED,
                                                onLinkClick = { onResendInviteClick() },
                                                onClick = { onSecondaryAdminClick() }
                                            ),
                                            leadingType = LeadingContentType.AVATAR,
                                            trailingType = TrailingContentType.LINK,
                                            iconRes = DesignSystemR.drawable.ic_chevron_right,
                                            onClick = { onSecondaryAdminClick() },
                                            textOrder = TextOrder.FLIPPED
                                        )
                                    }
                                }
                            }
                        }

                        // This spacer and the button come after the admin section's if block, so
                        // they appear whether or not the admin section is shown.
                        Spacer(modifier = Modifier.height(24.dp))
                        // The edit button is always built ENABLED and does not read isLoading.
                        FullWidthButton(
                            iconPlacement = ButtonIcon.NONE,
                            variant = ButtonType.TEXT,
                            state = ButtonState.ENABLED,
                            text = stringResource(id = R.string.edit_account),
                            onClick = { onEditAccountClick() }
                        )
                        // The 16 dp gap keeps the button apart from the loader or the bottom of
                        // the scroll area.
                        Spacer(modifier = Modifier.height(16.dp))

                        // The loader is drawn at the end of the scrolling content, so the user may
                        // need to scroll to see it. The same isLoading flag is passed to
                        // blockInteraction on the sheet's modifier.
                        if (isLoading) {
                            IndeterministicLoader(modifier = Modifier.fillMaxWidth(), true)
                        }
                    }
                }
            }

        }

    }

}
