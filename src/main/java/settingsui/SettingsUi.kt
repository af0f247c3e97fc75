/*
 * Builds a settings screen in Jetpack Compose from a Scaffold with three parts: a top bar holding
 * a tappable environment entry, a bottom menu bar with the settings tab marked active, and a
 * scrolling list of setting rows plus a logout button. The caller passes in flags that decide
 * which rows are shown, and callbacks that receive every tap and switch change. Apart from one
 * remembered interaction source, the screen keeps no state of its own, so it only changes when the
 * caller recomposes it with new values.
 */
package settingsui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.mynetwork.ButtonItem
import app.ui.settings.PasscodeSwitchLayout
import app.ui.settings.SettingScreenLayouts
import app.res.dimens.StringIds
import ui.basic.BottomMenuBar
import ui.basic.BottomMenuItem
import ui.basic.PopupSubmitButton

/**
 * Holds the single composable entry point of the settings screen and no fields.
 */
object SettingsUi {

    /**
     * The isLogin and isLoggedIn flags act independently. isLogin gates the events row and feeds
     * the bottom bar, while isLoggedIn hides the slider row when true, so passing true for both
     * shows events but no slider. logoutOnClick, onClickEnvironment, isHotspotConfigured and
     * isLoggedIn have no defaults, so every call site must supply them.
     */
    @Composable
    fun content(
        barColor: Color,
        isLogin: Boolean = true,
        isPasscodeOpen: Boolean = true,
        passcodeView: Boolean = false,
        isPinLock: Boolean = false,
        changePasscode :Boolean = false,
        onWifiClick: () -> Unit = {},
        onNetworkClick: () -> Unit = {},
        onAlertsClick: () -> Unit = {},
        onEventsClick: () -> Unit = {},
        onHotspotClick: () -> Unit = {},
        onLocaleClick: () -> Unit = {},
        onValidationClick: () -> Unit = {},
        onSliderClick: () -> Unit = {},
        onPagesClick: () -> Unit = {},
        onTabSelected: (BottomMenuItem) -> Unit = {},
        logoutOnClick: () -> Unit,
        onClickEnvironment: () -> Unit,
        isHotspotConfigured: Boolean,
        isLoggedIn: Boolean,
        onPasscodeChanged: (Boolean) -> Unit = {},
        onPinChanged: (Boolean) -> Unit = {},
    ) {
        // The top bar is kept as a lambda and handed to Scaffold, which places it above the
        // content and measures its height for the inner padding.
        val topBar: @Composable () -> Unit = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start, // align children to the start (left)
            ) {
                Spacer(Modifier.height(16.dp))
                // remember keeps the same interaction source across recompositions instead of
                // creating a new one each time the top bar recomposes.
                val interactionSource = remember { MutableInteractionSource() }

                // Passing null for indication means a tap on this area draws no ripple. The
                // clickable Box covers both the environment button and the spacer below it, so a
                // tap in that gap also calls onClickEnvironment.
                Box(modifier = Modifier.clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        onClickEnvironment()
                    })) {
                    // The label comes from a string resource, and the button's own click is wired
                    // to the same environment handler as the surrounding Box.
                    ButtonItem(
                        stringResource(StringIds.environmentLabel),
                         null,"", "",onClick = onClickEnvironment
                    )
                    Spacer(Modifier.height(10.dp))
                }

                Spacer(Modifier.height(10.dp))
            }

        }

        // hotspotConfig is true only when both flags hold. For example, isLogin = true with
        // isPasscodeOpen = false gives false, while isLogin = false gives false whatever
        // isPasscodeOpen is.
        val bottomBar: @Composable () -> Unit = {
            BottomMenuBar.bottomMenu(
                hotspotConfig = isPasscodeOpen && isLogin,
                isLogin = isLogin,
                activeItem = BottomMenuItem.SETTINGS,
                barColor, onItemSelected = onTabSelected
            )
        }
        // The system-bar inset padding keeps the whole Scaffold, bars included, out from under the
        // status and navigation bars.
        Scaffold(
            modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
            topBar = topBar,
            bottomBar = bottomBar,
            containerColor = Color.White,
            content = { padding ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .background((Color.White))
                ) {
                    // All rows sit inside a single item, so the list composes them together as one
                    // block rather than one by one as they scroll into view.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                    ) {
                        item {
                            SettingScreenLayouts(
                                stringResource(StringIds.wifiTitle),
                                stringResource(StringIds.wifiDescription), onClick = onWifiClick
                            )
                            SettingScreenLayouts(
                                stringResource(StringIds.networkTitle),
                             stringResource(StringIds.networkDescription), onClick = onNetworkClick,
                            )
                            // The same flag is checked twice, so the passcode switch and the
                            // PIN-lock switch always appear or disappear together. This switch
                            // shows passcodeView as its state and forwards each new Boolean to
                            // onPasscodeChanged.
                            if (changePasscode) {
                                PasscodeSwitchLayout(
                                    stringResource(StringIds.passcodeTitle),
                                    "",
                                    false,
                                    stringResource(StringIds.passcodeDescription),
                                    passcodeView,
                                    {},
                                    { onPasscodeChanged(it) })
                            }
                            // The PIN-lock switch shows isPinLock as its state and passes each
                            // toggle to onPinChanged; the screen updates only when the caller
                            // feeds back a new isPinLock.
                            if (changePasscode) {
                                PasscodeSwitchLayout(
                                    stringResource(StringIds.pinLockTitle),
                                    stringResource(StringIds.pinLockSubtitle),
                                    true,
                                    stringResource(StringIds.pinLockDescription),
                                    isPinLock,
                                    {},
                                    { onPinChanged(it) })
                            }
                            SettingScreenLayouts(
                                stringResource(StringIds.alertsTitle),
                                stringResource(StringIds.alertsDescription), onClick = onAlertsClick,
                            )
                            // The events row is shown only when isLogin is true.
                            if (isLogin) {
                                SettingScreenLayouts(
                                    stringResource(StringIds.eventsTitle),
                                    stringResource(StringIds.eventsDescription), onClick = onEventsClick,
                                )
                            }
                            // The hotspot row depends only on isHotspotConfigured and not on the
                            // login flags.
                            if (isHotspotConfigured) {
                                SettingScreenLayouts(
                                    stringResource(StringIds.hotspotTitle),
                                    stringResource(StringIds.hotspotDescription), onClick = onHotspotClick,
                                )
                            }
                            SettingScreenLayouts(
                                stringResource(StringIds.localeTitle),
                                stringResource(StringIds.localeDescription), onClick = onLocaleClick,
                            )
                            SettingScreenLayouts(
                                stringResource(StringIds.validationTitle),
                                stringResource(StringIds.validationDescription), onClick = onValidationClick,
                            )
                            // The slider row is the inverse case: it appears only while isLoggedIn
                            // is false.
                            if (isLoggedIn.not()) {
                                SettingScreenLayouts(
                                    stringResource(StringIds.sliderTitle),
                                    stringResource(StringIds.sliderDescription), onClick = onSliderClick,
                                )
                            }

                            SettingScreenLayouts(
                                stringResource(StringIds.pagesTitle),
                                stringResource(StringIds.pagesDescription), onClick = onPagesClick,
                            )
                            // This spacer separates the last setting row from the logout button.
                            Spacer(Modifier.height(20.dp))
                            // The logout button sits in a full-width box fixed at 43 dp high, with
                            // 18 dp of start padding and 20 dp of end padding.
                            Box(
                                modifier = Modifier.fillMaxWidth().height(43.dp)
                                    .padding(start = 18.dp, top = 0.dp, end = 20.dp, bottom = 0.dp)
                            ) {
                                // The button is tinted with the same barColor as the bottom bar
                                // and gets its title and description from string resources;
                                // logoutOnClick is passed straight through.
                                PopupSubmitButton(
                                    barColor, stringResource(StringIds.logoutTitle),
                                    stringResource(StringIds.logoutDescription), logoutOnClick
                                )
                            }
                            // The trailing spacer leaves 20 dp below the logout button, so the end
                            // of the list does not sit flush against the bottom bar.
                            Spacer(Modifier.height(20.dp))
                        }
                    }
                }
            }
        )
    }
}
