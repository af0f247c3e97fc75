/*
 * Shows a router setup guide screen whose layout depends on one test: does the selected model's
 * name equal the checklist model name string resource, ignoring case. For other models, a
 * horizontal pager shows four or five instruction pages with a bar indicator below it. For the
 * checklist model, four fixed list rows are shown instead and the pager is never composed. The
 * only local state is the troubleshooting popup flag: the secondary bottom button sets it and the
 * popup's dismiss callback clears it. The primary bottom button hands control back through
 * onClickNext, and the title bar's icon calls onBackClick.
 */
package home.recompose

import androidx.compose.foundation.ExperimentalFoundationApi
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
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.compose.icon.ButtonVariant
import app.compose.icon.drawTopBar
import app.compose.progress.drawTopBarLogo
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.CaptionMode
import pagecontrols.GroupPageControlType
import app.pagecontrols.GroupPageControls
import app.resources.ResourceIds2
import app.res.dimens.DrawableIds
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant as ButtonStyle
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.component.ComponentState
import avatars.IconStyle
import onboard.RouterOnboardConfigModel

/**
 * showLogo adds a logo bar above the title bar, and showSkip is read only by that logo bar; both
 * are also passed on to the troubleshooting popup. Neither of them, nor the pager state, is
 * exposed to the caller, so the caller cannot tell which page is showing.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
/**
 * Guide page host for router setup instructions
 * Displays step-by-step instructions for setting up the router with pagination controls
 *
 *
 * @param selectRouterModelObj Selected router model configuration object
 * @param includeExtraPage If true, includes an extra instruction page in the guide (totals 5 pages instead of 4).
 *                    Default is false to skip the additional page.
 */
fun RouterOnBoardGuidePageHost(
    selectRouterModelObj: RouterOnboardConfigModel,
    includeExtraPage: Boolean = false,
    showLogo: Boolean = false,
    showSkip: Boolean = false,
    onBackClick: () -> Unit,
    onClickNext: () -> Unit
) {
    // Pager state: 5 pages when includeExtraPage=true, otherwise 4
    val pagerState = rememberPagerState(pageCount = { if (includeExtraPage) 5 else 4 })
    // Set to true only by the secondary button and back to false only by the popup's onDismiss. It
    // is held with remember, not rememberSaveable, so an open popup is not restored after the
    // activity is recreated.
    val showTroubleShootingPopup=remember { mutableStateOf(false) }
    // The system bar insets are applied to the whole Scaffold, and the body then pads by
    // contentPadding. When the bottom buttons appear on the last page, the bottom bar gets taller
    // and contentPadding changes with it, so the body shrinks instead of sitting under the
    // buttons.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        containerColor = LocalAppColors.current.background,
        topBar = {
            Column {
                // Top app bar with back button
                if (showLogo)
                {
                    // The back, close and help buttons are turned off here, so the title bar below
                    // remains the only back control even when the logo bar is shown.
                    drawTopBarLogo(
                        showBackButton = false,
                        showCloseButton = false,
                        showHelpButton = false,
                        showSkip = showSkip
                    )
                }
                // This bar is always shown. Its icon calls onBackClick directly and never moves
                // the pager back a page, so going back from page 3 leaves the whole screen rather
                // than returning to page 2.
                drawTopBar(
                    title = stringResource(ResourceIds2.routerGuideTitle),
                    variant = ButtonVariant.ICON,
                    onIconClick = onBackClick,
                    iconWidth = DrawableIds.topBarIconSize
                )
            }

        },
        bottomBar = {
            // Bottom CTA area rendered on the last page, or always for the checklist model
            if (selectRouterModelObj.modelName.equals(stringResource(ResourceIds2.checklistModelName), ignoreCase = true)||pagerState.currentPage == pagerState.pageCount - 1) {
                // The checklist model needs its own condition here because the pager is never
                // composed for it. Its pager state stays on page 0, so a last-page test alone
                // would never show these buttons. For guide models, the last index is pageCount -
                // 1: 3 with four pages, 4 with five. The checks here and in both button labels
                // ignore case, like the content and popup checks below, so change them together.
                Column {
                    // Holds the secondary, text-style button. Its label comes from the checklist
                    // resource or the guide resource, depending on the same case-insensitive name
                    // test as the surrounding condition.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically, // Align vertically at the center
                        modifier = Modifier
                            .fillMaxWidth() // Take full width of the parent composable
                            .padding(horizontal = 16.dp) // Add 16dp horizontal padding
                    ) {

                        // This button never navigates. Its only effect is to open the
                        // troubleshooting popup, which is composed at the end of the body column
                        // while the flag stays true.
                        FullWidthButton(
                            text = stringResource(
                                if (selectRouterModelObj.modelName.equals(stringResource(ResourceIds2.checklistModelName), ignoreCase = true))
                                    ResourceIds2.checklistSecondaryAction
                                else
                                ResourceIds2.guideSecondaryAction),
                            iconPlacement = IconPlacement.NONE,
                            variant = ButtonStyle.TEXT,
                            state = ComponentState.ENABLED,
                            onClick = {
                                showTroubleShootingPopup.value=true
                            }
                        )
                    }
                    // Fixed 10dp gap between the secondary and primary buttons.
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically, // Align vertically at the center
                        modifier = Modifier
                            .fillMaxWidth() // Take full width of the parent composable
                            .padding(horizontal = 16.dp) // Add 16dp horizontal padding
                    ) {

                        // onClickNext is passed through unchanged. For guide models, this button
                        // exists only while the pager is on its last page, so the user must swipe
                        // through every page before they can continue. The checklist model shows
                        // it immediately.
                        FullWidthButton(
                            text = stringResource(
                                if (selectRouterModelObj.modelName.equals(stringResource(ResourceIds2.checklistModelName), ignoreCase = true))
                                   ResourceIds2.checklistPrimaryAction
                                else
                                    ResourceIds2.guidePrimaryAction),
                            iconPlacement = IconPlacement.NONE,
                            variant = ButtonStyle.PRIMARY,
                            state = ComponentState.ENABLED,
                            onClick = onClickNext
                        )
                    }
                    // Bottom margin under the primary button, inside the bottom bar and above the
                    // system bar inset.
                    Spacer(modifier = Modifier.height(24.dp))
                }
            }
        }
    ) { contentPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .background(LocalAppColors.current.background)
        ) {
            // Holds either the pager and its indicator or the four checklist rows, with the popup
            // composed last. Because the popup comes last, it follows all the other content in
            // this column.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.fillMaxSize()
            ) {
                // The same name test as in the bottom bar and the popup argument. The resource
                // string is resolved again on each recomposition. A model name that differs from
                // the resource only in letter case still counts as the checklist model, so any
                // change to this test must also be made in the other places that use it.
                if (!selectRouterModelObj.modelName.equals(
                        stringResource(ResourceIds2.checklistModelName),
                        ignoreCase = true
                    )
                )
                {
                    // weight(1f, fill = false) lets the pager take only the height its content
                    // needs, but never more than the space left over. Without it, a tall page
                    // could push the indicator row off the bottom of the column.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        // Use weight to occupy remaining space and prevent collisions
                        modifier = Modifier
                            .wrapContentHeight()
                            .weight(1f, fill = false)
                    ) {
                        // This branch must agree with the pageCount lambda passed to
                        // rememberPagerState, because both read includeExtraPage. If they
                        // disagree, a page index with no matching when branch is composed empty,
                        // since the when has no else. For example, five pages with the four-page
                        // mapping would leave page 4 blank.
                        if (includeExtraPage) {
                            HorizontalPager(
                                state = pagerState,
                                verticalAlignment = Alignment.Top
                            ) { page ->
                                when (page) {
                                    // In the five-page order, the extra page sits at index 1,
                                    // which moves the later pages up by one. The plug-in image
                                    // page becomes index 2, and the connection confirmation page
                                    // becomes index 4, the last page, which shows the bottom
                                    // buttons.
                                    0 -> RouterSetupFirstPageContent()
                                    // The unplug step appears only in the five-page order. The
                                    // four-page order has no equivalent page.
                                    1 -> UnplugContent()
                                    2 -> SecondPageContent(selectRouterModelObj.plugInImage)
                                    3 -> RouterSetupThirdPageUiRedesign(selectRouterModelObj.ethernetImage)
                                    4 -> ConnectEthernetContent(selectRouterModelObj.confirmConnectionImage)
                                }
                            }
                        } else {
                            // Four-page order: index 3, the connection confirmation page, is the
                            // last page and triggers the bottom buttons. Each image comes from the
                            // selected model object, so these pages differ between models only in
                            // their images.
                            HorizontalPager(
                                state = pagerState,
                                verticalAlignment = Alignment.Top
                            ) { page ->
                                when (page) {
                                    0 -> RouterSetupFirstPageContent()
                                    1 -> SecondPageContent(selectRouterModelObj.plugInImage)
                                    2 -> RouterSetupThirdPageUiRedesign(selectRouterModelObj.ethernetImage)
                                    3 -> ConnectEthernetContent(selectRouterModelObj.confirmConnectionImage)
                                }
                            }
                        }
                    }
                    // Pagination indicator is always displayed
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically, // Align vertically at the center
                        modifier = Modifier
                            .fillMaxWidth() // Take full width of the parent composable
                            .padding(vertical = 12.dp) // Add 12.dp vertical padding
                    ) {

                        // The pager index is converted to a 1-based page number for the indicator.
                        // Page 0 is shown as 1, and on the last page of five, 4 + 1 = 5, which
                        // equals pageCount. No click handler is passed, so swiping the pager is
                        // the only way to change pages.
                        GroupPageControls(
                            type = GroupPageControlType.BARS,
                            currentPage = pagerState.currentPage + 1,
                            pageCount = pagerState.pageCount
                        )

                    }// end pagination indicator row
                }
                else {
                    // Content area - list row 1
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically, // Align vertically at the center
                        modifier = Modifier
                            .fillMaxWidth() // Take full width of the parent composable
                            .padding(top = 12.dp) // Add 12.dp top padding
                    ) {
                        // First of four checklist rows. The rows differ only in their label
                        // resource, use no leading element and no caption, and have no click
                        // handler, so they are display only.
                        ListWithPadding(
                            listData = ListData(
                                label = stringResource(ResourceIds2.checklistFirstItem),
                                status = IconStyle.NONE
                            ),
                            contentType = ContentType2.ICON,
                            leadingType = ItemLeadingType.NONE,
                            iconTint = LocalAppColors.current.secondaryText,
                            iconRes = DrawableIds.listIconSize,
                            captionMode = CaptionMode.FALSE
                        )
                    }
                    // Content area - list row 2
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically, // Align vertically at the center
                        modifier = Modifier
                            .fillMaxWidth() // Take full width of the parent composable
                            .padding(top = 12.dp) // Add 12.dp top padding
                    ) {
                        // Second checklist row. Each row adds 12dp of top padding, so the spacing
                        // below the title bar and between rows is uniform.
                        ListWithPadding(
                            listData = ListData(
                                label = stringResource(ResourceIds2.checklistSecondItem),
                                status = IconStyle.NONE
                            ),
                            contentType = ContentType2.ICON,
                            leadingType = ItemLeadingType.NONE,
                            iconTint = LocalAppColors.current.secondaryText,
                            iconRes = DrawableIds.listIconSize,
                            captionMode = CaptionMode.FALSE
                        )
                    }
                    // Content area - list row 3
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically, // Align vertically at the center
                        modifier = Modifier
                            .fillMaxWidth() // Take full width of the parent composable
                            .padding(top = 12.dp) // Add 12.dp top padding
                    ) {
                        // Third checklist row, built the same way as the others. Only the label
                        // resource changes.
                        ListWithPadding(
                            listData = ListData(
                                label = stringResource(ResourceIds2.checklistThirdItem),
                                status = IconStyle.NONE
                            ),
                            contentType = ContentType2.ICON,
                            leadingType = ItemLeadingType.NONE,
                            iconTint = LocalAppColors.current.secondaryText,
                            iconRes = DrawableIds.listIconSize,
                            captionMode = CaptionMode.FALSE
                        )
                    }
                    // Content area - list row 4
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically, // Align vertically at the center
                        modifier = Modifier
                            .fillMaxWidth() // Take full width of the parent composable
                            .padding(top = 12.dp) // Add 12.dp top padding
                    ) {
                        // Fourth and last checklist row. After it the column holds only the
                        // optional popup, with no indicator, because the checklist model has no
                        // pages to track.
                        ListWithPadding(
                            listData = ListData(
                                label = stringResource(ResourceIds2.checklistFourthItem),
                                status = IconStyle.NONE
                            ),
                            contentType = ContentType2.ICON,
                            leadingType = ItemLeadingType.NONE,
                            iconTint = LocalAppColors.current.secondaryText,
                            iconRes = DrawableIds.listIconSize,
                            captionMode = CaptionMode.FALSE
                        )
                    }


                }
                // The popup stays composed while the flag is true. When its onDismiss sets the
                // flag to false, the next recomposition removes it.
                if(showTroubleShootingPopup.value) {
                    // The arguments after onDismiss are passed by position: showLogo, showSkip,
                    // then the result of the checklist name test. That order must match the
                    // popup's parameter order, and the last argument gives the popup the same
                    // checklist-or-guide choice this screen uses.
                    TroubleShootingPopupWindowRedesign(
                        onDismiss = { showTroubleShootingPopup.value = false },
                        showLogo,
                        showSkip,
                        selectRouterModelObj.modelName.equals(
                            stringResource(ResourceIds2.checklistModelName),
                            ignoreCase = true
                        )
                    )
                }

            }
        }
    }
}
