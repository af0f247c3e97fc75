package settingsui.recompose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import app.button.SectionHeader
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.ui.modifier.blockInteraction as loadingState
import navigation.BackIconButton
import app.compose.progress.TopBarLogo
import app.res.dimens.DrawableIds
import app.services.state.ServiceState
import app.theme.LocalAppColors
import app.ui.loader.IndeterministicLoader
import app.res.dimens.StringIds
import settings.model.AlertTypesSettings

/**
 * Bottom-sheet composable for managing the home page promotion preference
 * from the settings screen.
 *
 * The drag handle is a [BackIconButton]. Renders the optional logo header, a top bar,
 * the optional section header and switch row (shown when [showHeader] is true) bound to
 * [AlertTypesSettings.isEnabled], and the optional loader.
 *
 * @param sheetState Hoisted [SheetState] for visibility + scope control.
 * @param showHeader When true, the section header and the promotion switch are shown.
 *   Defaults to false.
 * @param onBackClick Invoked on drag handle tap, top bar icon tap or scrim dismiss.
 * @param isLoading Passed to the sheet's loading modifier and shows the indeterminate
 *   loader below the content.
 * @param showLogo Show the app top-bar logo at this sheet's top.
 * @param showLogoDetail Logo detail-mode flag forwarded to the logo composable.
 * @param notificationListPromotion Settings sub-group; receives toggle updates and is
 *   emitted upward via [onPromotionUpdated].
 * @param onPromotionUpdated Fired after the user flips the switch with the updated
 *   model.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ManageHomePagePromotionUI(
    sheetState: SheetState,
    showHeader: Boolean = false,
    onBackClick: () -> Unit,
    isLoading: Boolean = false,
    showLogo: Boolean = false,
    showLogoDetail: Boolean = false,
    notificationListPromotion: AlertTypesSettings,
    onPromotionUpdated: (AlertTypesSettings) -> Unit = {}
) {
    // Scrim dismiss, the drag handle and the top-bar icon all route to onBackClick, so closing the
    // sheet has one path. The top padding comes before fillMaxSize, leaving a 40dp gap above the
    // sheet. testTagsAsResourceId exposes test tags as resource ids to UI test tools.
    ModalBottomSheet(
        onDismissRequest = { onBackClick() },
        modifier = Modifier
            .loadingState(isLoading)
            .navigationBarsPadding()
            .semantics { testTagsAsResourceId = true }
            .padding(top = 40.dp)
            .fillMaxSize(),
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
        dragHandle = { BackIconButton({ onBackClick() }) },
        content = {
            Column(
                modifier = Modifier,
            ) {
                // weight(1f) gives this block all height left after the loader, which keeps the
                // loader pinned at the bottom of the sheet.
                Column(
                    modifier = Modifier
                        .background(LocalAppColors.current.background)
                        .fillMaxSize()
                        .weight(1f)
                ) {
                    if (showLogo) {
                        // Only the detail mode varies here. Transparency, guest mode and title are
                        // fixed off for this sheet.
                        TopBarLogo(isTransparent = false, isGuest = false, showTitle = false, isDetailView = showLogoDetail)
                    }

                    CenterAlignedTopBar(
                        title = stringResource(StringIds.manage_promotion_title),
                        buttonType = ButtonVariant.ICON,
                        iconRes = DrawableIds.ic_back,
                        iconTint = LocalAppColors.current.onBackground,
                        onIconClicked = { onBackClick() }
                    )

                    // Whole option block
                    if (showHeader) {
                        // The header and the switch row are gated together. With the default
                        // showHeader of false, the sheet shows only the logo and top bar.
                        SectionHeader(
                            title = stringResource(StringIds.promotion_section_title),
                            showDivider = false,
                        )

                        // The toggle writes isChecked straight into the passed
                        // notificationListPromotion and emits that same instance, so the caller's
                        // reference already holds the new value. The label, the switch position
                        // and the status are all read from isEnabled and stay in step.
                        ListWithPadding(
                            listData = ListData(
                                label = stringResource(
                                    if (notificationListPromotion.isEnabled) {
                                        StringIds.promotion_enabled_label
                                    } else {
                                        StringIds.promotion_disabled_label
                                    }
                                ),
                                caption = stringResource(StringIds.promotion_switch_caption),
                                isSwitchButtonEnable = notificationListPromotion.isEnabled,
                                switchToggleStatus = if (notificationListPromotion.isEnabled) {
                                    ServiceState.ENABLE
                                } else {
                                    ServiceState.DISABLE
                                },
                                onSwitchButtonCheckChange = { isChecked ->
                                    notificationListPromotion.isEnabled = isChecked
                                    onPromotionUpdated(notificationListPromotion)
                                }
                            ),
                            contentType = ContentType2.TEXT,
                            leadingType = ItemLeadingType.SWITCH,
                            captionMode = CaptionMode.TRUE,
                        )
                    }
                }

                // The isLoading check alone controls visibility, so isVisible is fixed at true.
                // The same flag also drives loadingState on the sheet.
                if (isLoading) {
                    IndeterministicLoader(
                        modifier = Modifier.fillMaxWidth(),
                        disabled = true
                    )
                }
            }
        }
    )
}
