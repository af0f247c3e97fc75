/*
 * Shows a fully expanded modal bottom sheet for editing a network's name, password and security
 * type, with every value read from the caller's NetworkEditState. Edits are not stored here: each
 * one goes to ssidValidator, passwordValidator or securityUpdated, and the fields only change once
 * the caller updates the state and recomposes. The only local state is the password icon toggle.
 * The sheet is composed only while visible is true, and all three close paths call onDismiss. The
 * positive button calls onPositiveClick only when both error texts are empty, and the three
 * boolean flags switch the loader and conditional modifier, the banner, and the banner's error
 * styling.
 */
package homeui.compose

import app.theme.LocalAppColors
import app.theme.AppDimens
import app.qos2.NetworkEditState
import app.model2.SecurityType
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonVariant as NavigationIconType
import navigation.BackIconButton
import banner.StatusBanner
import app.ui.component.FullWidthButton
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.IconPlacement
import app.ui.modifier.blockInteraction as conditionalModifier
import app.ui.loader.IndeterministicLoader
import app.res.R
import app.common.R as CommonR
import app.wifi.R as WifiR
import app.icons.R as IconsR
import textfield.floating.TextFieldFloatingLabel
import textfield.floating.TextFieldConfig
import textfield.floating.FieldState
import textfield.TextFieldType
import floatingdropdown.FloatingDropDownLabel
import floatingdropdown.DropDownState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * showSheet is read only when choosing the info text under the dropdown. The three trailing flags
 * default to false, so by default there is no banner, no loader and no conditionalModifier.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NetworkDetailPrimaryEditBottomDialog(
    title: String,
    onDismiss: () -> Unit,
    showSheet: Boolean,
    ssidValidator: (String) -> Unit,
    passwordValidator: (String) -> Unit,
    securityUpdated: (SecurityType) -> Unit,
    networkEditState: NetworkEditState,
    encryptionDataList: List<SecurityType>,
    positiveBtnText: String,
    onPositiveClick: () -> Unit,
    visible: Boolean,
    isPrimaryEnabled: Boolean = false,
    isSecondaryEnabled: Boolean = false,
    isTertiaryEnabled: Boolean = false
) {
    // Starts true and is flipped only by the password field's trailing icon click. It picks which
    // icon drawable is shown.
    var isPasswordVisible by remember { mutableStateOf(true) }
    // skipPartiallyExpanded = true makes the sheet open straight to its full height, with no
    // half-expanded stop.
    val modalSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    var isModalSheetOpen = visible

    // The sheet stays on screen as long as the caller passes visible = true, so closing it depends
    // on the caller changing visible when onDismiss fires.
    if (visible) {
        ModalBottomSheet(
            onDismissRequest = {
                // Hide the bottom sheet when dismissed by user
                isModalSheetOpen = false
                onDismiss()
            },
            modifier = Modifier
                .conditionalModifier(isPrimaryEnabled)
                .systemBarsPadding()
                .semantics {
                    // Marks the sheet's content as one traversal group, so accessibility services
                    // move through its children together before leaving the sheet.
                    isTraversalGroup = true
                },
            sheetState = modalSheetState,
            dragHandle = null
        ) {
            // With dragHandle = null, this card's rounded top corners and theme background form
            // the visible top of the sheet.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
                colors = CardDefaults.cardColors(containerColor = LocalAppColors.current.backgroundPrimary)
            ) {
                Surface(
                    modifier = Modifier
                        .fillMaxSize(),
                    color = Color.Transparent
                ) {
                    // This Box lets the positive button below be aligned to the bottom centre, on
                    // top of the form column.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                        ) {
                            // The back button, the close icon in the top bar and the sheet's own
                            // dismiss request all do the same thing, which is to call onDismiss.
                            BackIconButton(
                                onClick = {
                                    isModalSheetOpen = false
                                    onDismiss()
                                }
                            )
                            // The banner appears only when isSecondaryEnabled is set.
                            // isTertiaryEnabled only switches it between error and non-error
                            // styling.
                            if (isSecondaryEnabled) {
                                StatusBanner(
                                    showIcon = false,
                                    showTitle = false,
                                    showAction = false,
                                    isError = isTertiaryEnabled
                                )
                            }
                            //Top Bar Center Aligned
                            CenterAlignedTopBar(
                                title = title,
                                navigationIconType = NavigationIconType.ICON,
                                navigationIcon = IconsR.drawable.ic_close,
                                onIconClick = {
                                    isModalSheetOpen = false
                                    onDismiss()
                                }
                            )
                            Spacer(modifier = Modifier.height(24.dp))
                            Column(
                                modifier = Modifier
                                    .padding(horizontal = AppDimens.paddingMedium, vertical = AppDimens.paddingMedium)
                            ) {
                                // The error flag is true when ssidError's text is non-empty, and
                                // that same text is shown as the message. Every keystroke is
                                // passed to ssidValidator.
                                TextFieldFloatingLabel(
                                    config = TextFieldConfig(
                                        value = networkEditState.ssid,
                                        label = stringResource(R.string.network_name),
                                        state = FieldState.ENABLED,
                                        isError = networkEditState.ssidError.asString().isNotEmpty(),
                                        errorMessage = networkEditState.ssidError.asString().toString()
                                    ),
                                    onValueChange = { ssidValidator(it) }
                                )
                                Spacer(modifier = Modifier.padding(top = AppDimens.paddingMedium))
                                // The password field is only offered for secured networks
                                if (networkEditState.securityType != "0" && networkEditState.securityType != "None") {
                                    // Hidden whenever securityType is "0" or "None". Its error
                                    // state comes from passwordError in the same way as the SSID
                                    // field.
                                    TextFieldFloatingLabel(
                                        config = TextFieldConfig(
                                            label = stringResource(CommonR.string.password),
                                            value = networkEditState.password,
                                            state = FieldState.ENABLED,
                                            isError = networkEditState.passwordError.asString().isNotEmpty(),
                                            errorMessage = networkEditState.passwordError.asString().toString(),
                                            type = TextFieldType.PASSWORD,
                                            showTrailingIcon = true,
                                            trailingIcon = if (isPasswordVisible) {
                                                R.drawable.ic_password_visible
                                            } else {
                                                R.drawable.ic_password_hidden
                                            }
                                        ),
                                        onValueChange = { passwordValidator(it) },
                                        onTrailingIconClick = { isPasswordVisible = !isPasswordVisible }
                                    )
                                }
                                Spacer(modifier = Modifier.padding(top = AppDimens.paddingMedium))
                                // The options are the descriptions in list order. On selection,
                                // the chosen description is mapped back with indexOf, so if two
                                // entries share a description, the first one is passed to
                                // securityUpdated.
                                FloatingDropDownLabel.floatingStringDropDown(
                                    text = encryptionDataList.firstOrNull {
                                        // The label shows the description of the first entry whose
                                        // value equals securityType. If no entry matches, the
                                        // label is empty.
                                        it.value == networkEditState.securityType
                                    }?.description ?: "",
                                    label = stringResource(R.string.security_type),
                                    state = DropDownState.ENABLE,
                                    options = encryptionDataList.map { it.description },
                                    onOptionSelected = { data ->
                                        securityUpdated(
                                            encryptionDataList[encryptionDataList.map { it.description }.indexOf(data)]
                                        )
                                    }
                                )
                                // The info text is chosen as follows. If securityType is "6", the
                                // notice text is used whatever showSheet is. If it is "5", the
                                // text is empty. For any other value, the hint text is used when
                                // showSheet is true and the text is empty when it is false.
                                val infoText = if (networkEditState.securityType == "6") {
                                    stringResource(WifiR.string.security_notice_format)
                                } else if (networkEditState.securityType != "5" && showSheet) {
                                    stringResource(WifiR.string.security_hint_format)
                                } else {
                                    ""
                                }
                                // An empty info text means no Text is composed at all, so no
                                // vertical padding is left behind.
                                if (infoText.isNotEmpty()) {
                                    // This repeats the dropdown's lookup to get the description to
                                    // insert into the chosen resource string.
                                    val securityName = encryptionDataList.firstOrNull {
                                        it.value == networkEditState.securityType
                                    }?.description
                                    // If no entry matches, an empty string is inserted in place of
                                    // the security name.
                                    val formattedInfo = String.format(infoText, securityName ?: "")
                                    Box(
                                        modifier = Modifier
                                            .padding(vertical = AppDimens.paddingSmall)
                                    ) {
                                        Text(
                                            text = formattedInfo,
                                            style = TextStyle(
                                                fontSize = AppDimens.fontSizeSmall,
                                                fontFamily = AppDimens.fontFamily,
                                                fontWeight = FontWeight(AppDimens.fontWeightValue),
                                                color = LocalAppColors.current.textSecondary
                                            )
                                        )
                                    }
                                }
                            }
                            Spacer(modifier = Modifier.height(24.dp))
                        }
                        // Aligned to BottomCenter inside the full-size Box, so the button sits at
                        // the bottom edge over the form.
                        Box(
                            modifier = Modifier
                                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                                .align(Alignment.BottomCenter)
                        ) {
                            // Positive action only fires while no field reports an error
                            val isEnabled = networkEditState.ssidError.asString().isNullOrEmpty() &&
                                networkEditState.passwordError.asString().isNullOrEmpty()
                            // The button is always drawn in the ENABLED state. Clicks are ignored
                            // while isEnabled is false, with no change in how the button looks.
                            FullWidthButton(
                                text = positiveBtnText,
                                iconPlacement = IconPlacement.NONE,
                                variant = ButtonVariant.PRIMARY,
                                state = ComponentState.ENABLED,
                                onClick = {
                                    if (isEnabled) {
                                        onPositiveClick()
                                    }
                                }
                            )
                        }
                    }
                    // This loader is driven by the same flag that applies conditionalModifier to
                    // the sheet. It is placed after the Box inside the Surface, so it is drawn
                    // over the form.
                    if (isPrimaryEnabled) {
                        IndeterministicLoader(
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        }
    }
}
