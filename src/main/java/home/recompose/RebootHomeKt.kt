/*
 * Renders a modal bottom sheet where the user picks one system from systemList and asks to reboot
 * it, while the caller owns all state. The caller passes showSheet, the selected routerId in
 * formState and isLoading, and gets the user's choices back through onSystemChanged, onReboot and
 * onDismiss. While isLoading is true, the dropdown is disabled and swipe-to-hide and the
 * drag-handle back button are blocked, so the sheet stays open during a reboot. An empty
 * systemList turns the dropdown into a prompt, shows a no-systems message and disables the reboot
 * button.
 */
package home.recompose

import app.res.dimens.DrawableIds as ImageDrawableIds
import app.home.HomeViewModel.RebootState
import app.mynetwork.EquipmentListModel
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.resources.ResourceIds
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonVariant as TopBarVariant
import app.compose.icon.ButtonIconType
import navigation.BackIconButton
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.conditional
import floatingdropdown.FloatingDropDownLabel
import floatingdropdown.FloatingDropDownOption
import floatingdropdown.DropDownState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The opt-in is needed because ModalBottomSheet and rememberModalBottomSheetState are experimental
 * Material3 APIs. formState is read only for its routerId, which picks the name shown in the
 * dropdown. Choosing an option hands a whole EquipmentListModel to onSystemChanged and changes
 * nothing here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("LongParameterList")
@Composable
fun RebootHomeUI(
    onDismiss: () -> Unit,
    onReboot: () -> Unit,
    showSheet: Boolean,
    formState: RebootState,
    isLoading: Boolean = false,
    systemList: List<EquipmentListModel>,
    onSystemChanged: (EquipmentListModel) -> Unit,
    navBarPadding: Boolean = false
) {

    // Plain local copy of showSheet, taken on each composition. It is not Compose state, so the
    // later assignments of false change only this copy, and whether the sheet is composed follows
    // the showSheet value the caller passes in.
    var showSheetEvent = showSheet
    // skipPartiallyExpanded makes the sheet open straight to full height, with no half-expanded
    // stop. confirmValueChange is keyed on isLoading, so a new lambda holding the current flag is
    // built whenever it flips. That lambda returns false while loading, which refuses every state
    // change, including a drag down to Hidden.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        /** If this property true, the drag handle not enabled */
        confirmValueChange = remember(isLoading) { { !isLoading } },
    )
    if (showSheetEvent) {
        ModalBottomSheet(
            onDismissRequest = {
                onDismiss()
                showSheetEvent = false
            },
            modifier = Modifier.conditional(navBarPadding).navigationBarsPadding().semantics { isTraversalGroup = true },
            sheetState = sheetState,
            shape = RoundedCornerShape(
                topStart = 10.dp, topEnd = 10.dp
            ),
            dragHandle = {
                BackIconButton(onClick = {
                    //if button not in loading mode, otherwise not closed bottom sheet
                    if (!isLoading) {
                        // The handle's callback does its own isLoading check, matching the swipe
                        // refusal, so neither way of closing works during a reboot.
                        onDismiss()
                        showSheetEvent = false
                    }
                })
            },
            properties = ModalBottomSheetProperties(!isLoading)

        ) {
            Column(
                modifier = Modifier.background(LocalAppColors.current.surfaceColor),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // During loading the top bar gets TopBarVariant.NONE. Its start handler has no
                // isLoading check of its own, so that variant is the only thing keeping the back
                // arrow from dismissing the sheet mid-reboot.
                CenterAlignedTopBar(
                    title = stringResource(ResourceIds.rebootTitle),
                    buttonType = if (isLoading) TopBarVariant.NONE else TopBarVariant.ICON,
                    iconType = ButtonIconType.NONE,
                    startIconId = DrawableIds.backArrow,
                    startIconButtonHandler = {
                        onDismiss()
                        showSheetEvent = false
                    })

                Spacer(modifier = Modifier.padding(top = 10.dp))
                Text(
                    text = stringResource(ResourceIds.rebootDescription),
                    modifier = Modifier.padding(horizontal = AppDimens.horizontalPadding),
                    style = TextStyle(
                        textAlign = TextAlign.Center,
                        fontSize = AppDimens.textSize,
                        fontFamily = AppDimens.fontFamily,
                        fontWeight = FontWeight(AppDimens.fontWeight),
                        color = LocalAppColors.current.textColor
                    )
                )
                Spacer(modifier = Modifier.padding(top = AppDimens.horizontalPadding))
                Box(modifier = Modifier.padding(horizontal = AppDimens.horizontalPadding)) {
                    // When systems exist, the text is the routerName whose routerId equals
                    // formState.routerId, or an empty string when none matches. For example,
                    // routerId "r2" with models r1 and r2 shows r2's routerName. When there are no
                    // systems, the text itself becomes the select-system prompt and the label is
                    // left empty, so the prompt does not appear twice.
                    val systemName = if (systemList.isNotEmpty()) {
                        systemList.find { it.routerId == formState.routerId }?.routerName ?: ""
                    } else {
                        stringResource(ResourceIds.selectSystem)
                    }
                    // Each option's flag is true only when status equals "GOOD" after uppercase(),
                    // so "good" also counts. A selection is mapped back to a model by routerName
                    // through indexOf, which returns the first match, so two systems with the same
                    // name both resolve to the first one.
                    FloatingDropDownLabel.floatingDropDown(
                        text = systemName,
                        label = if (systemList.isNotEmpty()) {
                            stringResource(ResourceIds.selectSystem)
                        } else ""
                        ,
                        state = if (systemList.isEmpty() || isLoading) DropDownState.DISABLE else DropDownState.ENABLE,
                        options = systemList.map { FloatingDropDownOption(it.routerName, it.status.uppercase() == "GOOD") },
                        onOptionSelected = { data -> onSystemChanged(systemList[systemList.map { it.routerName }.indexOf(data.text)]) }
                    )
                }
                // This message appears only when systemList is empty, the same condition that
                // disables the dropdown and the reboot button.
                if (systemList.isEmpty()) {
                    Text(
                        text = stringResource(ResourceIds.noSystemFound),
                        modifier = Modifier
                            .padding(
                                start = AppDimens.horizontalPadding,
                                top = AppDimens.verticalSpacing,
                                end = AppDimens.horizontalPadding
                            ),
                        style = TextStyle(
                            textAlign = TextAlign.Left,
                            fontSize = AppDimens.textSize,
                            fontFamily = AppDimens.fontFamily,
                            fontWeight = FontWeight(AppDimens.fontWeight),
                            color = LocalAppColors.current.textColor
                        )
                    )
                }

                // While isLoading is true, a status row shows an accent-tinted icon next to the
                // in-progress text.
                if (isLoading) {
                    Spacer(modifier = Modifier.padding(top = 20.dp))
                    Row(
                        modifier = Modifier.padding(horizontal = 20.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Icon(
                            painter = painterResource(id = ImageDrawableIds.rebootStatusIcon),
                            contentDescription = "",
                            tint = LocalAppColors.current.accentColor,
                            modifier = Modifier
                                .size(20.dp)
                                .padding(start = 4.dp, top = 4.dp)
                        )
                        Text(
                            text = stringResource(ResourceIds.rebootInProgress),
                            modifier = Modifier.padding(horizontal = AppDimens.textPadding),
                            style = TextStyle(
                                textAlign = TextAlign.Start,
                                fontSize = AppDimens.textSize,
                                fontFamily = AppDimens.fontFamily,
                                fontWeight = FontWeight(AppDimens.fontWeight),
                                color = LocalAppColors.current.textColor
                            )
                        )
                    }
                }
                Spacer(modifier = Modifier.padding(top = 20.dp))
                Box(modifier = Modifier.padding(horizontal = AppDimens.horizontalPadding)) {
                    // The state checks run in order: an empty list gives DISABLED even while
                    // loading, then isLoading gives LOADING, otherwise ENABLED. The click handler
                    // checks the list again and calls onReboot only when systems exist; it has no
                    // isLoading check of its own.
                    FullWidthButton(
                        text = stringResource(ResourceIds.rebootTitle),
                        iconPlacement = IconPlacement.NONE,
                        variant = ButtonVariant.PRIMARY,
                        state = if (systemList.isEmpty()) ComponentState.DISABLED else if (isLoading) ComponentState.LOADING else ComponentState.ENABLED,
                        onClick = { if (systemList.isNotEmpty()) onReboot.invoke() }
                    )
                }
                Spacer(modifier = Modifier.padding(top = 20.dp))
                // This loader is shown only with navBarPadding and while isLoading is true.
                if (navBarPadding && isLoading) {
                    IndeterministicLoader(
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }
    }
}
