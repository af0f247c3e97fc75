/*
 * Shows a read-only detail sheet for a secondary or guest network whose visibility is wholly
 * controlled by the caller's autoRefresh flag. Dismissing the sheet only calls onCancelCLick; the
 * caller must set autoRefresh to false to remove it. The content runs top to bottom: icon, title,
 * description, disabled SSID field, password field for encrypted networks, security text, main
 * button, delete button and an optional loader. All actions leave through the three callbacks, and
 * the composable keeps no state but the sheet's.
 */
package networkui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model2.Network2
import app.theme.AppDimens
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.loader.IndeterministicLoader
import app.ui.modifier.blockInteraction as loadingOverlay
import designsystem.R as DesignSystemR
import networkui.R
import textfield.TextFieldType
import textfield.standard.TextFieldStandard
import textfield.standard.TextFieldStandardData
import textfield.standard.TextFieldState

/**
 * Bottom sheet with a guest or secondary network's details: SSID, password (left out for an open
 * network), security type, the main action and a delete action. Drawn only while autoRefresh is
 * true; isAutoRefresh shows the loader and blocks input.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SecondaryNetworkDetailBottomDialog(
    title: String,
    ssid: String,
    pwd: String,
    securityType: String,
    secondaryNetwork: Network2,
    description: String,
    btnText: String,
    iconId: Painter,
    onCancelCLick: () -> Unit,
    bgColor: Color,
    onButtonClick: () -> Unit,
    onDeleteClick: () -> Unit,
    autoRefresh: Boolean,
    isAutoRefresh: Boolean = false
) {
    // The sheet state is remembered outside the if, so it persists while autoRefresh toggles.
    // skipPartiallyExpanded opens the sheet fully, with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // With autoRefresh false nothing is composed.
    if (autoRefresh) {
        // isAutoRefresh goes to the blockInteraction modifier, imported as loadingOverlay, applied
        // before systemBarsPadding.
        ModalBottomSheet(
            onDismissRequest = onCancelCLick,
            modifier = Modifier.loadingOverlay(isAutoRefresh).systemBarsPadding(),
            sheetState = sheetState,
            containerColor = bgColor
        ) {
            // The column paints bgColor again over the sheet's container colour, so content and
            // sheet match.
            Column(modifier = Modifier.fillMaxWidth().background(bgColor).padding(AppDimens.defaultPadding)) {
                Icon(
                    painter = iconId,
                    contentDescription = null,
                    modifier = Modifier.size(48.dp).align(Alignment.CenterHorizontally)
                )
                Spacer(Modifier.height(16.dp))
                Text(text = title)
                Spacer(Modifier.height(8.dp))
                Text(text = description)
                Spacer(Modifier.height(16.dp))
                // The SSID is shown in a disabled field with an empty label, so it can be read but
                // not edited.
                TextFieldStandard(
                    data = TextFieldStandardData(
                        content = ssid,
                        state = TextFieldState.DISABLED,
                        hasLeadingIcon = true,
                        drawableLeadingIcon = DesignSystemR.drawable.ic_ssid,
                        label = ""
                    )
                )
                // An open network (encryption type "0") has no password to show.
                if (secondaryNetwork.getEncryptionType() != "0") {
                    Spacer(Modifier.height(AppDimens.defaultPadding))
                    // Uses the PASSWORD field type and is disabled with an empty label, like the
                    // SSID field.
                    TextFieldStandard(
                        data = TextFieldStandardData(
                            content = pwd,
                            state = TextFieldState.DISABLED,
                            textFieldType = TextFieldType.PASSWORD,
                            label = "",
                            hasLeadingIcon = true,
                            drawableLeadingIcon = R.drawable.ic_password
                        )
                    )
                }
                Spacer(Modifier.height(8.dp))
                // securityType is shown exactly as the caller formats it.
                Text(text = securityType)
                Spacer(Modifier.height(24.dp))
                // The main button is always ENABLED here, even while isAutoRefresh is true.
                FullWidthButton(
                    text = btnText,
                    iconPlacement = IconPlacement.NONE,
                    variant = ButtonVariant.PRIMARY,
                    state = ComponentState.ENABLED,
                    onClick = onButtonClick
                )
                // The 16 dp top padding separates the delete action from the main button.
                Box(modifier = Modifier.padding(top = 16.dp)) {
                    // The delete label comes from resources.ValidationStrings, referenced by its
                    // full name since it is not imported.
                    FullWidthButton(
                        text = stringResource(resources.ValidationStrings.delete),
                        iconPlacement = IconPlacement.NONE,
                        variant = ButtonVariant.TEXT,
                        state = ComponentState.ENABLED,
                        onClick = onDeleteClick
                    )
                }
                // The loader is added at the bottom, below both buttons, for as long as
                // isAutoRefresh is true.
                if (isAutoRefresh) {
                    IndeterministicLoader(Modifier.fillMaxWidth(), true)
                }
            }
        }
    }
}
