/*
 * Shows a modal bottom sheet of read-only admin details. Each entry in users.users yields
 * disabled, filled floating-label fields for full name, email, status and creation time. Fields
 * are grouped by kind rather than by user, so with two users the sheet shows two names, then two
 * emails, then two statuses, then two created values. The caller owns sheetState and the dismissal
 * logic, and every close path inside the sheet only invokes onDismiss. While isLoading is true, a
 * loader is drawn under the scrolling fields, and the flag also feeds the sheet's modifier.
 */
package settingsui.recompose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.res.dimens.DrawableIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import navigation.BackIconButton
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.blockInteraction as conditionalModifier
import settings.model.AdminGetResponse
import settingsui.R
import textfield.floating.TextFieldFloatingLabel
import textfield.floating.TextFieldConfig
import textfield.floating.TextFieldVariant
import textfield.floating.FieldState
import androidx.compose.animation.core.MutableTransitionState

/**
 * sheetState is required and is not created here, so the caller must keep it and decide when the
 * sheet leaves composition. users defaults to an empty AdminGetResponse and isLoading defaults to
 * false.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SecondaryAdminBottomSheetUi(
    onDismiss: () -> Unit,
    createdTime: String,
    users: AdminGetResponse = AdminGetResponse(),
    sheetState : SheetState,
    isLoading : Boolean = false
) {

    val show = remember {
        MutableTransitionState(true)
    }

    LaunchedEffect(Unit) {
        show.targetState = true
    }

    val colors = LocalAppColors.current

    // Swipe-away or scrim taps, the drag-handle back button and the top bar close icon all route
    // to the same onDismiss callback, and nothing here calls hide on sheetState. The loading flag
    // goes into the aliased blockInteraction modifier before system bar padding is added.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        modifier = Modifier.conditionalModifier(isLoading).systemBarsPadding(),
        sheetState = sheetState,
        containerColor = colors.surface,
        dragHandle = { BackIconButton(onClick = { onDismiss() }) },
        contentWindowInsets = { BottomSheetDefaults.windowInsets }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The Box centres the inner Column horizontally. That Column has no width modifier, so
            // it is only as wide as its widest child.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {

                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The title bar sits outside the scrolling Column below it, so it stays fixed
                    // while the fields scroll.
                    CenterAlignedTopBar(
                        title = stringResource(id = R.string.admin_details),
                        navigationType = ButtonVariant.ICON,
                        navigationIcon = DrawableIds.closeIcon,
                        onListClick = { onDismiss() }
                    )

                    Spacer(modifier = Modifier.height(24.dp))

                    // Only this Column scrolls, which keeps long user lists reachable within the
                    // sheet's height. Its trailing 24 dp spacer sits below the padded fields.
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Column(
                            modifier = Modifier.padding(start = AppDimens.largePadding, end = AppDimens.largePadding),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Column(
                                modifier = Modifier
                            ) {

                                // If users.users is null or empty, no name fields are drawn, yet
                                // the 24 dp spacers between sections still render. The displayed
                                // name is first name, a space, then last name.
                                users.users?.forEach {
                                    TextFieldFloatingLabel(
                                        TextFieldConfig(
                                            value = "${it.firstName} ${it.lastName}",
                                            isDisabled = true,
                                            state = FieldState.FILLED,
                                            label = stringResource(id = R.string.full_name)
                                        )
                                    )
                                }

                            }

                            Spacer(modifier = Modifier.height(24.dp))

                            Column(
                                modifier = Modifier
                            ) {

                                // Emails are shown as received, in the same list order as the
                                // names above, so the nth email belongs to the nth name.
                                users.users?.forEach {
                                    TextFieldFloatingLabel(
                                        TextFieldConfig(
                                            value = it.email,
                                            isDisabled = true,
                                            state = FieldState.FILLED,
                                            label = stringResource(id = R.string.email_address)
                                        )
                                    )
                                }
                            }

                            Spacer(modifier = Modifier.height(24.dp))

                            Column(
                                modifier = Modifier
                            ) {

                                // Only the five listed spellings are rewritten, and they match
                                // regardless of case. For example, "PENDING" becomes "Pending",
                                // "AUSSTEHEND" becomes "Ausstehend" and "aCtIvAtEd" becomes
                                // "Activated". Any other value is shown exactly as received.
                                users.users?.forEach {
                                    var status = it.status

                                    // Normalize known status values for display
                                    if (status.equals("PENDING", ignoreCase = true) ||
                                        status.equals("AUSSTEHEND", ignoreCase = true) ||
                                        status.equals("Enattente", ignoreCase = true) ||
                                        status.equals("Pendiente", ignoreCase = true) ||
                                        status.equals("ACTIVATED", ignoreCase = true)
                                    ) {
                                        // Lowercase the status, then capitalize its first letter.
                                        status = status.lowercase()
                                            .replaceFirstChar { it.uppercaseChar() } // Capitalize first letter
                                    }

                                    TextFieldFloatingLabel(
                                        TextFieldConfig(
                                            value = status,
                                            isDisabled = true,
                                            state = FieldState.FILLED,
                                            label = stringResource(id = R.string.status_text)
                                        )
                                    )
                                }
                            }

                            Spacer(modifier = Modifier.height(24.dp))

                            Column(
                                modifier = Modifier
                            ) {

                                // The loop variable is not read here. The same createdTime string
                                // is shown once per user, so the number of created fields always
                                // equals the number of users.
                                users.users?.forEach {
                                    TextFieldFloatingLabel(
                                        TextFieldConfig(
                                            value = createdTime,
                                            isDisabled = true,
                                            state = FieldState.FILLED,
                                            label = stringResource(id = R.string.created_text)
                                        )
                                    )
                                }
                            }
                        }

                        Spacer(modifier = Modifier.height(24.dp))
                    }

                    // The loader follows the scrolling Column inside the same parent Column, so it
                    // appears beneath the fields rather than over them. It is passed disabled =
                    // true.
                    if (isLoading) {
                        IndeterministicLoader(
                            modifier = Modifier
                                .fillMaxWidth(),
                            disabled = true
                        )
                    }
                }
            }
        }
    }


}
