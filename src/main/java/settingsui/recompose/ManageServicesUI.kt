/*
 * Shows a full-height modal bottom sheet that lists services, with one switch per service. Each
 * entry in serviceList becomes a row: its caption text, whether the switch can be toggled, and
 * whether it shows as checked are all worked out in this call. A switch change goes back to the
 * caller through onServiceClicked. Closing the sheet and both back buttons call onBackClick. The
 * keys CIES and CIEP are handled differently whenever their nullable flags are set, and isLoading
 * adds a loader below the list.
 */
package settingsui.recompose

import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.listitem.ListData
import app.compose.listitem.ListItemButtonType as ListDataButtonType
import app.compose.listitem.ListItemEnabled
import app.compose.listitem.ListItemType
import app.compose.listitem.ListWithPadding
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.CaptionMode
import app.compose.modifier.ConditionalModifier
import app.compose.progress.TopBarLogoComposables
import navigation.BackIconButton
import app.res.common.CommonStringIds
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.services.ServiceItem
import app.services.state.ServiceState
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.loader.IndeterministicLoader

/**
 * Holds no state of its own: the sheet state, the list and every flag come from the caller, who
 * must pass new values and recompose before a toggled row changes. ciesEnabled and ciepEnabled
 * default to null, which leaves those two keys under the same status rule as every other service.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ManageServicesUI(
    sheetState: SheetState,
    showLogo: Boolean = false,
    showLoader: Boolean = false,
    serviceList: List<ServiceItem>,
    onServiceClicked: (ServiceItem, Boolean) -> Unit,
    onBackClick: () -> Unit,
    ciesEnabled: Boolean? = null,
    ciepEnabled: Boolean? = null,
    isLoading: Boolean = false,
) {
    // A dismiss request, such as swiping the sheet down, and the drag-handle back button both call
    // only onBackClick. The caller therefore decides whether and when the sheet actually closes.
    ModalBottomSheet(
        onDismissRequest = {
            onBackClick()
        },
        modifier = ConditionalModifier.applyIf(
            Modifier,
            isLoading
        )
            .navigationBarsPadding()
            .semantics { testTagsAsResourceId = true }
            .padding(top = 40.dp)
            .fillMaxSize(),
        sheetState = sheetState,
        shape = RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp),
        dragHandle = {
            BackIconButton(
                onClick = {
                    onBackClick()
                }
            )
        }
    ) {
        Column {
            // weight(1f) gives this column the height left over after the optional loader, so the
            // loader sits below the list at the bottom of the outer column.
            Column(
                modifier = Modifier
                    .background(LocalAppColors.current.background)
                    .fillMaxSize()
                    .weight(1f)
            ) {
                // showLoader is only passed on to the logo bar, so it has no visible effect when
                // showLogo is false.
                if (showLogo) {
                    TopBarLogoComposables(
                        isMaskEnable = false,
                        isLogoEnable = false,
                        isSubTitleEnable = false,
                        showLoader = showLoader
                    )
                }
                // The title bar is always drawn, and its back icon is a third route to
                // onBackClick, next to dismissal and the drag handle.
                CenterAlignedTopBar(
                    title = stringResource(StringIds.manageServicesTitle),
                    startIcon = ButtonVariant.ICON,
                    startIconResId = DrawableIds.backIcon,
                    startIconTint = LocalAppColors.current.icon,
                    onBackClick = {
                        onBackClick()
                    }
                )
                // An empty list shows one message in place of the header and rows, so no switch
                // and no onServiceClicked call can occur.
                if (serviceList.isEmpty()) {

                    Text(
                        text = stringResource(CommonStringIds.noServicesAvailable),
                        modifier = Modifier.padding(
                            horizontal = AppDimens.paddingExtraLarge
                        ),
                        style = TextStyle(
                            color = LocalAppColors.current.primaryText,
                            fontSize = AppDimens.fontXLarge,
                            fontWeight = FontWeight(AppDimens.fontRegular),
                            fontFamily = AppDimens.fontFamily,
                            textAlign = TextAlign.Start
                        ),
                    )
                } else {
                    Text(
                        text = stringResource(StringIds.servicesListHeader),
                        modifier = Modifier.padding(horizontal = AppDimens.paddingExtraLarge),
                        style = TextStyle(
                            color = LocalAppColors.current.primaryText,
                            fontSize = AppDimens.fontLarge,
                            fontWeight = FontWeight(AppDimens.fontMedium),
                            fontFamily = AppDimens.fontFamily,
                            textAlign = TextAlign.Start
                        ),
                    )

                    Spacer(
                        modifier = Modifier.height(24.dp)
                    )

                    //Service list
                    for ((index, item) in serviceList.withIndex()) {

                        // A service counts as active only when its status equals the installed
                        // label the service list writes, ignoring case. Any other value, including
                        // empty, reads as inactive.
                        val isActive = item.status
                            .equals(stringResource(StringIds.installedServiceLabel), true)


                        // The caption is chosen in order: a CIES key with a non-null flag, then a
                        // CIEP key with a non-null flag, then the status rule. For example, key
                        // "cies" with ciesEnabled = false gives the statusOff text even if its
                        // status matches the installed label. Key "CIES" with ciesEnabled = null
                        // falls through to the enabled or disabled text.
                        val secondaryText = if (item.key.equals("CIES", true) && ciesEnabled != null) {
                            if (ciesEnabled) stringResource(StringIds.statusOn) else stringResource(StringIds.statusOff)
                        } else if (item.key.equals("CIEP", true) && ciepEnabled != null) {
                            if (ciepEnabled) stringResource(StringIds.statusOn) else stringResource(StringIds.statusOff)
                        } else if (isActive)
                        {
                            stringResource(StringIds.serviceEnabled)
                        } else {stringResource(StringIds.serviceDisabled)

                        }


                        // CIES/CIEP with a known state are shown but cannot be toggled
                        val serviceState = if (item.key.equals("CIES", true) && ciesEnabled != null) {
                            ServiceState.DISABLE
                        } else if (item.key.equals("CIEP", true) && ciepEnabled != null) {
                            ServiceState.DISABLE
                        } else ServiceState.ENABLE

                        // The checked state follows the same order as the caption. A CIEP row with
                        // ciepEnabled = true shows as checked whatever its status says; every
                        // other row shows as checked exactly when isActive is true.
                        val checkedState: Boolean = if (item.key.equals("CIES", true) && ciesEnabled != null) {
                            ciesEnabled
                        } else if (item.key.equals("CIEP", true) && ciepEnabled != null) {
                            ciepEnabled
                        }
                        else{
                            isActive
                        }


                        // Each row puts the switch first and always shows the caption worked out
                        // above.
                        ListWithPadding(
                            listData = ListData(
                                caption = secondaryText,
                                label = item.name,
                                onSwitchButtonCheckChange = {
                                    if (serviceState == ServiceState.ENABLE) {
                                        // Rows marked DISABLE ignore switch changes, so only
                                        // ENABLE rows reach the callback. The item is read by
                                        // index from the list captured in this composition, which
                                        // is the same element as item.
                                        val serviceItem = serviceList[index]
                                        // Passes the value the switch is asking for. The row's
                                        // checked state stays tied to item.status or the flags
                                        // until the caller supplies new data.
                                        onServiceClicked(serviceItem, it)
                                    }
                                },
                                isSwitchButtonEnable = checkedState,
                                switchToggleStatus = serviceState
                            ),
                            contentType = ContentType2.TEXT,
                            leadingType = ItemLeadingType.SWITCH,
                            captionMode = CaptionMode.TRUE
                        )
                    }
                }
            }

            // The loader sits outside the weighted column, so showing it takes height away from
            // the list instead of covering it.
            if (isLoading) {
                IndeterministicLoader(
                    modifier = Modifier.fillMaxWidth(),
                    disabled = true
                )
            }
        }
    }
}
