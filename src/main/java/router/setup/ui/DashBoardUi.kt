/*
 * Builds the router dashboard screen. A Scaffold holds a bottom menu and a scrolling column. The
 * column shows a header with a logo and a bell, a user profile row, a network status card and a
 * Wi-Fi card. Under the master theme it also shows people and things cards. On-screen text comes
 * from DashboardUiModel helpers, which take the current context, and from string resources. Every
 * click goes straight out through a lambda parameter, so the caller decides what each tap does.
 */
package router.setup.ui

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import androidx.compose.foundation.clickable
import coil.request.ImageRequest
import app.resources.ResourceIds
import app.resources.ResourceIds2
import app.uimodel.DashboardUiModel
import ui.basic.BottomView
import ui.basic.BottomMenuItem
import dashboard.DashboardUserProfile
import dashboard.NetworkCard
import dashboard.ThingsCardView
import dashboard.NotificationBellWithBadge
import dashboard.WifiCardView

/**
 * Every parameter except userId has a default, and each callback defaults to a no-op. A caller
 * that leaves out a click handler gets a tappable element that does nothing.
 */
@Composable
fun DashBoardUi(
    userId: Long,
    logoUrl: String = "",
    isMasterTheme: Boolean = true,
    isBannerVisible: Boolean = true,
    isNetworkLoading: Boolean = false,
    model: DashboardUiModel = DashboardUiModel(),
    onBackClick: () -> Unit = {},
    onNetworkClick: () -> Unit = {},
    onWifiClick: () -> Unit = {},
    onPeopleClick: () -> Unit = {},
    onThingsClick: () -> Unit = {},
    onBellClick: () -> Unit = {},
    networkName: String = "",
    networkBand: String = "",
    connectedDevices: String = "",
    downloadSpeed: String = "",
    uploadSpeed: String = "",
    lastSpeedTest: String = "",
    routerModel: String = "",
    onItemSelected: (BottomMenuItem) -> Unit = {}
)
{
    // The bottom menu's people tab shows only when isBannerVisible and isMasterTheme are both true.
    // isBannerVisible alone does not turn it on.
    Scaffold (
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        bottomBar = { BottomView(showPeople = isBannerVisible && isMasterTheme, selected = BottomMenuItem.HOME) { item -> onItemSelected(item) } },
        containerColor = Color.White,
        content = { paddContent ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .padding(paddContent)
        ) {
        // The padding comes before verticalScroll, so the 20dp and 15dp side margins stay fixed
        // while the content scrolls. rememberScrollState keeps the scroll offset across
        // recompositions.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 20.dp, end = 15.dp)
                .verticalScroll(rememberScrollState())

        ) {
            // This context is read once and passed to the model's text helpers further down. The
            // logo request reads LocalContext again on its own.
            val context = LocalContext.current

            Spacer(modifier = Modifier.height(20.dp))
            // Header: partner logo in the middle, notification bell on the right
            ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                // Each ref is constrained in both branches of its if/else. The header therefore
                // always lays out a logo slot and a bell slot, whether or not the logo and bell
                // show.
                val (logo, bell) = createRefs()
                // Without a logo URL, a 45dp spacer takes the logo's place, so the header keeps
                // the same height.
                if (logoUrl.isNotEmpty()) {
                    Box(
                        modifier = Modifier
                            .height(45.dp)
                            .constrainAs(logo) {
                                // The 65dp margins on both sides, together with fillToConstraints,
                                // make the logo box as wide as the header minus 130dp. For
                                // example, a 360dp-wide header gives it 230dp. The bell at the end
                                // stays clear of the logo.
                                start.linkTo(parent.start, 65.dp)
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                                end.linkTo(parent.end, 65.dp)
                                width = Dimension.fillToConstraints
                            }
                    ) {
                        // The placeholder shows until the image loads. ContentScale.Fit keeps the
                        // image's aspect ratio inside the 45dp-high box, and TopCenter centres it
                        // horizontally.
                        AsyncImage(
                            model = ImageRequest.Builder(LocalContext.current).data(logoUrl).build(),
                            contentDescription = "",
                            modifier = Modifier.align(Alignment.TopCenter),
                            placeholder = painterResource(ResourceIds.logoPlaceholder),
                            contentScale = ContentScale.Fit
                        )
                    }
                } else {
                    // No width is set here, so only the 45dp height affects the layout.
                    Spacer(
                        modifier = Modifier
                            .height(45.dp)
                            .constrainAs(logo) {
                                start.linkTo(parent.start)
                                top.linkTo(parent.top)
                                end.linkTo(parent.end)
                            }
                    )
                }
                // Only the master theme shows the bell. Otherwise a 45dp spacer holds the end
                // slot.
                if (isMasterTheme) {
                    Box(
                        modifier = Modifier
                            .wrapContentSize()
                            .constrainAs(bell) {
                                end.linkTo(parent.end)
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                            }
                    ) {
                        // If the response or its notificationCount is null, the badge count falls
                        // back to 0. The two test ids come from string resources.
                        NotificationBellWithBadge(
                            count = model.dashboardResponse?.notificationCount ?: 0,
                            notificationIconTestId = stringResource(ResourceIds2.notificationsTitle),
                            notificationCountTestId = stringResource(ResourceIds2.notificationsMessage)
                        ) { onBellClick() }
                    }
                } else {
                    Spacer(
                        modifier = Modifier
                            .height(45.dp)
                            .constrainAs(bell) {
                                end.linkTo(parent.end)
                                top.linkTo(parent.top)
                            }
                    )
                }
            }
            Spacer(modifier = Modifier.height(20.dp))
            // A null anywhere in the avatarURL chain becomes an empty string, so no image address
            // is passed on.
            DashboardUserProfile(
                label = model.getClientCountText(context).toString(),
                imageUrl = model.dashboardResponse?.user?.avatarURL?.toString() ?: "",
                testId = stringResource(ResourceIds2.profileMembersLabel),
                testIdForUsername = stringResource(ResourceIds2.profileGetStartedLabel),
                onClick = onBackClick
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Both the online flag and the status text come from the model before the card is
            // built. The clickable Box wraps the whole NetworkCard, so a tap anywhere on it calls
            // onNetworkClick.
            val isOnline = model.isOnlineStatus()
            val statusText = model.getStatusText(context)
            Box(modifier = Modifier.clickable { onNetworkClick() }) {
                NetworkCard(
                    isConnected = isOnline,
                    status = statusText,
                    myNetworkLabel = stringResource(ResourceIds2.networkCardTitle),
                    myNetworkTestId = stringResource(ResourceIds2.networkViewDetails)
                )
            }

            Spacer(modifier = Modifier.height(20.dp))

            // The arguments are positional. They go in this order: title, the SSID text from the
            // model, label, subtitle and action. Reordering them would swap what the card
            // displays.
            WifiCardView(
                stringResource(ResourceIds2.wifiCardTitle),
                model.getClientSSIDText(context),
                stringResource(ResourceIds2.wifiCardLabel),
                stringResource(ResourceIds2.wifiCardSubtitle),
                stringResource(ResourceIds2.wifiCardAction)
            ) { onWifiClick() }

            Spacer(modifier = Modifier.height(20.dp))

            // When isMasterTheme is false, this whole row and its 40dp spacer are skipped. The
            // Wi-Fi card is then followed only by the 20dp spacer above.
            if (isMasterTheme) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Two cards side by side count up to 4 items each, a single card up to 2
                    val itemCount = if (isBannerVisible) 4 else 2
                    // Without the banner, the people card is left out and the things card is alone
                    // in the row.
                    if (isBannerVisible) {
                        // The count is capped before it becomes text. With the banner on, 7 people
                        // show as "4". A null response or people list shows "0".
                        ThingsCardView(
                            label = stringResource(ResourceIds2.peopleCardTitle),
                            thingsCount = (model.dashboardResponse?.people?.size ?: 0).coerceAtMost(itemCount).toString(),
                            thingsCountTestId = stringResource(ResourceIds2.peopleCardHint),
                            thingArrow = stringResource(ResourceIds2.peopleCardLabel),
                            dashboardThingsCard = stringResource(ResourceIds2.peopleCardAction)
                        ) { onPeopleClick() }
                        // This gap only exists when both cards are shown. SpaceBetween then pushes
                        // the two cards to opposite edges of the row.
                        Spacer(modifier = Modifier.width(10.dp))
                    }
                    // The things card is always shown under the master theme. Without the banner
                    // the cap is 2, so 5 things display as "2". With the banner they display as
                    // "4".
                    ThingsCardView(
                        label = stringResource(ResourceIds2.thingsCardTitle),
                        thingsCount = (model.dashboardResponse?.things?.size ?: 0).coerceAtMost(itemCount).toString(),
                        thingsCountTestId = stringResource(ResourceIds2.thingsCardHint),
                        thingArrow = stringResource(ResourceIds2.thingsCardLabel),
                        dashboardThingsCard = stringResource(ResourceIds2.thingsCardAction)
                    ) { onThingsClick() }
                }
                // This bottom space sits inside the scrolling column. It is added only together
                // with the cards.
                Spacer(modifier = Modifier.height(40.dp))
            }
        }
        }
    }
)

}
