/*
 * Renders a form for inviting an admin: a top bar with a back action, a heading, an instruction
 * line, three text inputs and an invite button, stacked top to bottom in one column. Every input
 * value is read from the caller's InviteAdminFormState, and every edit, button click and back
 * press is handed to a lambda the caller supplies, so no form data is held here. Tapping the
 * background clears focus and hides the soft keyboard, and no ripple is drawn for that tap.
 */
package settingsui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.InviteAdminFormState
import app.ui.settings.AdminInviteBtn
import ui.basic.BasicEditTextField
import ui.basic.headerLayout
import app.compose.section.SectionHeader
import theme.appFontFamily as myFontFamily

/**
 * Invite Admin Screen
 *
 * This screen provides a user interface to enter a first name,
 * last name, and email address to invite an admin.
 *
 * @param buttonColor Color of the invite button
 * @param formState Current form state
 * @param emailValidator Callback for email change
 * @param firesNameValidator Callback for first name change
 * @param lastNameValidator Callback for last name change
 * @param onInviteClick Callback for invite button click
 * @param onBackClick Callback for back button click
 */
@Composable
fun InviteAdminUi(
    buttonColor: Color = colorResource(R.color.button_item),
    enabled: Boolean = false,
    formState: InviteAdminFormState,
    emailValidator: (String) -> Unit,
    firesNameValidator: (String) -> Unit,
    lastNameValidator: (String) -> Unit,
    onInviteClick: () -> Unit,
    onBackClick: () -> Unit = {}
) {
    // Captured here so the background click handler can take focus away from whichever field
    // currently holds it.
    val focusManager = LocalFocusManager.current
    // This can be null when no software keyboard controller is available, which is why the hide
    // call uses a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    // The system-bar insets padding keeps the content clear of the status and navigation bars, and
    // innerPadding then leaves room for the top bar.
    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars),
        containerColor = Color.White,
        topBar = {
            headerLayout(
                false,
                stringResource(R.string.add_admin_,),
                "",
                onBackClick
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        focusManager.clearFocus()
                        keyboardController?.hide() // Hide keyboard
                    }
                )
        ) {
            // Children are laid out from the top in the order written, with spacers of 20, 15, 15,
            // 15 and 20 dp setting the gaps between rows.
            Column(
                verticalArrangement = Arrangement.Top
            ) {
                // Only the title is filled in; the subtitle and action text are empty and the
                // action handler does nothing.
                SectionHeader(
                    title = stringResource(R.string.invite_admin_heading),
                    subtitle = "",
                    actionText = "",
                    onActionClick = {}
                )
                Spacer(modifier = Modifier.height(20.dp))
                // The padding is 18dp at the start and 16dp at the end, and every later row uses
                // the same values so that text, inputs and button line up on one edge.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 18.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                ) {
                    // The size is given in sp so that it scales with the user's font-size setting.
                    Text(
                        text = stringResource(R.string.enter_details_of_the_admin_you_want_to_invite),
                        style = TextStyle(
                            color = colorResource(R.color.text_head),
                            fontSize = 15.sp, // Use 'sp' for text size
                            fontWeight = FontWeight.Medium,
                            fontFamily = myFontFamily()
                        )
                    )
                }

                Spacer(modifier = Modifier.height(15.dp))
                Box(
                    modifier = Modifier.padding(start = 18.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                ) {
                    // Shows formState.firstName with a label and a hint from resources, and passes
                    // each change to firesNameValidator.
                    BasicEditTextField(stringResource(R.string.admin_type), formState.firstName, stringResource(R.string.enter_first_name), firesNameValidator)
                }
                Spacer(modifier = Modifier.height(15.dp))
                Box(
                    modifier = Modifier.padding(start = 18.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                ) {
                    // Bound to formState.lastName; each edit is passed to lastNameValidator.
                    BasicEditTextField(stringResource(R.string.admin_role), formState.lastName, stringResource(R.string.type_the_admin_role), lastNameValidator)
                }
                Spacer(modifier = Modifier.height(15.dp))
                Box(
                    modifier = Modifier.padding(start = 18.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                ) {
                    // Bound to formState.email; each edit is passed to emailValidator.
                    BasicEditTextField(stringResource(R.string.email_address), formState.email,stringResource(R.string.johndoe_gmail_com), emailValidator)
                }

                Spacer(modifier = Modifier.height(20.dp))
                Box(
                    modifier = Modifier
                        .padding(start = 18.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                ) {
                    // Uses buttonColor, which defaults to the button_item resource colour, and the
                    // fixed id "inviteAdmin" gives tests a stable way to find the button. A click
                    // goes straight to onInviteClick, with no check of the field values at this
                    // point.
                    AdminInviteBtn(
                        color = buttonColor,
                        label = stringResource(R.string.invite_admin),
                        testButtonId = "inviteAdmin",
                        onClick = onInviteClick
                    )
                }
            }
        }
    }
}
