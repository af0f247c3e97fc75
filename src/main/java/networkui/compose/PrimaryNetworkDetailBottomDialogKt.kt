/*
 * Shows a modal bottom sheet that shares a Wi-Fi network as a QR code, read-only SSID and password
 * fields, and two action buttons. The QR payload follows the standard WIFI: format: securityType,
 * then the escaped ssid and password, so a WPA network yields "WIFI:T:WPA;S:<escaped
 * ssid>;P:<escaped password>;;". The payload is rendered to a bitmap and drawn centred over a
 * frame. The caller owns visibility through showBottomSheet, and every close path calls onDismiss
 * so the caller can clear that flag. While isLoading is true, the flag goes to the loadingOverlay
 * modifier and a loader appears under the buttons.
 */
package networkui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import designsystem.R as DesignSystemR
import networkui.R
import navigation.BackIconButton
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.ui.loader.IndeterministicLoader
import textfield.standard.TextFieldStandard
import textfield.standard.TextFieldStandardData
import textfield.standard.TextFieldState
import textfield.TextFieldType
import app.compose.icon.CenterAlignedTopBar
import app.compose.icon.ButtonVariant as IconButtonVariant
import app.model2.Network2
import app.theme.AppDimens
import app.theme.LocalAppColors
import extensions.generateQRCode
import app.ui.modifier.blockInteraction as loadingOverlay
import app.mynetwork.escapeWifiField
import uikit.R.drawable as DrawableIds

/**
 * Nothing is composed unless showBottomSheet is true, so the caller must keep that flag in its own
 * state and set it to false from onDismiss. The positive and negative callbacks only forward
 * clicks and never close the sheet themselves.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun PrimaryNetworkDetailBottomDialog(
    title: String,
    network: Network2,
    ssid: String,
    password: String,
    securityType: String,
    positiveBtnText: String,
    negativeBtnText: String,
    icon: Painter,
    onDismiss: () -> Unit,
    textColor: Color,
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit,
    showBottomSheet: Boolean,
    isLoading: Boolean = false
) {
    // This state is remembered across recompositions and starts as true. Only the trailing icon of
    // the password field toggles it, and it picks which eye drawable that icon shows.
    var passwordVisible by remember { mutableStateOf(true) }
    // Wi-Fi network QR payload
    val qrBitmap = "WIFI:T:${securityType};S:${escapeWifiField(ssid)};P:${escapeWifiField(password)};;".generateQRCode()
    // With skipPartiallyExpanded set, the sheet opens straight to full height instead of first
    // stopping at a half-expanded position.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // This is a plain local copy of the flag, not Compose state, so flipping it does not recompose
    // anything. The sheet goes away only when the caller passes showBottomSheet as false.
    var showSheet = showBottomSheet
    if (showBottomSheet) {
        // Material3 calls onDismissRequest on a tap outside the sheet or on system back.
        // dragHandle is null, so no grab bar is drawn above the card. testTagsAsResourceId exposes
        // test tags as resource ids for UI automation.
        ModalBottomSheet(
            onDismissRequest = {
                showSheet = !showSheet
                onDismiss()
            },
            modifier = Modifier
                .loadingOverlay(isLoading)
                .systemBarsPadding()
                .semantics { testTagsAsResourceId = true },
            sheetState = sheetState,
            dragHandle = null,
            contentWindowInsets = { BottomSheetDefaults.windowInsets }
        ) {
            // Only the top corners are rounded, so the card reads as the sheet's upper edge. It
            // uses the theme surface colour rather than the sheet's default container.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp),
                colors = CardDefaults.cardColors(
                    containerColor = LocalAppColors.current.surface
                )
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    // This is the second close path. It behaves exactly like a tap outside the
                    // sheet.
                    BackIconButton(onClick = {
                        showSheet = !showSheet
                        onDismiss.invoke()
                    })

                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        Column {
                            // The navigation icon of the title bar is the third close path, with
                            // the same toggle-and-onDismiss behaviour as the back button.
                            CenterAlignedTopBar(title = title,
                                customNavigationIcon = IconButtonVariant.ICON,
                                iconEnabled = DesignSystemR.drawable.ic_navigation,
                                onNavigationIconClicked = {
                                    showSheet = !showSheet
                                    onDismiss.invoke()
                                })

                            Spacer(Modifier.height(24.dp))

                            // The 185dp box holds a 185dp frame with the 150dp QR image centred on
                            // top of it. That leaves (185 − 150) / 2 = 17.5dp of frame visible on
                            // each side.
                            Box(
                                modifier = Modifier
                                    .size(185.dp)
                                    .align(Alignment.CenterHorizontally)
                            ) {

                                // Frame drawn behind the QR code
                                Icon(
                                    painter = painterResource(id = DrawableIds.qr_code_frame),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(185.dp)
                                        .align(Alignment.Center),
                                    tint = LocalAppColors.current.onSurface
                                )


                                // generateQRCode returns a nullable bitmap. When it yields null,
                                // only the empty frame is shown, and the layout keeps its size
                                // because the outer box is fixed.
                                qrBitmap?.let {
                                    Icon(
                                        bitmap = qrBitmap.asImageBitmap(),
                                        contentDescription = "QR Code",
                                        modifier = Modifier
                                            .width(150.dp)
                                            .height(150.dp)
                                            .align(Alignment.Center),
                                        tint = LocalAppColors.current.onSurface
                                    )
                                }

                            }
                            Spacer(Modifier.height(24.dp))

                            Column(
                                modifier = Modifier.padding(
                                    AppDimens.defaultPadding,
                                    AppDimens.defaultPadding
                                ),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {

                                // The SSID sits in a disabled standard text field, so it is shown
                                // read-only with an SSID icon and no label.
                                val styledSSID = TextFieldStandardData(
                                    content = ssid,
                                    state = TextFieldState.DISABLED,
                                    hasLeadingIcon = true,
                                    drawableLeadingIcon = DesignSystemR.drawable.ic_ssid,
                                    label = ""
                                )

                                TextFieldStandard(
                                    data = styledSSID
                                )

                                // A Spacer with top padding works as a vertical gap of
                                // AppDimens.defaultPadding between the two fields.
                                Spacer(modifier = Modifier.padding(top = AppDimens.defaultPadding))

                                // The password field is left out only when encryptionType is
                                // exactly the string "0". The QR payload above still includes the
                                // password either way.
                                if (network.encryptionType != "0") {

                                    val styledPassword = TextFieldStandardData(
                                        content = password,
                                        state = TextFieldState.DISABLED,
                                        textFieldType = TextFieldType.PASSWORD,
                                        label = "",
                                        hasTrailingIcon = true,
                                        drawableTrailingIcon = if (passwordVisible) R.drawable.ic_password_visible else R.drawable.ic_password_hidden,
                                        trailingIconTint = LocalAppColors.current.onSurface,
                                        hasLeadingIcon = true,
                                        drawableLeadingIcon = R.drawable.ic_password
                                    )
                                    // Tapping the trailing icon flips passwordVisible. The
                                    // recomposition that follows rebuilds styledPassword with the
                                    // other eye drawable.
                                    TextFieldStandard(
                                        data = styledPassword,
                                        onTrailingIconClick = { passwordVisible = !passwordVisible }
                                    )

                                }
                            }

                            Spacer(Modifier.height(24.dp))

                            Box(
                                modifier = Modifier.padding(start = 16.dp, end = 16.dp)
                            ) {
                                // The primary button stays ENABLED even while isLoading is true.
                                // Any blocking during loading comes from the modifier on the
                                // sheet, not from the button state.
                                FullWidthButton(
                                    trailingIcon = R.drawable.ic_positive_button,
                                    text = positiveBtnText,
                                    iconPlacement = IconPlacement.TRAILING,
                                    variant = ButtonVariant.PRIMARY,
                                    state = ComponentState.ENABLED,
                                    onClick = {
                                        onPositiveClick()
                                    }
                                )

                            }
                            // Padding of 16dp on all sides also gives the gap between the two
                            // buttons. The positive button above only has horizontal padding.
                            Box(
                                modifier = Modifier.padding(16.dp)
                            ) {
                                FullWidthButton(
                                    text = negativeBtnText,
                                    iconPlacement = IconPlacement.NONE,
                                    variant = ButtonVariant.TEXT,
                                    state = ComponentState.ENABLED,
                                    onClick = {
                                        onNegativeClick()
                                    }
                                )

                            }

                            // The loader is the last child of the column, so it shows below the
                            // negative button, and only while isLoading is true.
                            if (isLoading) {
                                IndeterministicLoader(
                                    Modifier.fillMaxWidth(),
                                    true
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
