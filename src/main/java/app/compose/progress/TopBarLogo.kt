/*
 * Gives several top-bar logo entry points, and all of them end in the private progressLogoBar.
 * Each one combines a fixed subset of its boolean flags with OR into the single active argument.
 * Only the flags inside a function's OR change what is drawn, and that subset differs from one
 * entry point to the next. The top-level TopBarLogoComposables function and the object of the same
 * name coexist, and the object's member is reached through the object name.
 */
package app.compose.progress

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The progress logo over a top bar: a thin full-width bar that runs while it is active and keeps
 * its 4dp of height when it is not, so the content below does not jump. Screens turn off the back,
 * close and title slots and pass one flag, under its own name, that makes the bar active.
 */
@Composable
private fun progressLogoBar(active: Boolean) {
    // The Box is measured the same way in both states, and only its child appears or disappears.
    Box(modifier = Modifier.fillMaxWidth().height(4.dp)) {
        if (active) {
            // Without fillMaxWidth the indicator would keep its own default width instead of
            // spanning the Box.
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * Runs the bar when any of twelve flags, from isBarVisible to showUnitImg, is true;
 * QDefaultTopAppBar calls it with showLogo alone.
 */
@Composable
fun drawTopBarLogo(
    context: Boolean = false,
    activeState: Boolean = false,
    inActiveState: Boolean = false,
    timer: Boolean = false,
    logoId: Any? = null,
    onThemeChange: Any? = null,
    onStateChange: Any? = null,
    bottomSheet: Any? = null,
    isBarVisible: Boolean = false,
    title: String = "",
    subtitle: String = "",
    mode: TopBarLogoMode = TopBarLogoMode.NONE,
    showBackButton: Boolean = false,
    showCloseButton: Boolean = false,
    showMenuButton: Boolean = false,
    showHelpButton: Boolean = false,
    showTitle: Boolean = false,
    showMenu: Boolean = false,
    showBack: Boolean = false,
    showSearch: Boolean = false,
    showSettings: Boolean = false,
    showActionButton: Boolean = false,
    hasAddDatasetScreenClick: Boolean = false,
    hasForm: Boolean = false,
    hasMapOnClick: Boolean = false,
    isStepTwoDone: Boolean = false,
    isStepThreeDone: Boolean = false,
    isStepFourDone: Boolean = false,
    autoSwapWithScroll: Boolean = false,
    isDisplayStartAction: Boolean = false,
    paddingTop: Boolean = false,
    isVisible: Boolean = false,
    animated: Boolean = false,
    animate: Boolean = false,
    isEnabled: Boolean = false,
    showLogo: Boolean = false,
    showLogout: Boolean = false,
    isLogoEnabled: Boolean = false,
    logoEnabled: Boolean = false,
    logoActive: Boolean = false,
    isLoading: Boolean = false,
    showSkip: Boolean = false,
    showUnitImg: Boolean = false
) {
    // For example, isLoading = true alone starts the bar, while showTitle or showBack alone leave
    // it idle.
    progressLogoBar(
        isBarVisible || animated || animate || isEnabled || showLogo || showLogout || isLogoEnabled ||
            logoEnabled || logoActive || isLoading || showSkip || showUnitImg
    )
}

/**
 * Five flags can start the bar here: isTablet, isDark, showLogo, showBackArrow and isDetailView.
 */
@Composable
fun TopBarLogo(
    showBackButton: Boolean = false,
    showBackIcon: Boolean = false,
    showCloseButton: Boolean = false,
    showCloseIcon: Boolean = false,
    showMenuButton: Boolean = false,
    showStepIndicator: Boolean = false,
    showTitle: Boolean = false,
    showActions: Boolean = false,
    isTransparent: Boolean = false,
    isGuest: Boolean = false,
    isTablet: Boolean = false,
    isDark: Boolean = false,
    showLogo: Boolean = false,
    showBackArrow: Boolean = false,
    isDetailView: Boolean = false
) {
    // With every flag false, the 4dp strip stays empty.
    progressLogoBar(isTablet || isDark || showLogo || showBackArrow || isDetailView)
}

/**
 * Only isExpanded, loader, logoEnalbed and showLoader can start the bar from this entry point.
 */
@Composable
fun TopBarLogoComposables(
    isBackEnabled: Boolean = false,
    isCloseEnabled: Boolean = false,
    isMenuEnabled: Boolean = false,
    showLogo: Boolean = false,
    showProgress: Boolean = false,
    showTitle: Boolean = false,
    showBackButton: Boolean = false,
    showProfile: Boolean = false,
    showNotifications: Boolean = false,
    isMaskEnable: Boolean = false,
    isLogoEnable: Boolean = false,
    isSubTitleEnable: Boolean = false,
    isExpanded: Boolean = false,
    loader: Boolean = false,
    logoEnalbed: Boolean = false,
    showLoader: Boolean = false
) {
    // For example, showLoader = true runs the bar, but showProgress = true alone does not.
    progressLogoBar(isExpanded || loader || logoEnalbed || showLoader)
}

/**
 * Holds a member of the same name as the top-level drawTopBarLogo; callers write
 * TopBarLogoComposables.drawTopBarLogo to reach this one.
 */
object TopBarLogoComposables {

    /**
     * Seven flags can start the bar here, from highlight through showTopBarActions.
     */
    @Composable
    fun drawTopBarLogo(
        showBackButton: Boolean = false,
        showCloseButton: Boolean = false,
        showMenuButton: Boolean = false,
        showTitle: Boolean = false,
        showDivider: Boolean = false,
        showAvatar: Boolean = false,
        showNotification: Boolean = false,
        showAirplane: Boolean = false,
        showChatBot: Boolean = false,
        showSearchInput: Boolean = false,
        enableDoorBell: Boolean = false,
        allowSearch: Boolean = false,
        backgroundGradient: Boolean = false,
        canGoBack: Boolean = false,
        highlight: Boolean = false,
        showTopBarLogoText: Boolean = false,
        showHeaderLogo: Boolean = false,
        showLoader: Boolean = false,
        showLogoProgress: Boolean = false,
        showAction: Boolean = false,
        showTopBarActions: Boolean = false
    ) {
        // For example, showAction = true alone runs the bar, while showTitle alone does not.
        progressLogoBar(
            highlight || showTopBarLogoText || showHeaderLogo || showLoader || showLogoProgress || showAction ||
                showTopBarActions
        )
    }
}

/**
 * Only showCloseIcon can start the bar; the other three flags do not change the drawing.
 */
@Composable
fun showCustomTopBarLogo(
    showBackButton: Boolean = false,
    showTitle: Boolean = false,
    showMenu: Boolean = false,
    showCloseIcon: Boolean = false
) {
    progressLogoBar(showCloseIcon)
}
