/*
 * Builds a stateless Compose edit screen for an account: a vertically scrolling column holding a
 * cancel/save header, a section title, an avatar, first name, last name, email and new-password
 * fields, and a remove-account button at the bottom. Every value shown is read from
 * EditAdminFormState, and every user action leaves through a callback parameter. The caller
 * therefore owns the form state and must pass back an updated formState for edits to appear. Each
 * row is wrapped in a Box with the same 18dp start and 16dp end padding, and most rows are
 * separated by 15dp spacers.
 */
package settingsui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.mynetwork.EditHeader
import app.mynetwork.Header
import app.settings.EditAdminFormState
import app.ui.things.ProfileImageWithEdit
import app.res.dimens.StringIds
import resources.ColorIds
import ui.basic.BasicEditTextField
import ui.basic.DeleteButton
import ui.basic.NewPasswordInputField

/**
 * Only onAvatarClick has a default (a no-op lambda), so callers that leave it out get an avatar
 * that ignores taps; every other callback must be supplied.
 */
@Composable
fun AccountAndAdminEditScreen(
    accountId: Long,
    isEnabled: Boolean = false,
    formState: EditAdminFormState,
    firstnameChange: (String) -> Unit,
    lastnameChange: (String) -> Unit,
    emailChange: (String) -> Unit,
    passwordvalidate: (String) -> Unit,
    onBackClick: () -> Unit,
    onSaveClick: () -> Unit,
    onClickRemoveAccount: () -> Unit,
    onAvatarClick: () -> Unit = {}
) {
    // Read from composition locals so the background tap handler below can drop focus from
    // whichever text field is active.
    val focusManager = LocalFocusManager.current
    // This can be null when no software keyboard controller is available, which is why the hide
    // call below uses a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Remembered so the same instance survives recompositions; paired with indication = null,
    // background taps show no ripple or press feedback.
    val interactionSource = remember { MutableInteractionSource() }
    // Full-screen white backdrop; the scrolling column inside supplies status bar padding, so
    // content starts below the status bar.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {

        // Tapping the background clears focus and hides the keyboard
        Column(
            modifier = Modifier
                .statusBarsPadding()
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        focusManager.clearFocus()
                        keyboardController?.hide()
                    }
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Box(
                modifier = Modifier.padding(start = 18.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Cancel is wired to onBackClick and save to onSaveClick; the test ids let UI
                // tests find these two actions.
                EditHeader(
                    cancel = stringResource(StringIds.editHeaderCancel),
                    save = stringResource(StringIds.editHeaderSave),
                    saveColor = colorResource(ColorIds.profileTint),
                    testCancelId = "accountCancel",
                    testSaveId = "accountSave",
                    onCancel = onBackClick,
                    onSave = onSaveClick
                )
            }

            Box(
                modifier = Modifier.padding(start = 18.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Shown with an empty centre title and a no-op click handler, so this header only
                // displays the section title.
                Header(
                    title = stringResource(StringIds.sectionHeaderTitle),
                    centerTitle = "",
                    onClick = {}
                )
            }

            Spacer(modifier = Modifier.height(15.dp))
            Box(
                modifier = Modifier.padding(start = 18.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The image comes from formState.avatarUrl, so a new avatar appears only after the
                // caller updates the form state.
                ProfileImageWithEdit(formState.avatarUrl, stringResource(StringIds.profileImageLabel), onClick = onAvatarClick)
            }
            Spacer(modifier = Modifier.height(15.dp))
            Box(
                modifier = Modifier.padding(start = 18.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The field's value is formState.firstName, and each edit goes to firstnameChange;
                // unless the caller writes the new text into formState, the field keeps showing
                // the old value.
                BasicEditTextField(
                    label = stringResource(StringIds.firstNameLabel),
                    value = formState.firstName,
                    testId = "firstName",
                    onValueChange = firstnameChange // update only firstName
                )
            }
            Spacer(modifier = Modifier.height(15.dp))
            Box(
                modifier = Modifier.padding(start = 18.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Same hoisted pattern as first name: lastName is read from formState and edits go
                // to lastnameChange.
                BasicEditTextField(
                    label = stringResource(StringIds.lastNameLabel),
                    value = formState.lastName,
                    testId = "lastName",
                    onValueChange = lastnameChange
                )
            }
            Spacer(modifier = Modifier.height(15.dp))
            Box(
                modifier = Modifier.padding(start = 18.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Same hoisted pattern: email is read from formState and edits are sent to
                // emailChange.
                BasicEditTextField(
                    label = stringResource(StringIds.emailLabel),
                    value = formState.email,
                    testId = "email",
                    onValueChange = emailChange
                )
            }
            Spacer(modifier = Modifier.height(15.dp))
            Box(
                modifier = Modifier.padding(start = 18.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Each password edit is passed to passwordvalidate, and the displayed text is
                // formState.password; eyeIconId gives UI tests a handle on the visibility toggle.
                NewPasswordInputField(
                    value = formState.password,
                    label = stringResource(StringIds.passwordTitle),
                    testId = "password",
                    onValueChange = passwordvalidate,
                    eyeIconId = "passwordEye"
                )
            }

            Spacer(modifier = Modifier.weight(1f))
            Box(
                modifier = Modifier.padding(start = 18.dp, top = 0.dp, end = 16.dp, bottom = 30.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Tapping delete calls onClickRemoveAccount directly; nothing on this screen asks
                // for confirmation first.
                DeleteButton(
                    label = stringResource(StringIds.removeAccountTitle),
                    deleteIconTestId = "removeAccount",
                    onClickDelete = onClickRemoveAccount
                )
            }
            // Adds to the delete row's 30dp bottom padding, giving 60dp of clear space under the
            // button at the end of the scroll.
            Spacer(modifier = Modifier.height(30.dp))
        }
    }
}
