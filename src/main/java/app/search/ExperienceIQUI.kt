/*
 * Draws a screen from caller-supplied flags and callbacks only, keeping no state of its own beyond
 * scroll and click-interaction objects. Scaffold hosts a bottom tab bar built on every
 * recomposition, and its content column stacks a fixed header above a scrolling body. The body
 * shows either three tappable cards or one informational alert, chosen by showCards. Each tap is
 * passed straight to the matching callback, so the caller owns navigation and any state change.
 */
package app.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.modifier.ConditionalModifier
import app.compose.progress.TopBarLogoComposables
import app.res.IconIds
import resources.StringRes
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.loader.IndeterministicLoader
import app.verticalcard.CardAction
import app.verticalcard.CardBackground
import app.verticalcard.CardTopRightIcon
import app.verticalcard.VerticalCard
import app.verticalcard.VerticalCardData
import snackbar.AlertSnackBar
import snackbar.AlertType
import tabbar.TabBar
import tabbar.TabModel
import ui.navbar.labelled.Badge

/**
 * Only the four navigation callbacks are required. Every display flag has a default, so a bare
 * call shows the alert branch, no logo bar, no menu loader, and five tabs.
 */
@Composable
fun ExperienceIQUI(
    onNetworkClick: () -> Unit,
    onPeopleClick: () -> Unit,
    onTimeLimitClick: () -> Unit,
    onBackClick: () -> Unit,

    name: String = "",
    showCards: Boolean = false,
    showLoader: Boolean = false,
    isLoading: Boolean = false,

    onActionClick: () -> Unit = {},
    onMenuItemClick: (TabModel) -> Unit = {},
    menuLoading: Boolean = false,

    showPeopleItem: Boolean = true,
    showExtraItem: Boolean = true,
) {
    // The system-bar insets padding and menuLoading are handed to ConditionalModifier.applyIf, so
    // the screen's outer padding depends on whether the menu is loading.
    Scaffold(
        modifier = ConditionalModifier.applyIf(
            Modifier.windowInsetsPadding(WindowInsets.systemBars),
            menuLoading
        ),
        bottomBar = {
            Column {
                // The loader is composed only while menuLoading is true.
                if (menuLoading) {
                    // It sits in the bottom bar above the tab bar and stretches across the full
                    // width.
                    IndeterministicLoader(
                        modifier = Modifier.Companion.fillMaxWidth()
                    )
                }
            }
            val tabs = mutableListOf<TabModel>()
            tabs.add(
                TabModel(
                    label = stringResource(StringIds.homeTabTitle),
                    isActive = false,
                    icon = DrawableIds.homeTabIcon,
                    activeIcon = DrawableIds.homeTabDrawable,
                    activityName = "com.bradavo.home.HOME_PAGE"
                )
            )

            val badge = Badge.NONE
            tabs.add(
                TabModel(
                    label = stringResource(StringIds.networksTabTitle),
                    isActive = false,
                    badge = badge,
                    icon = DrawableIds.networksTabIcon,
                    activeIcon = DrawableIds.networksTabDrawable,
                    activityName = "com.bradavo.networksui.MY_NETWORKS_PAGE"
                )
            )
            tabs.add(
                TabModel(
                    label = stringResource(StringIds.thingsTabTitle),
                    isActive = false,
                    badge = badge,
                    icon = DrawableIds.thingsTabIcon,
                    activeIcon = DrawableIds.thingsTabDrawable,
                    activityName = "com.bradavo.thingsui.THINGS_PAGE"
                )
            )
            if (showPeopleItem && showExtraItem) {
                // The people tab needs both flags true. With showPeopleItem true and showExtraItem
                // false, four tabs are built: home, networks, things and experience. Only the home
                // tab passes no badge argument; the others share Badge.NONE.
                tabs.add(
                    TabModel(
                        label = stringResource(StringIds.peopleTabTitle),
                        isActive = false,
                        badge = badge,
                        icon = DrawableIds.peopleTabIcon,
                        activeIcon = DrawableIds.peopleTabDrawable,
                        activityName = "com.bradavo.peopleui.PEOPLE_ACTIVITY"
                    )
                )

            }
            tabs.add(
                TabModel(
                    label = stringResource(StringIds.experienceTabTitle),
                    isActive = true,
                    badge = badge,
                    icon = DrawableIds.experienceTabIcon,
                    activeIcon = DrawableIds.experienceTabDrawable,
                    activityName = ""
                )
            )
            TabBar.TopNavBar(
                tabItems = tabs,
                onTabSelected = onMenuItemClick
            )

        }) { innerPadding ->
        Column(
            modifier = Modifier
                .background(LocalAppColors.current.background)
                .fillMaxHeight()
                .padding(innerPadding)
        ) {
            // This header column is a sibling of the scrolling column below, not inside it, so the
            // logo bar and top bar stay in place while the body scrolls.
            Column {
                // showLoader decides whether the logo bar is drawn at all, while isLoading is
                // forwarded as that bar's own showLoader. For example, showLoader true and
                // isLoading false draws the bar and passes false inside it.
                if (showLoader) {
                    TopBarLogoComposables.drawTopBarLogo(
                        showChatBot = false,
                        showSearchInput = false,
                        enableDoorBell = false,
                        showLoader = isLoading
                    )
                }
                // An empty name is replaced by the default string resource. A name such as
                // "Kitchen" is used as given. No trimming is done, so a name made only of spaces
                // is kept.
                var screenName = name
                if (screenName.isEmpty()) {
                    screenName = stringResource(StringRes.defaultName)
                }

                // The subtitle is always empty here, and the back button is routed to onBackClick.
                CenterAlignedTopBar.drawTopBar(
                    title = screenName,
                    subTitle = "",
                    backButtonVariant = ButtonVariant.ICON,
                    onBackPress = onBackClick
                )
            }
            // rememberScrollState keeps the scroll position across recompositions. Both the
            // description and whichever branch follows it scroll together.
            Column(
                Modifier.verticalScroll(rememberScrollState())
            ) {
                // Only horizontal padding is set, so the description sits directly under the top
                // bar.
                Box(
                    modifier = Modifier.padding(
                        horizontal = 16.dp, vertical = 0.dp
                    )
                ) {
                    // The text takes the full width so that TextAlign.Center centres it within the
                    // screen rather than within its own measured width.
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(StringRes.screenDescription),
                        style = TextStyle(
                            color = LocalAppColors.current.textColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(AppDimens.fontWeight),
                            fontFamily = AppDimens.fontFamily,
                            textAlign = TextAlign.Center
                        )
                    )
                }
                // Exactly one branch is composed. When true, the network, people and time-limit
                // cards appear; otherwise the alert appears in their place.
                if (showCards) {


                    // IntrinsicSize.Max makes the row as tall as its tallest child. Combined with
                    // fillMaxHeight on both boxes and cards, this gives the two cards equal
                    // height. If the network description wraps to three lines and the people
                    // description to two, both cards take the three-line height.
                    Row(
                        Modifier
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .height(IntrinsicSize.Max)
                    ) {
                        // weight(1f) on both boxes splits the width left after the 16 dp spacer
                        // into equal halves. The click is handled on the box rather than the card:
                        // the card is given CardAction.NONE, and indication = null means no ripple
                        // is shown. The interaction source is remembered so it survives
                        // recomposition.
                        Box(
                            Modifier.Companion
                                .weight(1f)
                                .fillMaxHeight()
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = onNetworkClick
                                )
                        ) {
                            // The card fills the box height so that it stretches to match the
                            // taller sibling in the row.
                            VerticalCard(
                                modifier = Modifier.Companion.fillMaxHeight(),
                                data = VerticalCardData(
                                    stringResource(StringRes.networkCardTitle),
                                    stringResource(StringRes.networkCardDescription),
                                    icon = IconIds.networkCardIcon,
                                    iconTint = LocalAppColors.current.iconTint
                                ),
                                backgroundColour = CardBackground.WHITE,
                                cardAction = CardAction.NONE,
                                cardTopRightIcon = CardTopRightIcon.NONE
                            )
                        }
                        // This fixed gap is subtracted from the row width before the two weighted
                        // boxes share what remains.
                        Spacer(modifier = Modifier.width(16.dp))
                        // This box is built the same way as the network box, but its tap goes to
                        // onPeopleClick.
                        Box(
                            Modifier.Companion
                                .weight(1f)
                                .fillMaxHeight()
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = onPeopleClick
                                )
                        ) {

                            // This card carries no top-right icon or action, so the surrounding
                            // box is its only click target.
                            VerticalCard(
                                modifier = Modifier.Companion.fillMaxHeight(),
                                data = VerticalCardData(
                                    stringResource(StringRes.peopleCardTitle),
                                    stringResource(StringRes.peopleCardDescription),
                                    icon = IconIds.peopleCardIcon,
                                    iconTint = LocalAppColors.current.iconTint
                                ),
                                backgroundColour = CardBackground.WHITE,
                                cardAction = CardAction.NONE,
                                cardTopRightIcon = CardTopRightIcon.NONE
                            )
                        }

                    }
                    // The time-limit card spans the full width below the row. The bottom padding
                    // of AppDimens.spacing is stacked on top of the 8 dp vertical padding, which
                    // leaves extra space at the end of the scroll.
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .padding(bottom = AppDimens.spacing)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = onTimeLimitClick
                            )
                    ) {

                        // Unlike the row cards, this card gets no fillMaxHeight modifier, so it
                        // takes its own content height.
                        VerticalCard(
                            data = VerticalCardData(
                                stringResource(StringRes.timeLimitCardTitle),
                                stringResource(StringRes.timeLimitCardDescription),
                                icon = IconIds.timeLimitCardIcon,
                                iconTint = LocalAppColors.current.iconTint
                            ),
                            backgroundColour = CardBackground.WHITE,
                            cardAction = CardAction.NONE,
                            cardTopRightIcon = CardTopRightIcon.NONE
                        )
                    }
                } else {
                    // This branch is shown whenever showCards is false, including the default
                    // call.
                    Box(
                        modifier = Modifier.padding(AppDimens.spacing)
                    ) {
                        // The name is repeated with the same empty-string fallback here instead of
                        // reusing screenName. That variable is local to the header column's lambda
                        // and is not in scope in this branch.
                        val title = stringResource(
                            StringIds.alertTitle,
                            if (name.isEmpty()) stringResource(StringRes.defaultName) else name
                        )
                        // The name, or the default name, is formatted into the description string
                        // in the same way as the title.
                        val description = stringResource(
                            StringIds.alertDescription,
                            if (name.isEmpty()) stringResource(StringRes.defaultName) else name
                        )
                        // This label text is passed to the alert as linkText.
                        val actionText = stringResource(StringIds.alertAction)
                        // hasClose is false, and onActionClick is the only callback the alert
                        // receives, so the action button is the only interaction wired from this
                        // screen.
                        AlertSnackBar(
                            title = title,
                            type = AlertType.INFO,
                            message = description,
                            linkText = actionText,
                            hasIcon = true,
                            hasTitle = true,
                            hasButton = true,
                            onAction = onActionClick,
                            hasClose = false,
                        )
                    }
                }

            }
        }

    }
}
