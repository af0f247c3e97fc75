package home.recompose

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
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.component.ButtonVariant
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement
import app.res.dimens.DrawableIds
import floatingdropdown.DropDownState
import floatingdropdown.FloatingDropDownLabel
import app.ui.modifier.conditional
import extensions.generateQRCode
import illustrations.IllustrationIds
import app.ui.loader.IndeterministicLoader
import app.model2.Network
import navigation.BackIconButton
import app.resources.ResourceIds
import app.res.dimens.StringIds
import textfield.standard.TextFieldStandard
import textfield.standard.TextFieldStandardData
import textfield.standard.TextFieldState
import textfield.TextFieldType
import app.theme.AppDimens
import app.theme.LocalAppColors
import app.compose.icon.CenterAlignedTopBar
import topbar.TopBarContentType
import app.mynetwork.escapeWifiField

/**
 * Shows a Wi-Fi network as a QR code with a picker and a password field. A null network puts the
 * dropdown, password field and share button into their skeleton states and hides the QR code.
 * Choosing an SSID sends the first network in networkList with that exact SSID, or null if none
 * matches, so duplicate SSIDs always pick the earliest one.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareWifiBottomSheet(
    onDismiss: () -> Unit,
    networkList : List<Network>,
    onNetworkSelected: (Network?) -> Unit,
    network: Network?,
    password : String,
    onShareClick: (Network?) -> Unit,
    sheetState : SheetState,
    applyPadding : Boolean = false

    ) {
    // Whether the password is shown in plain text
    var passwordVisible by remember { mutableStateOf(false) }

// Set the standard QR security code based on the encryption type
    val security = if (network?.encryptionType == "0") "nopass" else "WPA"

// Get the SSID name from the network
    val ssidName = network?.ssidName

// Initialize the encryption password variable
    var encryptionPwd: String = ""

// Check if the security type is not "No Password" (encryptionType != "0")
    if (network?.encryptionType != "0") {
        // If non-null, assign the password value to encryptionPwd
        network?.password?.let {
            // Only networks whose encryptionType is not "0" put a password into the QR payload;
            // open networks get an empty P field. For SSID "Home" and password "abc" the payload
            // is "WIFI:T:WPA;S:Home;P:abc;;". With a null network it becomes
            // "S:null;P:;;", but no QR code is drawn then.
            encryptionPwd = it
        }
    }

// Generate the QR code bitmap using the created QR code data string
    val qrCodeBitmap =  "WIFI:T:$security;S:${escapeWifiField("$ssidName")};P:${escapeWifiField(encryptionPwd)};;".generateQRCode()



    // Hide the password again when the network has no password
    LaunchedEffect(network?.encryptionType) {
        // Keyed on encryptionType, so this runs on first composition and whenever the type
        // changes, not when moving between two networks of the same type.
        if (network?.encryptionType == "0") {
            // The password field is removed for open networks. Resetting here means the next
            // encrypted network starts with its password hidden instead of inheriting the old
            // toggle.
            passwordVisible = false
        }
    }



    // Define the content of the bottom sheet
    ModalBottomSheet(
        onDismissRequest = { onDismiss() }, // Callback for when the bottom sheet is dismissed
        modifier = Modifier.conditional(applyPadding).systemBarsPadding(),
        sheetState = sheetState, // State management for the bottom sheet
        containerColor = LocalAppColors.current.backGroundBottomSheet, // Background color of the bottom sheet
        dragHandle = { // Customize the drag handle of the bottom sheet

            BackIconButton { onDismiss() }

        },
        contentWindowInsets = { BottomSheetDefaults.windowInsets }
    ) {
        // Main content of the bottom sheet
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

            ) {
            // Center the content within the bottom sheet
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // Main column for organizing content vertically
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // This is a second close path next to the drag-handle back button. Both only
                    // call onDismiss, so the caller must hide the sheet itself.
                    CenterAlignedTopBar(
                        title = stringResource(StringIds.shareWifiTitle),
                        startContentType = TopBarContentType.ICON,
                        startIcon =  DrawableIds.navigationIcon,
                        backClick = {
                            onDismiss()
                        })

                    Spacer(Modifier.height(24.dp))

                    // Box to display QR code or placeholder image
                    Box(
                        modifier = Modifier
                            .size(185.dp)
                            .align(Alignment.CenterHorizontally),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Placeholder frame image shown behind the QR code
                        Icon(
                            painter = painterResource(IllustrationIds.qrCodeFrame),
                            contentDescription = null,
                            modifier = Modifier
                                .size(185.dp)
                                .align(Alignment.Center),
                            tint = LocalAppColors.current.onPrimary
                        )

                        // Display the QR code when a network is selected

                        if (network != null) {
                            // Show the QR code if it was generated

                                qrCodeBitmap?.let {
                                    // Drawn at 150dp, centred inside the 185dp frame. It appears
                                    // only when a network is selected and generateQRCode returned
                                    // a bitmap; otherwise only the frame shows.
                                    Icon(
                                        bitmap = it.asImageBitmap(),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .width(150.dp)
                                            .height(150.dp)
                                            .align(Alignment.Center),
                                        tint = LocalAppColors.current.onPrimary
                                    )
                                }

                            }

                    }

                    Spacer(Modifier.height(24.dp))

                    // Column to hold dropdown and text field
                    Column(
                        verticalArrangement = Arrangement.Top,
                        modifier = Modifier
                            .padding(   horizontal = AppDimens.spacing,)

                        ,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Dropdown for SSID selection
                        FloatingDropDownLabel.floatingStringDropDown(
                            text = network?.ssidName ?: "",  // Safe handling of nullable ssidName
                            label = stringResource(StringIds.networkLabel),
                            state =  if (network == null) DropDownState.SKELETON else DropDownState.ENABLE,
                            options = networkList.map { it.ssidName },
                            onOptionSelected = { selectedShellName ->
                                // Pass the network with the selected SSID, or null if none matches
                                val selectedNetwork = networkList.find { it.ssidName == selectedShellName }
                                onNetworkSelected(selectedNetwork)
                                 },

                        )

                        // Show password field unless the network has no password
                        if (network?.encryptionType != "0") {
                            // A null network also passes this check (null != "0"), so the skeleton
                            // password field shows while nothing is selected.
                            Spacer(Modifier.padding( top = AppDimens.xl))

                            // The field shows the password parameter, while the QR code uses
                            // network.password, so the two can differ. It is never editable:
                            // DISABLED with a network, SKELETON without one. The trailing icon
                            // still toggles visibility.
                            TextFieldStandard(
                                data = TextFieldStandardData(
                                    content = password,  // Content of the text field
                                    state =  if (network == null) TextFieldState.SKELETON else TextFieldState.DISABLED,
                                    textFieldType = TextFieldType.PASSWORD,
                                    hasLeadingIcon = true,
                                    hasTrailingIcon = true,
                                    drawableLeadingIcon = DrawableIds.passwordIcon,
                                    drawableTrailingIcon = if (passwordVisible) DrawableIds.passwordShownIcon else DrawableIds.passwordHiddenIcon,
                                    passwordVisibleAndInvisible = passwordVisible,
                                    leadingIconTint = LocalAppColors.current.onPrimary,
                                    trailingIconTint = LocalAppColors.current.onPrimary,
                                ),
                                onTrailingIconClick = {
                                    passwordVisible = !passwordVisible // Toggle password visibility

                                }
                            )
                        }

                    }

                    // Gap of xl + spacing before the share button.
                    Spacer(Modifier.height(AppDimens.xl + AppDimens.spacing))


                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp )

                    ) {

                        // onShareClick gets the network as it is at click time. It is null only
                        // while the button is in its skeleton state.
                        FullWidthButton(
                            text = stringResource(StringIds.shareLabel),
                            iconPlacement = IconPlacement.TRAILING,
                            variant = ButtonVariant.PRIMARY,
                            state = if (network == null) ComponentState.SKELETON else ComponentState.ENABLED,
                            onClick = {
                                onShareClick(network)
                            },

                            )




                    }
                    Spacer(Modifier.height(AppDimens.spacing))

                    // applyPadding also sets the sheet modifier above, so the loader and that
                    // modifier always switch together.
                    if (applyPadding){
                        // The loader sits below the share button and spans the full width.
                        IndeterministicLoader(Modifier.fillMaxWidth(),true)
                    }

                }

            }

        }
    }
}
