/*
 * Builds a read-only details screen for secondary admins from an AdminGetResponse. It shows a
 * header with a back action, a fixed item row, then name, email, created-time and status rows, and
 * an invite button for each pending user. Data flows one way from the state and createdTime
 * parameters into the layout, and the screen holds no state of its own. User actions leave only
 * through the onBack and onInvite callbacks.
 */
package settingsui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ui.basic.headerLayout
import app.mynetwork.ButtonItem
import settings.model.AdminGetResponse
import app.ui.settings.AdminInviteBtn
import app.ui.settings.SecondaryAdminDetailsText
import resources.ColorIds
import app.res.dimens.StringIds

/**
 * Every parameter except createdTime has a default, so a caller must pass only that string; in the
 * shown code, color is used only by the invite buttons.
 */
@Composable
fun SecondaryAdminDetailsUi(
    color: Color = colorResource(id = ColorIds.inviteButton),
    flag : Boolean = false,
    state: AdminGetResponse = AdminGetResponse(),
    createdTime: String,
    onInvite: () -> Unit = {},
    onBack: () -> Unit = {}
)
{
    // System bar insets pad the Scaffold itself, while contentPadding from the top bar pads the
    // inner Box so the rows start below the header; onBack goes only to the header.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
        headerLayout(false, stringResource(StringIds.secondaryAdminDetailsTitle), "", onBack)
        }, containerColor = Color.White, content = { contentPadding ->
            Box(
                modifier = Modifier.fillMaxSize().padding(contentPadding).background(Color.White)
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // The click lambda is empty, so tapping this row does nothing here.
                    ButtonItem(stringResource(StringIds.adminItemTitle), null, "", "") {

                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    // Every row group shares the 18 dp start and 16 dp end inset; the spacers
                    // between groups are 20, 15, 15, 15 and 20 dp.
                    Box(modifier = Modifier.padding(start = 18.dp, end = 16.dp))
                    {
                        // A null users list skips all four row groups and the invite buttons,
                        // leaving only the header, the item row and the spacers. Each user adds
                        // one text per group, so two users give two name texts in this Box.
                        state.users?.forEach {
                            SecondaryAdminDetailsText(
                                label = stringResource(StringIds.nameLabel),
                                textValue = it.firstName + " " + it.lastName,
                                testId = stringResource(StringIds.namePage)
                            )

                        }
                    }
                    Spacer(modifier = Modifier.height(15.dp))
                    Box(modifier = Modifier.padding(start = 18.dp, end = 16.dp)) {
                        state.users?.forEach {
                            SecondaryAdminDetailsText(
                                label = stringResource(StringIds.emailLabel),
                                textValue = it.email,
                                testId = stringResource(StringIds.emailPage)
                            )

                        }
                    }
                    Spacer(modifier = Modifier.height(15.dp))
                    Box(modifier = Modifier.padding(start = 18.dp, end = 16.dp)) {
                        state.users?.forEach {
                            // The loop value is not read here, so every user gets the same
                            // createdTime string passed in by the caller.
                            SecondaryAdminDetailsText(
                                label = stringResource(StringIds.createdTimeLabel),
                                textValue = createdTime,
                                testId = stringResource(StringIds.createdTimePage)
                            )

                        }
                    }
                    Spacer(modifier = Modifier.height(15.dp))
                    Box(modifier = Modifier.padding(start = 18.dp, end = 16.dp)) {
                        state.users?.forEach {
                            SecondaryAdminDetailsText(
                                label = stringResource(StringIds.statusLabel),
                                textValue = it.status,
                                testId = stringResource(StringIds.statusPage)
                            )

                        }
                    }
                    Spacer(modifier = Modifier.height(20.dp))

                    // Invite button is shown once per user whose invitation is still pending
                    state.users?.forEach {
                        // The match is exact and case-sensitive, so a status of "pending" in lower
                        // case shows no button.
                        if (it.status == "PENDING")
                        {
                            Box(modifier = Modifier.padding(start = 18.dp, end = 16.dp)) {
                                // Every button calls the same onInvite with no argument, so the
                                // caller cannot tell which pending user's button was tapped.
                                AdminInviteBtn(color, stringResource(StringIds.inviteTitle), stringResource(StringIds.inviteButtonText)) {
                                    (onInvite())
                                }
                            }
                        }
                    }
                }
            }
        })
}
