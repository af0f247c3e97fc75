/*
 * Renders an account settings screen from dashboard user data, a password string and an admin
 * list, stacking a user card, a phone info row and a password row in a scrolling column under a
 * header bar. When isMainAdmin and showSecondaryAndAdminTexts are both true, an admin section is
 * added. It shows the first listed admin as a row that can be dragged left to expose a red delete
 * area, or an invite card when the list is null or empty. A single swipeOffset state drives that
 * row's horizontal position, and taps on the background or on the row reset it to zero. User
 * actions leave through the callback parameters.
 */
package settingsui

import settings.model.AdminAddResponse
import settings.model.AdminGetResponse
import adminui.InviteAdminCard
import app.compose.section.SectionHeader
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.bradavo.home.model.DashboardResponseModel
import commonui.HeaderBar
import commonui.InfoRow
import commonui.PasswordRow
import app.res.dimens.DrawableIds
import kotlin.math.roundToInt
import profileui.UserCard
import app.res.dimens.StringIds
import userui.AdminUserCard

// Account & Admins settings screen
@Composable
fun AccountAndAdminsUi(
    temporaryId: Long,
    showSecondaryAndAdminTexts: Boolean = true,
    dashboardData: DashboardResponseModel = DashboardResponseModel(),
    password: String,
    adminsList: AdminGetResponse = AdminGetResponse(),
    temporaryDeletedSecondaryAdmin: Boolean,
    onTogglePasswordVisibility: () -> Unit,
    onBackClick: () -> Unit,
    onEditClick: () -> Unit,
    inviteAdminBtnClick: () -> Unit,
    onSecondaryAdminClick: () -> Unit,
    onDeleteUser: (emailStr: String) -> Unit,
    isMainAdmin: Boolean
) {
    // swipeOffset: used to swipe a row to reveal delete action
    var swipeOffset by remember { mutableFloatStateOf(0f) }
    // Both admin-section checks below combine this with isMainAdmin, so passing false hides the
    // whole section, the invite card included.
    val showText = showSecondaryAndAdminTexts

    Scaffold(
        modifier = Modifier.windowInsetsPadding(
            WindowInsets.systemBars
        ), topBar = {
            HeaderBar(
                stringResource(StringIds.headerTitle),
                stringResource(StringIds.headerSubtitle),
                stringResource(StringIds.headerMiddleText),
                { onBackClick() },
                { onEditClick() }
            )
        }, containerColor = Color.White
    ) { innerPadding ->
        // how far the admin row can be swiped to the left
        val swipeLimit = 200f
        // Tapping anywhere on this background resets swipeOffset to 0 and closes an opened admin
        // row. indication = null suppresses the ripple, and the remembered interaction source
        // keeps the same instance across recompositions.
        Box(
            modifier = Modifier.fillMaxSize().padding(innerPadding).background(Color.White)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { swipeOffset = 0f },
            contentAlignment = Alignment.TopStart
        ) {
            // Vertical scrolling here does not interfere with the admin row, which only listens
            // for horizontal drags.
            Column(
                modifier = Modifier.statusBarsPadding().fillMaxSize().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // user name block
                Box(
                    modifier = Modifier.padding(start = 18.dp, end = 20.dp)
                ) {
                    // The name is first and last name joined by one space, so two empty names
                    // still yield a single space. The card's action lambda is empty, so that
                    // action does nothing on this screen.
                    UserCard(
                        dashboardData.user.firstName + " " + dashboardData.user.lastName,
                        dashboardData.user.email,
                        temporaryId,
                        stringResource(StringIds.userCardLabel),
                        stringResource(StringIds.userCardAction),
                        {}
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))

                // user info row
                Box(modifier = Modifier.padding(start = 18.dp, end = 20.dp)) {
                    // The phone number is passed through unformatted from the dashboard user.
                    InfoRow(
                        stringResource(StringIds.infoLabel),
                        dashboardData.user.phoneNumber,
                        stringResource(StringIds.infoHint)
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))

                // password section
                Box(modifier = Modifier.padding(start = 18.dp, end = 20.dp)) {
                    // This composable keeps no visibility flag of its own. Toggling goes to
                    // onTogglePasswordVisibility, and any change the caller makes comes back
                    // through the password and temporaryDeletedSecondaryAdmin parameters.
                    PasswordRow(
                        stringResource(StringIds.passwordLabel),
                        password,
                        stringResource(StringIds.passwordShowText),
                        stringResource(StringIds.passwordHideText),
                        temporaryDeletedSecondaryAdmin,
                        { onTogglePasswordVisibility() }
                    )
                }

                if (isMainAdmin && showText) {
                    SectionHeader(stringResource(StringIds.adminsSectionTitle), stringResource(StringIds.adminsSectionSubtitle))
                }
                // isNullOrEmpty treats a null users list and an empty one alike, and both lead to
                // the invite card in the else branch.
                if (isMainAdmin && showText) {
                    if (!adminsList.users.isNullOrEmpty()) {
                        // Only the first entry is shown, and further admins in the list are not
                        // rendered. The AdminAddResponse() fallback covers firstOrNull returning
                        // null.
                        val adminUser = adminsList.users?.firstOrNull() ?: AdminAddResponse()

                        // swipeable row for the secondary admin
                        Box(
                            modifier = Modifier.fillMaxWidth().heightIn(min = 70.dp).clickable { swipeOffset = 0f }.background(Color.White)
                        ) {
                            // pointerInput is keyed on Unit, so the drag detector is installed
                            // once and not restarted on recomposition. It still sees current
                            // values because swipeOffset is read and written through the state
                            // delegate.
                            Box(
                                modifier = Modifier.fillMaxWidth().heightIn(min = 70.dp).background(Color.White)
                                    .padding(5.dp)
                                    .pointerInput(Unit) {
                                        // Each drag adds dragAmount and clamps the result to
                                        // between -200 and 0, so the row only moves left. From
                                        // -150, a drag of +80 gives -70 and a drag of -100 is
                                        // clamped to -200. On release, anything less than halfway
                                        // (above -100) snaps shut. Release at -90 ends at 0, while
                                        // release at -120 leaves the row open at -120.
                                        detectHorizontalDragGestures(onDragEnd = {
                                            if (swipeOffset > -swipeLimit / 2) {
                                                // Resetting to 0 slides the content row back over
                                                // the red area.
                                                swipeOffset = 0f
                                            }
                                        }, onHorizontalDrag = { _, dragAmount ->
                                            swipeOffset = (swipeOffset + dragAmount).coerceIn(-swipeLimit, 0f)
                                        })
                                    }) {
                                // Full-width red delete background revealed by swiping
                                Box(
                                    modifier = Modifier.fillMaxWidth().height(70.dp)
                                        .background(Color.Red)
                                        .clickable {
                                            // Deletion passes the email of the admin shown in the
                                            // row, captured when this composition ran.
                                            onDeleteUser(adminUser.email)
                                            // Closing the row after the callback prevents a later
                                            // row from appearing already swiped open.
                                            swipeOffset = 0f
                                        },
                                    contentAlignment = Alignment.CenterEnd
                                ) {
                                    // The icon sits at the right end of the red area, where a
                                    // leftward swipe uncovers it first.
                                    Icon(painterResource(DrawableIds.deleteIcon), contentDescription = null, modifier = Modifier.size(45.dp).padding(end = 30.dp), tint = Color.White)
                                }

                                // Main content row (slides left on swipe)
                                Box(
                                    modifier = Modifier.offset { IntOffset(swipeOffset.roundToInt(), 0) }
                                        .height(70.dp).fillMaxWidth().background(Color.White), propagateMinConstraints = false, contentAlignment = Alignment.CenterStart
                                ) {
                                    // The enclosing box is shifted during placement by swipeOffset
                                    // rounded to whole pixels, for example -137.6 becomes -138,
                                    // which uncovers the red box beneath it. The card gets an
                                    // empty second argument and the admin's full name, and its
                                    // click goes to onSecondaryAdminClick.
                                    AdminUserCard(
                                        temporaryId,
                                        "",
                                        adminUser.firstName + " " + adminUser.lastName,
                                        stringResource(StringIds.adminRowLabel),
                                        stringResource(StringIds.adminRowAction),
                                        { onSecondaryAdminClick() }
                                    )
                                }
                            }
                        }

                    } else {
                        // The spacer keeps the invite card at the same gap below the section
                        // header that the admin row would otherwise occupy.
                        Spacer(modifier = Modifier.height(20.dp))
                        // The box has a fixed 43.dp height, so the invite card is laid out within
                        // that height.
                        Box(modifier = Modifier.fillMaxWidth().height(43.dp).padding(start = 18.dp, end = 20.dp),
                            propagateMinConstraints = false
                        ) {
                            // The invite button callback is passed straight through, so the parent
                            // decides what inviting does.
                            InviteAdminCard(
                                temporaryId, stringResource(
                                    StringIds.inviteAdminTitle
                                ), stringResource(StringIds.inviteAdminSubtitle), inviteAdminBtnClick
                            )
                        }
                    }

                }
            }
        }
    }
}
