package settingsui.recompose

import app.theme.AppDimens
import app.theme.LocalAppColors
import navigation.BackIconButton
import app.compose.icon.ButtonVariant
import app.compose.icon.CenterAlignedTopBar
import app.compose.listitem.CaptionMode
import app.compose.listitem.ContentType2
import app.compose.listitem.ItemLeadingType
import app.compose.listitem.ListData
import app.compose.listitem.ListWithPadding
import app.compose.listitem.SubtextData
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import avatars.IconStyle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isContainer
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/**
 * **Biometric Security Bottom Sheet**
 *
 * Compose bottom sheet that allows the user
 * to enable or disable biometric / app lock authentication.
 *
 * @param title Header title for the sheet
 * @param onBiometricToggle Triggered when the user toggles the biometric switch
 * @param isBiometricEnabled Whether the biometric switch is on
 * @param isAppLockEnabled Whether app lock itself is enabled; together with [isLockChecked] it shows the caption
 * @param isLockChecked Whether the app lock switch is on
 * @param onBiometricChange Triggered when the user toggles the app lock switch
 * @param onRowClick Invoked when the app lock row or its trailing icon is tapped
 * @param sheetState Compose [SheetState] for [ModalBottomSheet]. Must be managed by the caller.
 * @param onDismiss Invoked on sheet dismissal, drag handle tap or top bar close.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BiometricUI(
    title: String,
    onBiometricToggle: (Boolean) -> Unit,
    isBiometricEnabled: Boolean,
    isAppLockEnabled: Boolean = false,
    isLockChecked: Boolean = false,
    onBiometricChange: (Boolean) -> Unit = {},

    // Lock row option (tap)
    onRowClick: () -> Unit = {},
    sheetState: SheetState,
    onDismiss: () -> Unit
) {
    // Only the top corners are rounded because the sheet is anchored to the bottom edge.
    val shape = RoundedCornerShape(
        topStart = 10.dp,
        topEnd = 10.dp
    )
    // Every way of closing the sheet routes to onDismiss: outside dismissal, the drag handle
    // button and the top bar close icon. Hiding the sheet through sheetState is left to the
    // caller.
    ModalBottomSheet(
        sheetState = sheetState,
        onDismissRequest = onDismiss,
        modifier = with(Modifier) {
            // Navigation bar padding comes first so the sheet stays above the system bar, then a
            // further 40dp gap is added at the top; wrapContentHeight sizes the sheet to its rows.
            this
                .navigationBarsPadding()
                // Groups the sheet content for accessibility traversal
                .semantics { isContainer = true }
                .padding(top = 40.dp)
                .wrapContentHeight()
        },
        shape = shape,
        // Custom drag handle
        dragHandle = {
            BackIconButton { onDismiss() }
        }
    ) {

        Column(
            modifier = with(Modifier) {
                this.background(
                    color = LocalAppColors.current.sheetBackground
                )
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The top bar sits in a full-width box with 8dp horizontal padding so it is centered
            // inside the sheet.
            Box(
                modifier = with(Modifier) {
                    this.fillMaxWidth()
                        .padding(horizontal = 8.dp)
                },
                contentAlignment = Alignment.Center,
                content = {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Top bar
                        CenterAlignedTopBar.drawTopBar(
                            title = title,
                            onCloseIconClick = onDismiss,
                            actionIconVariant = ButtonVariant.ICON,
                            iconBtn = DrawableIds.ic_more_v
                        )
                    }
                }
            )
            // Biometric row + app lock row
            Spacer(modifier = Modifier.height(AppDimens.spacing))
            val fingerprintDescription = stringResource(StringIds.biometricTitle)
            // The status text and the switch below both read isBiometricEnabled, so they always
            // agree.
            val lockStatus = if (isBiometricEnabled)
                stringResource(StringIds.statusEnabled)
            else
                stringResource(StringIds.statusDisabled)

            // This row has no trailing icon, so switch changes sent to onBiometricToggle are its
            // only interaction.
            ListWithPadding(
                listData = ListData(
                    label = fingerprintDescription,
                    caption = lockStatus,
                    isSwitchButtonEnable = isBiometricEnabled,
                    status = IconStyle.OFFLINE,
                    onSwitchButtonCheckChange = onBiometricToggle
                ),
                contentType = ContentType2.TEXT,
                leadingType = ItemLeadingType.SWITCH,
                captionMode = CaptionMode.TRUE
            )

            Spacer(modifier = Modifier.height(AppDimens.spacing))

            val appLockDescription = stringResource(StringIds.appLockTitle)
            // This status text follows isLockChecked, not isAppLockEnabled, so it matches the
            // position of the app lock switch.
            val lockStatus2 = if (isLockChecked)
                stringResource(StringIds.statusEnabled)
            else
                stringResource(StringIds.statusDisabled)

            // The caption text and its visibility use the same condition, so the caption appears
            // only when app lock is enabled and its switch is on; otherwise the text is empty and
            // showCaption is false.
            val globalCaption =
                if (isAppLockEnabled && isLockChecked)
                    stringResource(StringIds.appLockCaption)
                else
                    ""
            // Tapping the row or its trailing icon calls onRowClick, while flipping the switch
            // calls onBiometricChange, so navigation and toggling stay separate.
            ListWithPadding(
                listData = ListData(
                    label = appLockDescription,
                    caption = lockStatus2,
                    subtextData = SubtextData(text = globalCaption),
                    isSwitchButtonEnable = isLockChecked,
                    onSwitchButtonCheckChange = onBiometricChange,
                    rIconClick = onRowClick
                ),
                contentType = ContentType2.TEXT,
                leadingType = ItemLeadingType.SWITCH,
                showSubtext = isAppLockEnabled && isLockChecked,
                onClick = onRowClick,
                captionMode = CaptionMode.TRUE
            )

            // Adds 32dp of space below the last row so it does not touch the bottom edge.
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}
