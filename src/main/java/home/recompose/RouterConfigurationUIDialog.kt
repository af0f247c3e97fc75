/*
 * Shows a full-screen form where the user picks a router model and enters its MAC address and
 * serial number, with scan buttons beside both text fields. Values come in through
 * RouterSetupFormState and go back out through the change callbacks, so the caller owns the form
 * data. The error flags are read from formState too. Local remembered state holds only the shown
 * model name, the model's picture and whether the help section is open. Next and close are passed
 * straight to onClickNext and onDismiss.
 */
package home.recompose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.compose.icon.ButtonVariant
import app.button.SectionHeader
import app.button.SectionHeaderButtonData
import app.compose.icon.CenterAlignedTopBar
import app.ui.component.IconPlacement
import app.compose.progress.TopBarLogo
import app.home.RouterSetupViewModel2.RouterSetupFormState
import app.icons.R as IconsR
import app.resources.R
import app.theme.LocalAppColors
import app.ui.component.ButtonVariant as ButtonStyle
import app.ui.component.ComponentState
import app.ui.component.FullWidthButton
import app.ui.component.IconPlacement as IconPosition
import floatingdropdown.DropDownState
import floatingdropdown.FloatingDropDownLabel
import textfield.floating.TextFieldConfig
import textfield.floating.TextFieldFloatingLabel

/**
 * deviceNameList and deviceImage are parallel lists: the same index picks a model's name and its
 * drawable resource, so deviceImage must have an entry for every index that
 * formState.routerModelIndex can hold.
 */
@Composable
fun RouterConfigurationUIDialog(
    steps: String,
    scanText: String,
    showProgress: Boolean = false,
    showLogo: Boolean = false,
    formState: RouterSetupFormState,
    onMacAddressChange: (String) -> Unit,
    onSerialNumberChange: (String) -> Unit,
    onDeviceModelChange: (Int) -> Unit,
    deviceNameList: List<String>,
    deviceImage: List<Int>,
    onMacImageClick: () -> Unit,
    onSerialImageClick: () -> Unit,
    onClickNext: () -> Unit,
    onDismiss: () -> Unit
) {
    // The default name is read from resources on each composition, but remember keeps only the
    // first value as the start state.
    val defaultDeviceName = stringResource(R.string.upper_device_name)
    var selectedDeviceName = remember { mutableStateOf(defaultDeviceName) }
    // Holds a drawable resource id, not a list index, and starts at a fixed picture until a model
    // is chosen.
    var selectedDeviceImageIndex = remember { mutableIntStateOf(R.drawable.fdr15_back) }

    // Update selected values when formState changes
    if (formState.routerModelIndex >= 0) {
        val model = deviceNameList.get(formState.routerModelIndex)
        selectedDeviceName.value = model
        selectedDeviceImageIndex.intValue = deviceImage[formState.routerModelIndex]
    }

    // The text field's value is read from formState.macAddress at each composition, so the field
    // only shows what onMacAddressChange stores back.
    var macAddress = formState.macAddress
    // Stays remembered across recompositions, so the help section keeps its open or closed state
    // while the user edits the fields.
    var isExpanded = remember { mutableStateOf(false) }
    val backgroundColor = LocalAppColors.current.background

    // System bar and keyboard insets are padded so the top bar, fields and bottom button stay
    // clear of the status bar and the on-screen keyboard.
    Scaffold(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.systemBars)
            .imePadding(),
        topBar = {
            Column {
                // The logo bar appears only when showProgress is true. showLogo then decides
                // whether the logo itself is drawn.
                if (showProgress) {
                    TopBarLogo(
                        showBackIcon = false,
                        showCloseIcon = false,
                        showStepIndicator = false,
                        showLogo = showLogo
                    )
                }
                // The close icon is the only navigation control, and it just calls onDismiss.
                CenterAlignedTopBar(
                    title = stringResource(R.string.router_configuration_title),
                    iconPlacement = IconPlacement.ICON_ONLY,
                    navigationIcon = IconsR.drawable.ic_close,
                    onNavigationClick = { onDismiss() }
                )
            }
        },
        bottomBar = {
            Box(modifier = Modifier.padding(16.dp)) {
                // The state is fixed at ENABLED, so the button does not reflect the field errors
                // shown below.
                FullWidthButton(
                    text = stringResource(R.string.next),
                    iconPlacement = IconPosition.NONE,
                    variant = ButtonStyle.PRIMARY,
                    state = ComponentState.ENABLED,
                    onClick = onClickNext
                )
            }
        },
        containerColor = backgroundColor,
        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .background(LocalAppColors.current.background)
            ) {
                // The content scrolls so the fields and pictures stay reachable when the keyboard
                // shrinks the visible area.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState(), enabled = true),
                    verticalArrangement = Arrangement.Top
                ) {
                    Column(
                        modifier = Modifier
                            .padding(16.dp),
                        verticalArrangement = Arrangement.Top
                    ) {

                        // Any non-empty routerModelError text switches the dropdown to its error
                        // look. The dropdown's text comes from the remembered name, not directly
                        // from formState.
                        FloatingDropDownLabel.floatingStringDropDown(
                            text = selectedDeviceName.value,
                            label = stringResource(R.string.router_model),
                            state = if (formState.routerModelError.asString().isNotEmpty()) DropDownState.ERROR else DropDownState.ENABLE,
                            options = deviceNameList,
                            onOptionSelected = { selectedName ->
                                selectedDeviceName.value = selectedName
                                val index = deviceNameList.indexOf(selectedName)
                                selectedDeviceImageIndex.intValue =
                                    if (index >= 0 && index < deviceImage.size) deviceImage[index] else R.drawable.fallback_device_image
                                onDeviceModelChange(index)
                            }
                        )

                        Spacer(modifier = Modifier.height(10.dp))

                        TextFieldFloatingLabel(
                            config = TextFieldConfig(
                                label = stringResource(R.string.mac_address),
                                value = macAddress,
                                showTrailingIcon = true,
                                trailingIcon = IconsR.drawable.ic_scan,
                                isError = formState.macAddressError.asString().isNotEmpty(),
                                errorMessage = formState.macAddressError.asString().toString(),
                                isDisabled = false
                            ),
                            onValueChange = { input ->
                                val hexPattern = Regex("[0123456789abcdefABCDEF:]")
                                val filtered = input.replace(":", "").filter { hexPattern.matches(it.toString()) }
                                // A MAC address has at most 12 hex digits once the colons are removed
                                macAddress = if (filtered.length <= 12) filtered else filtered.substring(0, 12)
                                onMacAddressChange(macAddress)
                            },
                            onTrailingIconClick = onMacImageClick
                        )

                        Spacer(modifier = Modifier.height(10.dp))

                        // The serial number is passed through unfiltered, with no length or
                        // character limit here.
                        TextFieldFloatingLabel(
                            config = TextFieldConfig(
                                label = stringResource(R.string.serial_number),
                                value = formState.serialNumber,
                                showTrailingIcon = true,
                                trailingIcon = IconsR.drawable.ic_scan,
                                isError = formState.serialNumberError.asString().isNotEmpty(),
                                errorMessage = formState.serialNumberError.asString().toString(),
                                isDisabled = false
                            ),
                            onValueChange = { onSerialNumberChange(it) },
                            onTrailingIconClick = onSerialImageClick
                        )

                        // The model picture is shown only after a model is chosen and when that
                        // model is not the last entry in the list. With four names, index 3 hides
                        // it.
                        if (formState.routerModelIndex != -1 && formState.routerModelIndex != deviceNameList.size - 1) {
                            Spacer(modifier = Modifier.height(24.dp))
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterHorizontally),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The painter uses the remembered drawable id, which is set either
                                // from deviceImage or from the fallback picture.
                                Image(
                                    painter = painterResource(selectedDeviceImageIndex.intValue),
                                    contentDescription = "Sample Image",
                                    modifier = Modifier
                                        .height(230.dp)
                                        .fillMaxWidth()
                                )
                            }
                        }
                    }

                    // The help section is hidden only for the last model index. With no model
                    // chosen (-1) it still shows, except when deviceNameList is empty, because
                    // size - 1 is then also -1.
                    if (formState.routerModelIndex != deviceNameList.size - 1) {
                        Spacer(modifier = Modifier.height(8.dp))
                        // The header's single menu button toggles isExpanded, and its icon
                        // switches between the collapse and expand drawables to match.
                        SectionHeader(
                            title = stringResource(R.string.label_help),
                            showDivider = false,
                            style = app.button.ButtonStyle.MENU,
                            buttons = SectionHeaderButtonData(
                                icon1 = if (isExpanded.value) IconsR.drawable.ic_collapse else IconsR.drawable.ic_expand
                            ),
                            onMenuClick1 = { isExpanded.value = !isExpanded.value }
                        )
                        // The label picture is laid out only while expanded, so collapsing removes
                        // it from the scroll height.
                        if (isExpanded.value) {
                            Spacer(modifier = Modifier.height(10.dp))
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The picture is a fixed resource that does not depend on the
                                // chosen model. It is cropped to fill the 152 by 151 dp box.
                                Image(
                                    painter = painterResource(R.drawable.device_label_image),
                                    contentDescription = "image description",
                                    modifier = Modifier
                                        .width(152.dp)
                                        .height(151.dp),
                                    contentScale = ContentScale.Crop
                                )
                            }
                        }
                    }

                    // Leaves a gap at the bottom so the last item does not sit flush against the
                    // bottom bar's area.
                    Spacer(modifier = Modifier.height(10.dp))
                }
            }
        }
    )
}
