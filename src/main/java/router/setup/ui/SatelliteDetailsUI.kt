/*
 * Builds a satellite-details form with fields for MAC address, serial number and FSAN, under a
 * header whose back action calls onBackClick. showSatelliteDetails keeps no field state of its
 * own: each value comes in as a parameter, and edits go out through the matching change callback,
 * so the caller holds the values and passes updated ones back. Taps on each field's image and on
 * the bottom button are also handed to the caller's lambdas.
 */
package router.setup.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.mynetwork.ButtonItem
import app.res.dimens.StringIds
import app.resources.ThemeColors
import mynetwork.equipment.outlinedButtonWithIcon
import onboard2.DeviceInputFields
import onboard2.DeviceInputFields2
import onboard2.NormalText
import ui.basic.headerLayout

/**
 * deviceId is a Color, not an identifier, and its only use is as the first argument to the bottom
 * button.
 */
@Composable
fun showSatelliteDetails(deviceId: Color, macAddress: String, serialNumber: String, fsan: String, onMacAddressChange: (String) -> Unit, onSerialNumberChange: (String) -> Unit, fsNumberChange: (String) -> Unit, onMacImageClick: () -> Unit, onSerialImageClick: () -> Unit, onFsImageClick: () -> Unit, onBackClick: () -> Unit, onClick: () -> Unit) {

    // The system-bar inset padding keeps the screen clear of the status and navigation bars, and
    // the innerPadding applied below then offsets the content for the header.
    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(viewFlag= false, headerTitle= stringResource(StringIds.satelliteDetailsTitle), isProfileImage= "", backHandler=  onBackClick)

        }, containerColor = Color.White
    ) { innerPadding ->

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(Color.White)
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                ButtonItem(stringResource(StringIds.satelliteItemTitle), null, "",""){

                }
                Spacer(Modifier.height(5.dp))
                Box (modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)) {
                    NormalText(stringResource(StringIds.satelliteDetailsDescription), colorResource(ThemeColors.descriptionTextColor))
                }
                // This uses the same 16 dp side padding as the description box above, so the
                // fields line up with the text.
                Box (modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 16.dp)
                    ) {
                        Spacer(modifier = Modifier.height(28.dp))
                        // The MAC field uses DeviceInputFields with true, while the serial and
                        // FSAN fields use DeviceInputFields2 with false.
                        DeviceInputFields(stringResource(StringIds.macAddressLabel), true, macAddress, "", onMacImageClick, onMacAddressChange)
                        Spacer(modifier = Modifier.height(16.dp))
                        DeviceInputFields2(stringResource(StringIds.serialNumberLabel), false, serialNumber, "", onSerialImageClick, onSerialNumberChange)
                        Spacer(modifier = Modifier.height(16.dp))
                        // FSAN edits are reported through fsNumberChange, which pairs with the
                        // fsan parameter.
                        DeviceInputFields2(stringResource(StringIds.fsanLabel), false, fsan, "", onFsImageClick, fsNumberChange)
                        Spacer(modifier = Modifier.height(25.dp))
                        Box(modifier = Modifier
                            .fillMaxWidth(),contentAlignment = Alignment.Center) {
                            // The button is centred by its full-width parent Box and calls onClick
                            // when pressed.
                            outlinedButtonWithIcon(deviceId, onClick, stringResource(StringIds.actionButtonLabel))
                        }
                    }


                }

            }


        }
    }


}
