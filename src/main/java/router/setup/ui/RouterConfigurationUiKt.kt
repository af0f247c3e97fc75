/*
 * Renders the router setup form: a header with a back action, instruction text, a device model
 * dropdown, MAC address and serial number fields, a submit button and a picture of the chosen
 * model. The field values and the chosen model index come from the form state passed in. Every
 * edit is reported back through the callbacks, so the caller owns the data. The composable keeps
 * only the shown model name and image as local state. On each recomposition it matches them to the
 * form state, so a valid index there wins over the dropdown's last local choice.
 */
package router.setup.ui

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.home.RouterSetupViewModel2
import app.mynetwork.ButtonItem
import resources.R
import onboard2.cardImage
import onboard2.DeviceInputFields
import onboard2.DeviceInputFields2
import onboard2.DeviceModelDropdown
import onboard2.NormalText
import ui.basic.PopupSubmitButton
import ui.basic.headerLayout

/**
 * deviceNameList and deviceImage are read as parallel lists: entry i of each describes the same
 * model, and formState.routerModelIndex points into both.
 */
@SuppressLint("ResourceAsColor")
@Composable
fun routerConfiguration(
    buttonColor: Color,
    steps: String,
    scanText: String,
    formState: RouterSetupViewModel2.RouterSetupFormState,
    onBackClick: () -> Unit,
    onMacAddressChange: (String) -> Unit,
    onSerialNumberChange: (String) -> Unit,
    onDeviceModelChange: (Int) -> Unit,
    deviceNameList: List<String>,
    deviceImage: List<Int>,
    onMacImageClick: () -> Unit,
    onSerialImageClick: () -> Unit,
    onClickNext: () -> Unit
) {
    // The localized default is read before remember, so the initial state starts with it. Because
    // remember has no keys, later recompositions keep whatever value the state holds rather than
    // reading this again.
    val defaultDeviceName = stringResource(R.string.default_device_name)
    var selectedDeviceName by remember { mutableStateOf(defaultDeviceName) }
    var deviceImageResId by remember { mutableIntStateOf(R.drawable.default_device_image) }

    // Sync the selection with the form state on every composition
    if (formState.routerModelIndex >= 0) {
        // Any non-negative routerModelIndex is used on both lists without a bounds check, so it
        // must be smaller than both sizes. For example, index 2 shows deviceNameList[2] and
        // deviceImage[2]. A negative index leaves the defaults or the last dropdown choice in
        // place.
        selectedDeviceName = deviceNameList[formState.routerModelIndex]
        deviceImageResId = deviceImage[formState.routerModelIndex]
    }

    Scaffold(
        modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars),
        topBar = {
            headerLayout(
                false,
                stringResource(id = R.string.header_back_img),
                stringResource(id = R.string.my_network_add_lay),
                onBackClick
            )
        },
        containerColor = Color.White
    ) { paddingValues ->
        // Main content
        val textColor = R.color.text_color
        // The scaffold padding is applied here so the scrolling content starts below the header
        // bar instead of under it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color.White)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Steps
                Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                    // When the caller passes an empty steps string, the instruction text falls
                    // back to the string resource.
                    NormalText(
                        steps.ifEmpty { stringResource(R.string.router_setup_steps) },
                        colorResource(textColor)
                    )
                }
                // Its click handler does nothing, so on this screen the item works only as a
                // section title.
                ButtonItem(stringResource(R.string.setup_section_title), testId = "") {}
                Spacer(modifier = Modifier.height(5.dp))
                Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                    NormalText(
                        scanText,
                        colorResource(textColor)
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))

                // Device details
                Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp)) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The dropdown reports a name, and indexOf turns it back into the first
                        // matching index. With names ["A","B"] and images [x,y], picking "B" gives
                        // index 1 and image y. A name not found in the list gives -1, which
                        // selects the default image and is still passed to onDeviceModelChange. If
                        // deviceImage is shorter than the name list, the bounds check also falls
                        // back to the default image.
                        DeviceModelDropdown(
                            label = stringResource(R.string.device_model),
                            selectedDeviceName = selectedDeviceName,
                            onDeviceSelected = { newValue ->
                                selectedDeviceName = newValue
                                val selectedIndex = deviceNameList.indexOf(newValue)
                                deviceImageResId =
                                    if (selectedIndex >= 0 && selectedIndex < deviceImage.size) {
                                        deviceImage[selectedIndex]
                                    } else {
                                        R.drawable.default_device_image
                                    }
                                onDeviceModelChange(selectedIndex)
                            },
                            testId = "",
                            deviceName = deviceNameList
                        )

                        Spacer(modifier = Modifier.height(16.dp))
                        // The text starts from formState.macAddress, and every edit goes out
                        // through onMacAddressChange. The caller must write the edits back into
                        // the form state for them to stay. The image tap is forwarded to
                        // onMacImageClick.
                        DeviceInputFields(
                            label = stringResource(R.string.mac_address),
                            isMacAddress = true,
                            initialValue = formState.macAddress,
                            onImageClick = onMacImageClick,
                            onValueChange = onMacAddressChange
                        )

                        Spacer(modifier = Modifier.height(16.dp))
                        // Same wiring as the MAC field, but for the serial number, using the
                        // second field component with isMacAddress set to false.
                        DeviceInputFields2(
                            label = stringResource(R.string.serial_number),
                            isMacAddress = false,
                            initialValue = formState.serialNumber,
                            onImageClick = onSerialImageClick,
                            onValueChange = onSerialNumberChange
                        )
                    }
                }

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(43.dp),
                    ) {
                        // The click only forwards to onClickNext. Nothing is checked here, so any
                        // check that the form is complete belongs to the caller.
                        PopupSubmitButton(
                            buttonColor,
                            "Start Setup",
                            stringResource(R.string.setup_button_text),
                            onClick = {
                                onClickNext()
                            }
                        )
                    }
                    Spacer(modifier = Modifier.height(32.dp))
                    Box(
                        modifier = Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .fillMaxWidth()
                    ) {
                        // The image shows deviceImageResId, which is set either by the form-state
                        // sync above or by the dropdown's handler, whichever ran last.
                        cardImage(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(290.dp),
                            imageRes = deviceImageResId
                        )
                    }
                }
                // The trailing spacer leaves room below the device image at the end of the
                // scrollable column.
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }
}
